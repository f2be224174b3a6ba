/*
 * Audio-track list adapter. init stores every collaborator as given and adds no extra rows.
 * Binding runs the base binding, then sets the check mark and selected state from each track's own
 * flag. A chosen track's language is passed to the listener.
 */
package com.alletec.doris.ui.trackselection;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;

import java.util.List;

public final class AudioTrackSelectionAdapter extends TrackSelectionAdapter {

    /**
     * Must run before the list is shown, since the base class inflates rows with the stored
     * context and binds only once the selector and track mapping are set.
     */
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
    }

    @Override
    public void onBindViewHolder(@NonNull TrackSelectionViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        TrackInfo track = tracks.get(position);
        // Runs after the base binding and overrides its check mark: here the track's flag alone
        // decides, without the selector-override test the base class applies.
        holder.checkView.setVisibility(track.isSelected() ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(track.isSelected());
    }

    @Override
    public void onTrackSelection(String language) {
        if (trackSelectionListener != null) {
            trackSelectionListener.onTrackSelected(language);
        }
    }

}
