/*
 * Links the player, the view and an optional extra DorisOutput. View events become player
 * commands, and player and ad events become view updates. Each of the three handlers then forwards
 * the event to output when one is set. It remembers the last player state to answer
 * picture-in-picture questions, and it registers itself with the shared
 * PictureInPictureController. setView and setPlayer must be called before events arrive, because
 * the handlers use view and player without null checks.
 */
package com.alletec.doris.custom.ui;

import androidx.media3.common.C;
import androidx.media3.common.util.Log;

import com.alletec.doris.DorisPlayerInput;
import com.alletec.doris.custom.ui.pip.PictureInPictureController;
import com.alletec.doris.custom.ui.view.DorisOutput;
import com.alletec.doris.custom.ui.view.DorisViewEvent;
import com.alletec.doris.custom.ui.view.DorisViewInput;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Class responsible to link the Doris player with the UI.
 */
public class DorisGlue implements DorisOutput, PictureInPictureController.EventListener {

    private static final String TAG = DorisGlue.class.getName();

    private DorisViewInput view;
    private DorisOutput output;
    private DorisPlayerInput player;

    private PictureInPictureController pictureInPictureController;
    /**
     * Null until the first STATE_CHANGED event, so shouldEnterInPictureInPictureMode returns false
     * before then.
     */
    private DorisPlayerEvent.State currentPlayerState;

    public void setView(DorisViewInput view) {
        this.view = view;
    }

    public void setPlayer(DorisPlayerInput player) {
        this.player = player;
    }

    public void setOutput(DorisOutput output) {
        this.output = output;
    }

    /**
     * Registers with the controller singleton; the hostDestroyed event later unregisters by
     * passing null.
     */
    public DorisGlue() {
        pictureInPictureController = PictureInPictureController.getInstance();
        pictureInPictureController.setEventListener(this);
    }

    /**
     * Handle events from the UI. Can optionally be delegated to a custom {@link DorisOutput}.
     *
     * @param viewEvent The event to be handled.
     */
    @Override
    public void onViewEvent(DorisViewEvent viewEvent) {
        // Events without a case here are only forwarded to output.
        switch (viewEvent.event) {
            case playButtonTap:
                player.play();
                break;
            case pauseButtonTap:
                player.pause();
                break;
            case forwardLiveButtonTap:
            case liveBadgeButtonTap:
                // Both live actions jump to the player's default position rather than to a fixed
                // time.
                player.seekToDefaultPosition();
                break;
            case seekTap:
            case rewindButtonTap:
            case forwardButtonTap:
                player.seekBy(viewEvent.details.seekBy);
                break;
            case seekBarValueChanged:
                player.seekTo(viewEvent.details.position);
                break;
            case resumeButtonTap:
                player.play();
                break;
            case restartButtonTap:
                // A live source restarts at C.TIME_UNSET, media3's marker for an unset time, and
                // any other source at 0. The position is set before play is called.
                long resumePosition =
                    player.getCurrentVideoType().isLive()
                        ? C.TIME_UNSET
                        : 0;

                player.setResumePosition(resumePosition);
                player.play();
                break;
            case watchFromBeginningTap:
                player.seekTo(0);
                break;
            case watchFromLiveTap:
                // C.TIME_UNSET is passed as the target position.
                player.seekTo(C.TIME_UNSET);
                break;
            case audioTrackSelected:
            case subtitleSelected:
                player.selectTrack(viewEvent.details.selectedTrack);
                break;
            case playbackRateChanged:
                player.setPlaybackSpeed(viewEvent.details.playbackSpeed);
                break;
            case playbackQualitySettingChanged:
                player.setPlaybackQuality(viewEvent.details.playbackQuality);
                break;
            case relatedVideoSelected:
                // Stop the player before we start a new flow
                player.pause();
                break;
            case requestPreviewImage:
                long position = viewEvent.details.position;
                // The same requested position goes to the player and, with the returned image, to
                // the view.
                view.showPreviewImage(player.requestPreviewImage(position), position);
                break;
            case requestNerdStats:
                view.updatePlaybackStats(player.requestPlaybackStats());
                break;
            case hostDestroyed:
                // The listener is detached before release, so picture-in-picture play and pause
                // callbacks stop reaching this glue and the released player.
                pictureInPictureController.setEventListener(null);
                player.release();
                break;
            case hostStopped:
                // Stopping the host pauses playback and deactivates the media session, except in
                // picture-in-picture or for audio-only content, which keep playing.
                if (shouldPausePlaybackOnStop()) {
                    player.deactivateMediaSession();
                    player.pause();
                }
                break;
            case hostStarted:
                // The media session is always reactivated, but playback resumes here only if an ad
                // was playing.
                player.activateMediaSession();
                if (view.viewModel.visibilityViewModel.isAdPlaying) {
                    player.play();
                }
                break;
            case relatedVideoSelectedPrevious:
            case relatedVideoSelectedNext:
            case relatedVideoSelectedAutoNext:
                // Stop the player before we start a new flow
                player.pause();
                break;
        }
        if (output != null) {
            output.onViewEvent(viewEvent);
        }
    }

