package com.alletec.doris.entity;

import androidx.annotation.Nullable;
import androidx.media3.common.C;

/**
 * An audio or text track offered to the user. The name is the one TrackUtils.getTrackName gives
 * the track's group (a language code or label), so ExoDoris.selectTrack can find the group again.
 */
public class Track {

    private final int trackType;
    private final String name;
    @Nullable
    private final String id;
    /**
     * The only mutable field; selection changes on the same object.
     */
    private boolean selected;

    /**
     * @param trackType a {@code C.TRACK_TYPE_*} constant
     * @param id        the format id of the track, or null
     */
    public Track(int trackType, String name, @Nullable String id, boolean selected) {
        this.trackType = trackType;
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public String getId() {
        return id;
    }

    public boolean isAudio() {
        return trackType == C.TRACK_TYPE_AUDIO;
    }

    public boolean isSubtitle() {
        return trackType == C.TRACK_TYPE_TEXT;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this flag; nothing in the player is selected by it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        // A type other than audio or text prints its raw C.TRACK_TYPE_ number. The id is not
        // printed.
        return "Track{" + (isAudio() ? "audio" : isSubtitle() ? "text" : String.valueOf(trackType)) +
                ", name=" + name + (selected ? ", selected" : "") + '}';
    }
}
