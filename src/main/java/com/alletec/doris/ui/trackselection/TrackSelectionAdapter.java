/*
 * Base adapter for the track lists in the tracks popup; a subclass's init fills the shared fields
 * before use. Clicking a track builds new DefaultTrackSelector parameters. The track's renderer
 * gets an override for that track's group and is enabled, while the other listed renderers are
 * cleared and disabled. The parameters are then applied, the subclass is told the language, and
 * the popup is dismissed. The text-only "none" row at position 0 disables every listed renderer
 * instead. clear drops the tracks and the mapping, so rows then show nothing.
 */
package com.alletec.doris.ui.trackselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.media3.common.C;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.recyclerview.widget.RecyclerView;

import com.alletec.doris.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class TrackSelectionAdapter extends RecyclerView.Adapter<TrackSelectionViewHolder> {

    /**
     * These fields are all set by a subclass's init; context stays null until then.
     */
    protected Context context = null;
    protected DefaultTrackSelector trackSelector = null;
    /**
     * The renderers this list controls; clicks change parameters only for these.
     */
    protected List<Integer> rendererIndices = new ArrayList<>();
    protected List<TrackInfo> tracks = new ArrayList<>();
    protected MappingTrackSelector.MappedTrackInfo mappedTrackInfo = null;
    protected PopupWindow trackSelectionWindow = null;
    /**
     * 0 until init; compared with C.TRACK_TYPE_TEXT to decide whether position 0 is the none row.
     */
    protected int trackType = 0;
    protected OnTrackSelectionListener trackSelectionListener;

    public abstract void init(Context context, DefaultTrackSelector trackSelector, List<Integer> rendererIndices,
                              List<TrackInfo> tracks, MappingTrackSelector.MappedTrackInfo mappedTrackInfo, PopupWindow trackSelectionWindow, int trackType,
                              OnTrackSelectionListener trackSelectionListener);

    @NonNull
    @Override
    public TrackSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the stored context rather than the parent's, so init must have run first.
        View view = LayoutInflater.from(context).inflate(R.layout.track_list_item, parent, false);
        return new TrackSelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrackSelectionViewHolder holder, int position) {
        // Before init or after clear, binding does nothing, so a reused holder keeps its old text
        // and click listener.
        if (trackSelector != null && mappedTrackInfo != null) {
            // Only text lists have the none row, which TextTrackSelectionAdapter inserts at index
            // 0.
            if (position == 0 && this.trackType == C.TRACK_TYPE_TEXT) {
                bindSubtitleNoneOption(holder);
            } else {
                bindTrack(holder, position);
            }
        }
    }

    private void bindTrack(@NonNull TrackSelectionViewHolder holder, int position) {
        TrackInfo trackInfo = tracks.get(position);

        TrackGroupArray trackGroupArray = mappedTrackInfo.getTrackGroups(trackInfo.getRendererIndex());
        // The check shows only if the selector holds an override for this renderer's track groups
        // and the track is also flagged selected.
        boolean isTrackSelected = Assertions.checkNotNull(trackSelector).getParameters().hasSelectionOverride(trackInfo.getRendererIndex(), trackGroupArray) && trackInfo.isSelected();

        holder.textView.setText(trackInfo.getTrackName());
        holder.checkView.setVisibility(isTrackSelected ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener(v -> {
            if (mappedTrackInfo != null && trackSelector != null) {
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.getParameters().buildUpon();
                // With listed renderers [1, 2], clicking a track on renderer 2 in group 3 gives
                // renderer 2 an override for group 3, track 0, and enables it. Renderer 1 has its
                // type's overrides cleared and is disabled.
                for (int i = 0; i < rendererIndices.size(); i++) {
                    int rendererIndex = rendererIndices.get(i);
                    @C.TrackType int trackType = mappedTrackInfo.getRendererType(rendererIndex);
                    if (rendererIndex == trackInfo.getRendererIndex()) {
                        parametersBuilder = parametersBuilder
                                .setSelectionOverride(rendererIndex, Assertions.checkNotNull(mappedTrackInfo).getTrackGroups(rendererIndex),
                                        new DefaultTrackSelector.SelectionOverride(trackInfo.getGroupIndex(), 0))
                                .setRendererDisabled(rendererIndex, false);
                    } else {
                        // Every listed renderer other than the clicked track's is turned off, so
                        // only one renderer of this list stays active.
                        parametersBuilder = parametersBuilder
                                .clearOverridesOfType(trackType)
                                .setRendererDisabled(rendererIndex, true);
                    }
                }
                // Applied once after the loop, so the selector gets a single combined change.
                Assertions.checkNotNull(trackSelector).setParameters(parametersBuilder);
                onTrackSelection(trackInfo.getLanguage());
                // Uses the window given to init, which must not be null.
                trackSelectionWindow.dismiss();
            }
        });
    }

    private void bindSubtitleNoneOption(@NonNull TrackSelectionViewHolder holder) {
        holder.textView.setText(R.string.exo_track_selection_none);
        boolean isAnyTrackSelected = false;
        // The scan includes the none row itself, which is created unselected.
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).isSelected()) {
                isAnyTrackSelected = true;
                break;
            }
        }
        boolean isSelected = !isAnyTrackSelected;
        // INVISIBLE, unlike GONE on track rows, keeps the check mark's space reserved in this row.
        holder.checkView.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setSelected(isSelected);
        holder.itemView.setOnClickListener(v -> {
            if (trackSelector != null) {
                DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.getParameters().buildUpon();
                for (int i = 0; i < rendererIndices.size(); i++) {
                    // Clears each listed renderer's per-renderer overrides and disables it, so no
                    // track from this list plays; the subclass then gets a null language.
                    parametersBuilder = parametersBuilder
                            .clearSelectionOverrides(rendererIndices.get(i))
                            .setRendererDisabled(rendererIndices.get(i), true);
                }
                Assertions.checkNotNull(trackSelector).setParameters(parametersBuilder);
                onTrackSelection(null);
                trackSelectionWindow.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives the same result as tracks.size().
        if (!tracks.isEmpty()) {
            return tracks.size();
        } else {
            return 0;
        }
    }

    public void clear() {
        // Replaced by an immutable empty list, so the count drops to 0 until init supplies a new
        // list. Context, selector and listener are kept, and no notify call is made here.
        tracks = Collections.emptyList();
        mappedTrackInfo = null;
    }

    /**
     * Called after the new parameters are applied and before the window is dismissed.
     */
    public abstract void onTrackSelection(String language);

    public interface OnTrackSelectionListener {
        /**
         * language is null when the none row is chosen.
         */
        void onTrackSelected(String language);
    }
}
