/*
 * A popup with two vertical lists, one for subtitle tracks and one for audio tracks, each fed by a
 * TrackSelectionAdapter and spaced by 18. The window is created non-focusable. show closes any
 * earlier showing, measures the content to size the window, places it centred at a fixed top
 * offset, then makes it focusable and moves focus into the subtitle list. Either list may be
 * missing from the layout, so each use is null-checked.
 */
package com.alletec.doris.ui.popup;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.ui.R;
import com.alletec.doris.ui.trackselection.TrackSelectionAdapter;

public class TracksPopupWindow extends PopupWindow {

    private static final int MARGIN_TOP = 60;

    private final View tracksView;
    private final int windowWidth;
    private final RecyclerView subtitleRecyclerView;
    private final RecyclerView audioRecyclerView;

    public TracksPopupWindow(View view, TrackSelectionAdapter textTrackSelectionAdapter, TrackSelectionAdapter audioTrackSelectionAdapter) {
        super(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        tracksView = view;
        windowWidth = (int) view.getResources().getDimension(R.dimen.doris_tracks_window_width);
        subtitleRecyclerView = view.findViewById(R.id.recyclerViewSubtitle);
        audioRecyclerView = view.findViewById(R.id.recyclerViewAudio);

        // A single decoration instance is shared by both lists.
        VerticalSpaceItemDecoration verticalSpaceItemDecoration = new VerticalSpaceItemDecoration(18);

        if (subtitleRecyclerView != null) {
            subtitleRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
            subtitleRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            subtitleRecyclerView.setAdapter(textTrackSelectionAdapter);
        }
        if (audioRecyclerView != null) {
            audioRecyclerView.addItemDecoration(verticalSpaceItemDecoration);
            audioRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            audioRecyclerView.setAdapter(audioTrackSelectionAdapter);
        }
    }

    /**
     * Swaps both adapters on an existing window and moves focus back to the subtitle list.
     */
    public void setAdapter(TrackSelectionAdapter textTrackSelectionAdapter, TrackSelectionAdapter audioTrackSelectionAdapter) {
        if (subtitleRecyclerView != null) {
            subtitleRecyclerView.setAdapter(textTrackSelectionAdapter);
            subtitleRecyclerView.requestFocus();
        }
        if (audioRecyclerView != null) {
            audioRecyclerView.setAdapter(audioTrackSelectionAdapter);
        }
    }

    public void show(View anchorView) {
        // Closed first, because showAtLocation ignores a popup that is already showing.
        dismiss();
        updateSubtitleWindowSize();
        showAtLocation(anchorView, Gravity.NO_GRAVITY, anchorView.getWidth() / 2 - windowWidth / 2, MARGIN_TOP);
        // A focusable change on a shown PopupWindow takes effect only after update(), so focus
        // goes to the list only after both calls.
        setFocusable(true);
        update();
        if (subtitleRecyclerView != null) {
            subtitleRecyclerView.requestFocus();
        }
    }

    private void updateSubtitleWindowSize() {
        // Unconstrained measure specs give the content's natural height before the window is
        // shown; the width still comes from the dimension resource.
        tracksView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int windowHeight = tracksView.getMeasuredHeight();
        setWidth(windowWidth);
        setHeight(windowHeight);
    }
}
