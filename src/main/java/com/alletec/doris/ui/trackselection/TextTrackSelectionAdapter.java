/*
 * Subtitle-track list adapter. init stores the collaborators and then inserts a "none" row at
 * index 0, so real tracks start at position 1. The base class binds position 0 as the
 * subtitles-off option when the track type is text. For the other rows, the check mark and
 * selected state come from each track's own flag. A choice passes the track's language to the
 * listener, or null when subtitles are turned off.
 */
package com.alletec.doris.ui.trackselection;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import com.alletec.doris.ui.R;

import java.util.List;

public final class TextTrackSelectionAdapter extends TrackSelectionAdapter {

    @Override
    public void init(Context context, DefaultTrackSelector trackSelector, List<Integer> rendererIndices,
                     List<TrackInfo> tracks, MappingTrackSelector.MappedTrackInfo mappedTrackInfo, PopupWindow trackSelectionWindow, int trackType,
                     OnTrackSelectionListener trackSelectionListener) {
        this.context = context;
        this.trackSelector = trackSelector;
        this.rendererIndices = rendererIndices;
        this.tracks = tracks;
        this.mappedTrackInfo = mappedTrackInfo;
        this.trackSelectionWindow = trackSelectionWindow;
        this.trackType = trackType;
        this.trackSelectionListener = trackSelectionListener;

        // Created unselected so it does not count in the none row's scan for a selected track.
        TrackInfo noSubtitleTrack = new TrackInfo(0, 0, context.getString(R.string.exo_track_selection_none), "", false);
        // Inserts into the caller's list in place, so that list must be mutable; calling init
        // again with the same list adds another none row.
        this.tracks.add(0, noSubtitleTrack);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackSelectionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Position 0 is left to the base none-row binding, which sets its own check state.
        if (position > 0) {
            TrackInfo track = tracks.get(position);
            holder.checkView.setVisibility(track.isSelected() ? View.VISIBLE : View.GONE);
            holder.itemView.setSelected(track.isSelected());
        }
    }

    @Override
    public void onTrackSelection(String language) {
        if (trackSelectionListener != null) {
            trackSelectionListener.onTrackSelected(language);
        }
    }
}
