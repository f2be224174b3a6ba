package com.alletec.doris.util;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

import com.alletec.doris.entity.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * Names track groups and turns the player's tracks into {@link Track}s. A group's name is the
 * language of its first format, else its label, else its id; ExoDoris.selectTrack matches
 * {@link Track#getName()} against the same name.
 */
public final class TrackUtils {

    private TrackUtils() {
    }

    /**
     * trackType does not change the name. A group without formats has no name and is left out of
     * getTracks.
     */
    @Nullable
    public static String getTrackName(TrackGroup group, int trackType) {
        if (group.length == 0) {
            return null;
        }
        Format format = group.getFormat(0);
        // The undetermined code "und" is skipped, so such a track is named by its label or id
        // instead.
        if (format.language != null && !C.LANGUAGE_UNDETERMINED.equals(format.language)) {
            return format.language;
        }
        // With no label either, the name is the format id, which can itself be null.
        return format.label != null ? format.label : format.id;
    }

    /**
     * The audio and text tracks, one per group of a supported type, selected when any track of
     * the group is selected.
     */
    public static List<Track> getTracks(Tracks tracks) {
        List<Track> result = new ArrayList<>();
        for (Tracks.Group group : tracks.getGroups()) {
            int type = group.getType();
            if (type != C.TRACK_TYPE_AUDIO && type != C.TRACK_TYPE_TEXT) {
                continue;
            }
            // A group with no language, label or id gives no name; it is left out, since it could
            // never be matched by name.
            String name = getTrackName(group.getMediaTrackGroup(), type);
            if (name == null) {
                continue;
            }
            // One Track per group: the id and name come from its first format only.
            result.add(new Track(type, name, group.getTrackFormat(0).id, group.isSelected()));
        }
        return result;
    }

    /**
     * The first audio track whose name is the requested language or label (case ignored), or
     * null.
     */
    @Nullable
    public static Track selectMatchingAudioTrack(@Nullable List<Track> tracks, @Nullable String requested) {
        return selectMatching(tracks, requested, C.TRACK_TYPE_AUDIO);
    }

    /**
     * The first subtitle track whose name is the requested language or label (case ignored), or
     * null.
     */
    @Nullable
    public static Track selectMatchingSubtitleTrack(@Nullable List<Track> tracks, @Nullable String requested) {
        return selectMatching(tracks, requested, C.TRACK_TYPE_TEXT);
    }

    @Nullable
    private static Track selectMatching(@Nullable List<Track> tracks, @Nullable String requested, int trackType) {
        if (tracks == null || requested == null) {
            return null;
        }
        for (Track track : tracks) {
            if (track.getTrackType() == trackType && requested.equalsIgnoreCase(track.getName())) {
                return track;
            }
        }
        return null;
    }
}
