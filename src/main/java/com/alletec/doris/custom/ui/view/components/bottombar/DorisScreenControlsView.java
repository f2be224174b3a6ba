/*
 * Inflates the screen-controls layout into itself and sets the full-screen button's icon and
 * visibility from the visibility view model. After that, the component calls toggleFullScreen on
 * rotation.
 */
package com.alletec.doris.custom.ui.view.components.bottombar;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisScreenControlsView extends BaseView {

    protected ImageView fullScreenButton;

    public DorisScreenControlsView(@Nullable ViewGroup parent, @NonNull MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_screen_controls, this);

        // fullScreenButton is assigned only here, so toggleFullScreen needs init to have run
        // first.
        fullScreenButton = findViewById(R.id.button_fullscreen);
        fullScreenButton.setImageResource((viewModel.visibilityViewModel.isLandscape ? R.drawable.ic_fullscreen_off :
                R.drawable.ic_fullscreen_on));

        // The icon is set even when the button is hidden, so it is already correct if visibility
        // is changed later.
        fullScreenButton.setVisibility(viewModel.visibilityViewModel.hasFullScreen ? VISIBLE : GONE);
    }

    public void toggleFullScreen(boolean isFullScreen) {
        fullScreenButton.setImageResource((isFullScreen ? R.drawable.ic_fullscreen_on : R.drawable.ic_fullscreen_off));
    }
}
