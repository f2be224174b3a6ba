package com.alletec.doris.custom.ui.view.viewmodels;

import com.alletec.doris.custom.ui.view.components.PlayerViewComponents;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;
import com.alletec.doris.entity.VideoType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Flags that decide which parts of the UI may show. The host fills the has* flags from
 * SourceProperties.ButtonConfig, isAudioOnly from the source and isLandscape from the current
 * orientation; the controller and the glue keep the rest up to date.
 */
public class UiVisibilityViewModel {
    /**
     * UNKNOWN until a type is set, so the view state cannot yet tell live from VOD.
     */
    public VideoType videoType = VideoType.UNKNOWN;
    public boolean isLandscape;
    public boolean isAdPlaying;
    public boolean isInPictureInPictureMode;
    public boolean isAudioOnly;
    public boolean isDevSettingsEnabled;
    public boolean isNerdStatsEnabled;
    public boolean hasShare;
    public boolean hasSettings;
    public boolean hasFullScreen;

    /**
     * Components kept hidden whatever the view state: all of them in picture-in-picture (the
     * state manager never enters State.pictureInPicture), and the controls while an ad plays.
     */
    public List<IBaseComponentInput> getForeverHiddenUi(PlayerViewComponents components) {
        // Picture-in-picture is checked before the ad, so an ad in picture-in-picture hides
        // everything, the overlay and dim included.
        if (isInPictureInPictureMode) {
            return new ArrayList<>(Arrays.asList(
                    components.screenControls, components.controls, components.delayedLoadControls,
                    components.restartControls, components.overlay, components.timeBar, components.topBar,
                    components.channelLogo, components.close, components.loading, components.playlist,
                    components.thumbnail, components.nerdStats, components.watermark,
                    components.externalOverlay, components.watchFrom, components.nowPlaying, components.dim));
        }
        // The overlay, loading, close, thumbnail, nerd stats, watermark, external overlay and dim
        // are left out here, so during an ad the view state still decides them.
        if (isAdPlaying) {
            return new ArrayList<>(Arrays.asList(
                    components.screenControls, components.controls, components.delayedLoadControls,
                    components.restartControls, components.timeBar, components.topBar, components.channelLogo,
                    components.playlist, components.watchFrom, components.nowPlaying));
        }
        // A new list on every call, so callers may add to or remove from it.
        return new ArrayList<>();
    }

    /** Components kept shown whatever the view state: the artwork of audio-only content. */
    public List<IBaseComponentInput> getForeverShownUi(PlayerViewComponents components) {
        final List<IBaseComponentInput> shown = new ArrayList<>();
        // In picture-in-picture the thumbnail is in the hidden list, so it is not forced shown
        // there even for audio-only content. The two lists never both hold it.
        if (isAudioOnly && !isInPictureInPictureMode) {
            shown.add(components.thumbnail);
        }
        return shown;
    }
}
