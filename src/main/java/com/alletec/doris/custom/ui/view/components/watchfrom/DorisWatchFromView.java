/*
 * Inflates the watch-from layout and keeps its label and icon in step with a limited seek range,
 * taking the text from the translation view model. The component calls updateLimitedSeekRange just
 * before showing the prompt. init must already have run, because the label and icon are looked up
 * there.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

public class DorisWatchFromView extends BaseView {

    private TextView labelTextView;
    private ImageView icon;

    public DorisWatchFromView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_watch_from, this);

        labelTextView = findViewById(R.id.watch_from_label);
        icon = findViewById(R.id.watch_from_icon);
    }

    public void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        // A null range leaves the previous label and icon in place.
        if(limitedSeekRange == null) {
            return;
        }
        // When isSeekToStart is false, the prompt offers the programme start; when it is true, the
        // prompt offers live, matching how the component routes the tap.
        if (!limitedSeekRange.isSeekToStart()) {
            labelTextView.setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.epgProgrammeStartBeginning));
            icon.setImageResource(R.drawable.ic_watch_from_beginning);
        } else {
            labelTextView.setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.epgProgrammeStartLive));
            icon.setImageResource(R.drawable.ic_watch_from_live);
        }
    }
}
