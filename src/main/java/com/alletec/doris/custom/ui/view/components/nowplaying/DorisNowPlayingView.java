package com.alletec.doris.custom.ui.view.components.nowplaying;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.MetadataViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows the programme title and its start and end time, under a "Now Playing" label that reads
 * "Playing Live" with a red dot while a live stream is on its live edge.
 */
public class DorisNowPlayingView extends BaseView {

    private TextView labelTextView;
    private ImageView liveDotImageView;
    private TextView timeTextView;
    private TextView titleTextView;

    public DorisNowPlayingView(ViewGroup parent, MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override
    public void init() {
        // Inflates into this view, so the findViewById calls below look among its own children.
        LayoutInflater.from(getContext()).inflate(R.layout.component_now_playing, this);

        labelTextView = findViewById(R.id.now_playing_label);
        liveDotImageView = findViewById(R.id.now_playing_live_dot);
        timeTextView = findViewById(R.id.now_playing_time);
        titleTextView = findViewById(R.id.now_playing_title);

        // Sets the state at build: not on the live edge, and whatever programme the metadata holds
        // now.
        setIsOnLiveEdge(false);
        updateProgramInfo();
    }

    public void setIsOnLiveEdge(boolean isOnLiveEdge) {
        // Both labels come from the translation view model, so they follow the UI language.
        labelTextView.setText(viewModel.uiViewModel.translation.string(isOnLiveEdge
                ? UiViewModel.UiTranslationViewModel.StringId.playingLive
                : UiViewModel.UiTranslationViewModel.StringId.nowPlaying));
        // GONE, not INVISIBLE, so the dot takes no space beside the label when off the edge.
        liveDotImageView.setVisibility(isOnLiveEdge ? VISIBLE : GONE);
    }

    /**
     * Reads the title and the programme times (epoch ms) from the metadata view model. A zero
     * start or end leaves the time empty.
     */
    public void updateProgramInfo() {
        MetadataViewModel metadata = viewModel.metadataViewModel;
        titleTextView.setText(metadata.title);
        // Both times must be positive; a zero or negative value in either hides the whole range.
        if (metadata.startDate > 0 && metadata.endDate > 0) {
            // Follows the device's 12- or 24-hour setting, e.g. "20:00 - 21:30" or "8:00 PM - 9:30
            // PM".
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
            timeTextView.setText(timeFormat.format(new Date(metadata.startDate)) + " - "
                    + timeFormat.format(new Date(metadata.endDate)));
        } else {
            // Clears the times left from a previous programme.
            timeTextView.setText(null);
        }
    }
}