    /**
     * Handle events from the Player. Can optionally be delegated to a custom {@link DorisOutput}.
     *
     * @param playerEvent The event to be handled.
     */
    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        switch (playerEvent.event) {
            case RENDERED_FIRST_FRAME:
                // The shutter opens only once the first frame is actually rendered.
                view.openShutter();
                break;
            case STATE_CHANGED:
                applyNewState(playerEvent);
                break;
            case VIDEO_TYPE_CHANGED:
                // Only the view model's video type is refreshed, with no redraw.
                view.viewModel.visibilityViewModel.videoType = player.getCurrentVideoType();
                break;
            case POSITION_CHANGED:
                // The video type is refreshed on each position tick before the view gets the new
                // position.
                view.viewModel.visibilityViewModel.videoType = player.getCurrentVideoType();
                view.updatePosition(
                    playerEvent.details.currentPosition,
                    playerEvent.details.bufferedPosition,
                    playerEvent.details.duration
                );
                break;
            case ASPECT_RATIO_CHANGED:
                view.updateAspectRatio(playerEvent.details.aspectRatio);
                break;
            case TRACK_INFO_CHANGED:
                view.updateTracks(playerEvent.details.tracks);
                break;
            case CUE_CHANGED:
                view.showCues(playerEvent.details.cues);
                break;
            case ERROR:
                view.showGenericError();
                break;
        }
        if (output != null) {
            output.onPlayerEvent(playerEvent);
        }
    }

    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
        switch (adEvent.event) {
            case AD_BREAK_STARTED:
                view.onAdBreakStarted();
                break;
            case AD_BREAK_ENDED:
                view.onAdBreakEnded();
                break;
            case AD_MARKERS_CHANGED:
                DorisAdEvent.AdMarkers adMarkers = adEvent.details.adMarkers;
                // adType is a string compared to the enum name; for IMA_DAI the stream id becomes
                // the player's stream session id before the markers are shown.
                if (adEvent.details.adType.equals(DorisAdEvent.AdType.IMA_DAI.name())) {
                    player.setStreamSessionId(adEvent.details.streamId);
                }
                view.onAdMarkersChanged(adMarkers.adGroupTimesMs, adMarkers.playedAdGroups);
                break;
            case ERROR:
                // Ad errors are only logged; the view is not told.
                Log.e(TAG, "Ad exception", adEvent.details.error);
                break;
        }
        if (output != null) {
            output.onAdEvent(adEvent);
        }
    }

    private void applyNewState(DorisPlayerEvent playerEvent) {
        // The state is stored first for the picture-in-picture checks. hideLoading runs for every
        // state, so only LOADING and BUFFERING leave a spinner shown.
        currentPlayerState = playerEvent.details.state;
        view.hideLoading();
        switch (playerEvent.details.state) {
            case LOADING:
            case BUFFERING:
                view.showLoading();
                break;
            case PREPARED:
                view.viewModel.visibilityViewModel.videoType = player.getCurrentVideoType();
                view.updateLimitedSeekRange(playerEvent.details.limitedSeekRange);
                view.showPrepared();
                break;
            case PLAYING:
                // The controller learns of playing changes with the view's context; PAUSED reports
                // false.
                pictureInPictureController.onIsPlayingChanged(view.getContext(), true);
                view.showPlaying();
                break;
            case PAUSED:
                pictureInPictureController.onIsPlayingChanged(view.getContext(), false);
                view.showPaused();
                break;
            case ENDED:
                view.showRestart();
                break;
        }
    }

    @Override
    public void onPictureInPicturePlay() {
        player.play();
    }

    @Override
    public void onPictureInPicturePause() {
        player.pause();
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // The flag is written first, so the view model already holds the new mode when the view
        // updates.
        view.viewModel.visibilityViewModel.isInPictureInPictureMode = isInPictureInPictureMode;

        view.updatePictureInPictureMode(isInPictureInPictureMode);

    }

    @Override
    public boolean shouldEnterInPictureInPictureMode() {
        // Allowed only while the last state is PLAYING and the content is not audio-only; for
        // example, a PAUSED state returns false.
        return isCurrentStatePlaying() && !view.viewModel.visibilityViewModel.isAudioOnly;
    }

    private boolean isCurrentStatePlaying() {
        return currentPlayerState == DorisPlayerEvent.State.PLAYING;
    }

    private boolean isCurrentStatePaused() {
        return currentPlayerState == DorisPlayerEvent.State.PAUSED;
    }

    private boolean shouldPausePlaybackOnStop() {
        // In picture-in-picture mode playback continues whatever the content type.
        if (PictureInPictureController.getInstance().isInPictureInPictureMode()) {
            return false;
        }
        return !view.viewModel.visibilityViewModel.isAudioOnly;
    }
}
