package com.alletec.doris.ui.trackselection;

import androidx.annotation.Nullable;

/**
 * One row of a track list: the track group it selects and how it is shown.
 */
public class TrackInfo {

    private final int rendererIndex;
    private final int groupIndex;
    private final String trackName;
    @Nullable
    private final String language;
    /**
     * Fixed at construction, so rows built before a track change keep showing the old selection
     * until the list is rebuilt.
     */
    private final boolean isSelected;

    /**
     * @param rendererIndex the renderer whose track groups hold the group.
     * @param groupIndex the group's index in that renderer's track groups.
     * @param trackName the name shown in the list.
     * @param language the group's language, passed to the listener when the row is chosen.
     * @param isSelected whether the group is playing now.
     */
    public TrackInfo(int rendererIndex, int groupIndex, String trackName, @Nullable String language, boolean isSelected) {
        // The two indices are positions, not ids, so they point to the right group only while the
        // renderer's track groups stay as they were when the row was built.
        this.rendererIndex = rendererIndex;
        this.groupIndex = groupIndex;
        this.trackName = trackName;
        this.language = language;
        this.isSelected = isSelected;
    }

    public int getRendererIndex() {
        return rendererIndex;
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    public String getTrackName() {
        return trackName;
    }

    @Nullable
    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
