/*
 * Holds the player settings state: playback speed, playback quality, and the audio and subtitle
 * track lists that setTracks rebuilds from a full track list. The subtitle list gets a leading
 * synthetic "Off" entry, which is why the availability checks need more than one entry. Display
 * names of the selected tracks are resolved through the shared translation model.
 */
package com.alletec.doris.custom.ui.view.viewmodels;

import androidx.media3.common.C;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;

import java.util.ArrayList;
import java.util.List;

public class SettingsViewModel {

    /**
     * Starts at normal speed until setPlaybackSpeed changes it; no range check is made when it is
     * set.
     */
    private float playbackSpeed = 1.0f;
    private PlaybackQuality playbackQuality;
    private final List<Track> audioTracks = new ArrayList<>();
    private final List<Track> subtitleTracks = new ArrayList<>();
    private final UiViewModel.UiTranslationViewModel translation;

    public SettingsViewModel(PlaybackQuality playbackQuality, UiViewModel.UiTranslationViewModel translation) {
        this.playbackQuality = playbackQuality;
        this.translation = translation;
    }

    /**
     * Rebuilds both lists from scratch on each call; a null list leaves both empty and adds no
     * "Off" entry, and tracks that are neither audio nor subtitle are dropped.
     */
    public void setTracks(List<Track> tracks) {
        audioTracks.clear();
        subtitleTracks.clear();
        if (tracks == null) {
            return;
        }
        boolean subtitleSelected = false;
        for (Track track : tracks) {
            if (track.isAudio()) {
                audioTracks.add(track);
            } else if (track.isSubtitle()) {
                subtitleTracks.add(track);
                if (track.isSelected()) {
                    subtitleSelected = true;
                }
            }
        }
        // "Off" entry, selected when no subtitle track is selected
        subtitleTracks.add(0, new Track(
                C.TRACK_TYPE_TEXT,
                translation.string(UiViewModel.UiTranslationViewModel.StringId.player_settings_subtitles_selection_off),
                null,
                !subtitleSelected)
        );
    }

    /**
     * Greater than one because the "Off" entry sits at index 0 after a non-null setTracks, so one
     * real subtitle track gives size 2.
     */
    public boolean areSubtitlesAvailable() {
        return subtitleTracks.size() > 1;
    }

    public boolean areAudioTracksAvailable() {
        return audioTracks.size() > 1;
    }

    public boolean areTracksAvailable() {
        return areSubtitlesAvailable() || areAudioTracksAvailable();
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this model's state.
     */
    public List<Track> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<Track> getAudioTracks() {
        return audioTracks;
    }

    /**
     * Resolves the first selected entry's name through getLangDisplayName; returns an empty string
     * when no entry is selected, as before setTracks has run.
     */
    public String getSelectedSubtitleTrackDisplayName() {
        for (Track track : subtitleTracks) {
            if (track.isSelected()) {
                return translation.getLangDisplayName(track.getName());
            }
        }
        return "";
    }

    public String getSelectedAudioTrackDisplayName() {
        for (Track track : audioTracks) {
            if (track.isSelected()) {
                return translation.getLangDisplayName(track.getName());
            }
        }
        return "";
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public void setPlaybackSpeed(float playbackSpeed) {
        this.playbackSpeed = playbackSpeed;
    }

    public void setPlaybackQuality(PlaybackQuality playbackQuality) {
        this.playbackQuality = playbackQuality;
    }

    public PlaybackQuality getPlaybackQuality() {
        return playbackQuality;
    }
}
