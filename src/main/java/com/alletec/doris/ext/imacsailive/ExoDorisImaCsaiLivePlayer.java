/*
 * Plays live content in the inherited ExoDoris player and plays the ads in a second ExoDoris
 * player, built per break by the inner LiveAdPlayer. SCTE-35 manifest signals reach onPlayerEvent
 * and go to cuePointManager, whose listener callbacks on LiveAdPlayer prepare, enter and exit each
 * cue break. A source carrying an ad tag is instead treated as a pre-roll, which
 * LivePreRollManager plays after the content's first playback state change. Switching to ads
 * pauses the content and records the live wall time in LiveMediaClock, so returning to content can
 * seek to where the live stream has moved on. The fields playingCuePointId and livePreRollManager
 * decide whether play, pause and seekTo go to the ad player or to the content.
 */
package com.alletec.doris.ext.imacsailive;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Clock;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.RenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.ext.imacsai.ExoDorisImaCsaiBuilder;
import com.alletec.doris.internal.ImaAdHandler;
import com.alletec.doris.plugin.Plugin;

import java.util.Date;
import java.util.List;

import okhttp3.Interceptor;

/**
 * A player that decorates {@link ExoDoris} player to support
 * <ul>
 *     <li>Live linear CSAI ad breaks signalled by SCTE-35 cue points</li>
 *     <li>A pre-roll ad break before the live content starts</li>
 * </ul>
 */
public class ExoDorisImaCsaiLivePlayer extends ExoDoris implements DorisPlayerOutput {

    private static final String TAG = ExoDorisImaCsaiLivePlayer.class.getSimpleName();

    /**
     * Pauses and resumes in step with the player; its listener is liveAdPlayer, registered in the
     * constructor.
     */
    private final LiveCuePointManager cuePointManager;
    private final LiveAdPlayer liveAdPlayer;
    private final LiveMediaClock liveMediaClock;

    /**
     * On TV the content surface view is hidden while ads play and shown again when the break ends.
     */
    private final boolean deviceIsTV;

    /**
     * Non-null from a load whose source has an ad tag until that pre-roll finishes or fails; while
     * set, the content resumes at its default position instead of the clock position.
     */
    private LivePreRollManager livePreRollManager;
    /**
     * Receives every event after this player has handled it; set only through the overridden
     * setDorisListener, which substitutes DUMMY_PLAYER_OUTPUT for null.
     */
    private DorisPlayerOutput output;
    /**
     * Id of the cue break whose ads are on screen; null while content plays and also during the
     * pre-roll.
     */
    private String playingCuePointId;

    /**
     * Creates a {@link ExoDorisImaCsaiLivePlayer}
     */
    public ExoDorisImaCsaiLivePlayer(
            Context context, boolean withPlayWhenReady,
            String userAgent,
            int loadBufferMs,
            long httpRequestTimeoutMs,
            long forwardIncrementMs, long rewindIncrementMs,
            boolean enableManifestScte35,
            PlaybackQuality playbackQuality,
            List<Plugin> plugins,
            SurfaceView surfaceView,
            DefaultTrackSelector.Parameters parameters,
            @Nullable RenderersFactory renderersFactory,
            @Nullable Clock clock,
            @Nullable Interceptor networkInterceptor,
            @Nullable SurfaceView liveAdSurfaceView,
            @Nullable AdViewProvider adViewProvider
    ) {
        super(context, withPlayWhenReady, userAgent,
                loadBufferMs, httpRequestTimeoutMs,
                forwardIncrementMs, rewindIncrementMs,
                enableManifestScte35, playbackQuality,
                plugins, surfaceView, parameters,
                renderersFactory,
                clock, networkInterceptor);
        this.cuePointManager = new LiveCuePointManager(this);
        this.liveAdPlayer = new LiveAdPlayer(liveAdSurfaceView, adViewProvider);
        this.liveMediaClock = new LiveMediaClock();
        this.deviceIsTV = Util.isTv(context);
        // Calls the base method directly because the override only stores the external output;
        // this makes the player itself the base player's listener.
        super.setDorisListener(this);
        // Cue point callbacks now drive loading and switching of the ad player.
        cuePointManager.addListener(liveAdPlayer);
    }

    // public methods

    public ExoPlayer getLiveAdExoPlayer() {
        // Returns null whenever no ad player exists, even during the pre-roll setup before
        // loading.
        return liveAdPlayer.isPlaying() ? liveAdPlayer.adPlayer.getExoPlayer() : null;
    }

    // ExoDoris override methods

    @Override
    public void load(Source source, boolean resetPosition) {
        // Resets all state of a previous source so its mid-roll tag, slate and pre-roll do not
        // carry over.
        liveAdPlayer.setContentSource(source);
        playingCuePointId = null;
        livePreRollManager = null;
        // An ad tag on the source means a pre-roll: content and cue handling pause, and the tag is
        // removed from the source so the content loads without it while LivePreRollManager plays
        // it.
        MediaItem.AdsConfiguration adsConfiguration = source.getMediaItem().localConfiguration.adsConfiguration;
        if (adsConfiguration != null && adsConfiguration.adTagUri != null) {
            cuePointManager.pause();
            getExoPlayer().pause();
            livePreRollManager = new LivePreRollManager(adsConfiguration.adTagUri);
            source = new SourceBuilder(source).clearAdTagUri().build();
        }
        // One-shot listener: it removes itself on the first playback state change and only then
        // starts the pre-roll, if one was set up.
        getExoPlayer().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                getExoPlayer().removeListener(this);
                if (livePreRollManager != null) {
                    livePreRollManager.loadPreRollAds();
                }
            }
        });
        // Re-registers this player as the base listener, since release clears it.
        super.setDorisListener(this);
        super.load(source, resetPosition);
    }

    @Override
    public boolean isPlayingAd() {
        // True during the pre-roll and any cue break, in addition to the base player's own ads.
        return isPlayingLiveAd() || super.isPlayingAd();
    }

    @Override
    public void setDorisListener(DorisPlayerOutput listener) {
        output = listener != null ? listener : DUMMY_PLAYER_OUTPUT;
    }

    @Override
    public void play() {
        // Routes to the ad player during live ads; the cue manager and clock resume in both cases.
        if (isPlayingLiveAd()) {
            liveAdPlayer.play();
        } else {
            super.play();
        }
        cuePointManager.resume();
        liveMediaClock.onPlayerResumed();
    }

    @Override
    public void pause() {
        if (isPlayingLiveAd()) {
            liveAdPlayer.pause();
        } else {
            super.pause();
        }
        cuePointManager.pause();
        liveMediaClock.onPlayerPaused();
    }

    @Override
    public void seekTo(long positionMs) {
        // Seeking is refused while a live ad plays, so the content position stays tied to the
        // clock.
        if (isPlayingLiveAd()) {
            Log.i(TAG, "ignore seek while playing ads, positionMs " + positionMs);
            return;
        }
        // The cue manager may move the target past cue points; the result is what the base player
        // seeks to.
        long newPositionMs = cuePointManager.adjustSeekPosition(positionMs);
        if (newPositionMs != positionMs) {
            Log.i(TAG, "adjust the seek position beyond any cue points, positionMs "
                    + positionMs + " >> " + newPositionMs);
        }
        super.seekTo(newPositionMs);
        // After the seek, all cue state, the clock and any ad player are discarded before the cue
        // timer is re-evaluated from the new position.
        cuePointManager.resetAll();
        liveMediaClock.reset();
        liveAdPlayer.release();
        cuePointManager.mayAdvanceCuePointTimer();
    }

    @Override
    public void startLiveAds(String cuePointId, long nowUs, long plannedDurationUs) {
        // Cue signals are acted on only when the source has a mid-roll tag, the content is live
        // and the presentation time is positive.
        if (isLiveStart() && nowUs > 0) {
            cuePointManager.startLiveAds(cuePointId, nowUs, plannedDurationUs);
        }
    }

    @Override
    public void endLiveAds(String cuePointId, long nowUs) {
        if (isLiveStart() && nowUs > 0) {
            cuePointManager.endLiveAds(cuePointId, nowUs);
        }
    }

    @Override
    public void release() {
        playingCuePointId = null;
        livePreRollManager = null;
        cuePointManager.release();
        liveMediaClock.reset();
        liveAdPlayer.setContentSource(null);
        liveAdPlayer.release();
        super.setDorisListener(null);
        super.release();
    }

    // DorisPlayerOutput implementation

    @Override
    public void onPlayerEvent(DorisPlayerEvent playerEvent) {
        // The external output sees each event before this player reacts to it.
        output.onPlayerEvent(playerEvent);
        switch (playerEvent.event) {
            // Pushes the cue point times and played states to the IMA handler as extra ad group
            // markers on each position update.
            case POSITION_CHANGED:
                // update ad markers
                ImaAdHandler imaAdHandler = getImaAdHandler();
                if (imaAdHandler != null) {
                    LiveCuePointManager.LiveAdMarkers adMarkers = cuePointManager.getAdMarkers();
                    if (adMarkers != null) {
                        imaAdHandler.setExtraAdGroupMarkers(null, adMarkers.timesMs, adMarkers.playedStates);
                    }
                }
                break;
            // A cue-in signal ends the break with that event id; any other signal starts one with
            // its planned duration.
            case MANIFEST_SCTE35_SIGNAL_CHANGED:
                // update cue points
                Scte35Signal scte35Signal = playerEvent.details.scte35Signal;
                if (scte35Signal.isCueIn()) {
                    endLiveAds(
                            scte35Signal.getEventId(),
                            scte35Signal.getPresentationTimesUs());
                } else {
                    startLiveAds(
                            scte35Signal.getEventId(),
                            scte35Signal.getPresentationTimesUs(),
                            scte35Signal.getPlannedDurationUs());
                }
                break;
        }
    }

    @Override
    public void onAdEvent(DorisAdEvent adEvent) {
        // Delegate ad events to the output.
        output.onAdEvent(adEvent);
    }

    // internal methods

    private boolean isLiveStart() {
        // Without a mid-roll tag no break can be loaded, so cue signals are ignored.
        return liveAdPlayer.midRollTagUri != null && getExoPlayer().isCurrentMediaItemLive();
    }

    private boolean isPlayingLiveAd() {
        // playingCuePointId is null while playing pre-roll
        return livePreRollManager != null || playingCuePointId != null;
    }

    private void processSwitchToAds(String cuePointId) {
        // The clock records the live wall time (window start plus position) only on its first
        // switch, so the resume point survives repeated switches.
        playingCuePointId = cuePointId;
        Log.i(TAG, "switch to ads, " + getPlaybackInfo());
        liveMediaClock.onPlayerSwitchToAds(getWindowStartTime() + getCurrentPosition());
        getExoPlayer().pause();
        liveAdPlayer.play();
        if (cuePointId != null) {
            // For pre-roll ads, this event is emitted by the LivePreRollManager
            // when the first ad starts.
            dispatchAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_BREAK_STARTED));
        }
    }

    private void processSwitchToContent(boolean hasError) {
        // Nothing to do when no ad player exists.
        if (!liveAdPlayer.isPlaying()) {
            return;
        }

        // Both values are read before release() clears activeCuePointId.
        String activeCuePointId = liveAdPlayer.activeCuePointId;
        boolean matchPlayingCuePointId = liveAdPlayer.isActiveCuePointId(playingCuePointId);

        // must update the cue point state before release().
        cuePointManager.updateCuePointState(activeCuePointId,
                hasError ? LiveCuePointManager.LiveCuePoint.ERROR : LiveCuePointManager.LiveCuePoint.PLAYED);

        liveAdPlayer.release();

        // Content resumes only when the released player belonged to the break on screen; for the
        // pre-roll both ids are null and match.
        if (matchPlayingCuePointId) {
            processSeekContent();
            if (surfaceView != null && deviceIsTV) {
                // On TV, the content surface view is hidden while ads play.
                // After the ad break, restore the surface view for the content.
                surfaceView.setVisibility(View.VISIBLE);
            }
            getExoPlayer().play();
        }

        // Clears the recorded wall time so the next break records a fresh one.
        liveMediaClock.resetPosition();
        Log.i(TAG, "switch to content, " + getPlaybackInfo());
        playingCuePointId = null;
        if (matchPlayingCuePointId) {
            dispatchAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_BREAK_ENDED));
        }
    }

    private long processSeekContent() {
        // The pre-roll seeks to C.TIME_UNSET, the default position; otherwise the clock position
        // is used, which can also be C.TIME_UNSET near the live edge.
        long positionMs = livePreRollManager != null
                ? C.TIME_UNSET
                : liveMediaClock.getPositionMs();

        getExoPlayer().seekTo(positionMs);
        return positionMs;
    }

    private String getAudioLanguage() {
        // Language of the first selected audio group's first format, or null; it becomes the ad
        // player's preferred audio language.
        for (Tracks.Group group : getExoPlayer().getCurrentTracks().getGroups()) {
            if (group.getType() == C.TRACK_TYPE_AUDIO && group.isSelected()) {
                return group.getMediaTrackGroup().getFormat(0).language;
            }
        }
        return null;
    }

    private void dispatchAdEvent(DorisAdEvent adEvent) {
        // Ad events are dropped when there is no IMA handler; otherwise they are tagged as
        // IMA_CSAI_LIVE.
        ImaAdHandler imaAdHandler = getImaAdHandler();
        if (imaAdHandler != null) {
            adEvent.details.adType = DorisAdEvent.AdType.IMA_CSAI_LIVE.name();
            imaAdHandler.handleAdEvent(adEvent);
        }
    }

    private String getPlaybackInfo() {
        // Example: position 10000 and buffered 12000 ms give "pos 10.0, buf 2.0"; the clock time
        // is window start plus position.
        long positionMs = getCurrentPosition();
        long bufferedMs = getBufferedPosition();
        long durationMs = getDuration();
        Date startDate = new Date(getWindowStartTime());
        Date nowDate = new Date(startDate.getTime() + positionMs);
        return String.format(
                "playback dur %.1f, buf %.1f, pos %.1f, %tT.%tL, window %tT",
                durationMs / 1000f, (bufferedMs - positionMs) / 1000f, positionMs / 1000f,
                nowDate, nowDate, startDate);
    }

    // inner classes

    // Singular pre-roll handler
    private class LivePreRollManager {
        final Uri adTagUri;
        /**
         * Guards AD_BREAK_STARTED so it is sent only for the first pre-roll ad.
         */
        boolean emittedStartEvent;

        LivePreRollManager(Uri adTagUri) {
            this.adTagUri = adTagUri;
        }

        void loadPreRollAds() {
            // Pauses again because content may have started between load and the first state
            // change.
            cuePointManager.pause();
            getExoPlayer().pause();
            liveAdPlayer.load(adTagUri, true);
            // A null cue id marks the pre-roll, so processSwitchToAds skips its break start event.
            processSwitchToAds(null);
        }

        void emitStartEvent() {
            if (!emittedStartEvent) {
                emittedStartEvent = true;
                dispatchAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_BREAK_STARTED));
            }
        }
    }

    // Plays the ads of the pre-roll and of the live cue point breaks in a separate player.
    private class LiveAdPlayer implements DorisPlayerOutput, LiveCuePointManager.Listener {

        final SurfaceView adSurfaceView;
        final AdViewProvider adViewProvider;

        /**
         * Non-null exactly while a break's player exists, loading or playing; isPlaying reports
         * this.
         */
        ExoDoris adPlayer;
        /**
         * Cue id the current ad player was prepared for; null for the pre-roll.
         */
        String activeCuePointId;
        Uri midRollTagUri;
        Uri midRollSlateUri;
        /**
         * True between the cue enter and exit events of the break on screen.
         */
        boolean isInCueBreak;
        /**
         * True once the ads ended or failed and the slate (or silence) plays on until the cue-in.
         */
        boolean isPlayingSlate;

        LiveAdPlayer(SurfaceView adSurfaceView, AdViewProvider adViewProvider) {
            this.adSurfaceView = adSurfaceView;
            this.adViewProvider = adViewProvider;
            this.isInCueBreak = false;
            this.isPlayingSlate = false;
        }

        // DorisPlayerOutput callback methods

        @Override
        public void onAdEvent(DorisAdEvent adEvent) {
            switch (adEvent.event) {
                case AD_BREAK_STARTED:
                case AD_MARKERS_CHANGED:
                case UNKNOWN:
                    break;
                // The IMA break ended: show the slate, or switch to content as playAdSlate
                // decides.
                case AD_BREAK_ENDED:
                    Log.i(TAG, "ad break ended");
                    playAdSlate(false);
                    break;
                // At the midpoint and third quartile the content is repositioned to the clock's
                // live position while the ad is still playing.
                case AD_MIDPOINT:
                    Log.i(TAG, getAdInfo(adEvent) + " midpoint and seek content to " + processSeekContent());
                    break;
                case AD_THIRD_QUARTILE:
                    Log.i(TAG, getAdInfo(adEvent) + " third-quartile and seek content to " + processSeekContent());
                    break;
                // on error, fall back to the slate or to the content
                case ERROR:
                    playAdSlate(true);
                    dispatchAdEvent(adEvent);
                    break;
                case AD_STARTED:
                    Log.i(TAG, getAdInfo(adEvent) + " started");
                    if (livePreRollManager != null) {
                        // the pre-roll break start event is emitted once, on the first ad
                        livePreRollManager.emitStartEvent();
                    }
                    dispatchAdEvent(adEvent);
                    break;
                // Switches back to content here only when the cue-in arrived during this ad and no
                // pre-roll is active.
                case AD_ENDED:
                    Log.i(TAG, getAdInfo(adEvent) + " ended");
                    if (livePreRollManager != null) {
                        // Pre-roll ad break. The content is resumed when the ad break ends.
                    } else if (isInCueBreak) {
                        // Still inside the cue break. Keep playing ads until the cue-in signal.
                    } else {
                        // The cue-in signal arrived while this ad was playing, switch back to content.
                        processSwitchToContent(false);
                        // resume the cue point handling paused on the cue-in.
                        cuePointManager.resume();
                    }
                    dispatchAdEvent(adEvent);
                    break;
                default:
                    dispatchAdEvent(adEvent);
                    break;
            }
        }

        // LiveCuePointManager.Listener implementation

        @Override
        public void onCuePointPrepareEvent(
                String cuePointId,
                long plannedDurationUs,
                boolean startPlaying) {
            // Set before loading, since load releases only the inner player and does not clear
            // this id.
            activeCuePointId = cuePointId;
            load(plannedDurationUs, startPlaying);
        }

        @Override
        public void onCuePointEnterEvent(String cuePointId) {
            // Enters only when no break is on screen and the cue matches the prepared ad player.
            if (playingCuePointId == null
                    && isActiveCuePointId(cuePointId)) {
                isInCueBreak = true;
                isPlayingSlate = false;
                processSwitchToAds(cuePointId);
            }
        }

        @Override
        public void onCuePointExitEvent(String cuePointId) {
            // Exits only the break that is on screen and matches the prepared ad player.
            if (Util.areEqual(playingCuePointId, cuePointId)
                    && isActiveCuePointId(cuePointId)) {
                isInCueBreak = false;
                if (isPlayingSlate) {
                    // the ads have finished or failed and the slate is playing,
                    // switch to content immediately.
                    processSwitchToContent(false);
                } else {
                    // Playing ad is not finished yet. Wait for the playing ad finish
                    // and then switch to content in the IMA's AD_ENDED event.
                    Log.i(TAG, "cue in and then wait the playing ad finish");
                    cuePointManager.pause();
                }
            }
        }

        // public methods

        void setContentSource(Source source) {
            // A null source clears both URIs, after which no ad break can load.
            midRollTagUri = source == null ? null : source.getMidRollTagUri();
            midRollSlateUri = source == null ? null : source.getLiveAdSlateUri();
        }

        void load(long plannedDurationUs, boolean startPlaying) {
            load(midRollTagUri, startPlaying);
        }

        void load(Uri adTagUri, boolean startPlaying) {
            // With no tag nothing is loaded and any existing ad player is kept.
            if (adTagUri == null) {
                return;
            }
            if (adPlayer != null) {
                adPlayer.release();
            }
            // The slate URI, or a silence URI when none is set, is the content that the IMA ads
            // play over; the ad tag goes in the ads configuration.
            MediaItem.Builder mediaItemBuilder = new MediaItem.Builder()
                    .setUri(midRollSlateUri == null ? SourceBuilder.CSAI_SILENCE_URI : midRollSlateUri)
                    .setAdsConfiguration(new MediaItem.AdsConfiguration.Builder(adTagUri).build());

            Source source = new SourceBuilder()
                    .setMediaItemBuilder(mediaItemBuilder)
                    .build();

            // Throws if no AdViewProvider was given to the builder.
            adPlayer = new ExoDorisImaCsaiBuilder(context)
                    .setAdViewProvider(Assertions.checkNotNull(adViewProvider))
                    .setPlayWhenReady(startPlaying)
                    .setSurfaceView(adSurfaceView)
                    .setPreferredAudioLanguage(getAudioLanguage())
                    .build();

            dispatchAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_LOADING));
            adPlayer.setReuseMuxStats(getMuxStats());
            // This object receives the ad player's events, handled in onAdEvent.
            adPlayer.setDorisListener(this);
            adPlayer.load(source);
        }

        boolean isPlaying() {
            // Existence of the player, not its play state.
            return adPlayer != null;
        }

        void play() {
            if (adPlayer == null) {
                return;
            }
            // Shows the ad surface and, on TV, hides the content surface before playing.
            dispatchAdEvent(DorisAdEvent.of(DorisAdEvent.Event.AD_RESUMED));
            if (adSurfaceView != null) {
                adSurfaceView.setVisibility(View.VISIBLE);
            }
            if (surfaceView != null && deviceIsTV) {
                surfaceView.setVisibility(View.GONE);
            }
            adPlayer.play();
        }

        void pause() {
            if (adPlayer != null) {
                adPlayer.pause();
            }
        }

        void release() {
            // Does nothing when no player exists; otherwise hides the ad surface and clears all
            // break state.
            if (adPlayer != null) {
                if (adSurfaceView != null) {
                    adSurfaceView.setVisibility(View.GONE);
                }
                adPlayer.release();
                adPlayer = null;
                isInCueBreak = false;
                isPlayingSlate = false;
                activeCuePointId = null;
            }
        }

        boolean isActiveCuePointId(String cuePointId) {
            return Util.areEqual(activeCuePointId, cuePointId);
        }

        private void playAdSlate(boolean error) {
            // The pre-roll ends here, on success or failure, and the cue handling paused for it
            // resumes.
            if (livePreRollManager != null) {
                // pre-roll ad break finished or failed, switch to the live content
                processSwitchToContent(error);
                // resume the cue point handling paused for the pre-roll.
                cuePointManager.resume();
                livePreRollManager = null;
                return;
            }

            // The cue-in already came while this ad played, so the break is over.
            if (!isInCueBreak && playingCuePointId != null) {
                // The cue-in already came while this ad played: switch to the content and resume
                // the cue point handling paused on the cue-in, as AD_ENDED does.
                processSwitchToContent(error);
                cuePointManager.resume();
                return;
            }

            isPlayingSlate = true;

            // Without a slate the content resumes now; with one, the slate plays until the cue-in.
            if (midRollSlateUri == null) {
                // return to content if no slate uri is provided, otherwise the slate plays until the cue-in
                processSwitchToContent(error);
            }
        }

        private String getAdInfo(DorisAdEvent adEvent) {
            return "ad (" + adEvent.details.adId + ")";
        }
    }

    // Tracks the live position at which the content resumes after the ads.

    private final class LiveMediaClock {
        /**
         * Wall time minus SystemClock.elapsedRealtime at the switch to ads, so adding
         * elapsedRealtime gives the current live wall time; C.TIME_UNSET until a switch.
         */
        long elapsedRealtimeOffsetMs;
        /**
         * elapsedRealtime when the player was first paused, or C.TIME_UNSET.
         */
        long pausedRealtimeMs;

        LiveMediaClock() {
            reset();
        }

        void reset() {
            pausedRealtimeMs = C.TIME_UNSET;
            resetPosition();
        }

        void resetPosition() {
            elapsedRealtimeOffsetMs = C.TIME_UNSET;
        }

        long getPositionMs() {
            if (elapsedRealtimeOffsetMs == C.TIME_UNSET) {
                return C.TIME_UNSET;
            }
            // Example: window start 1000000 and position 60000 at the switch; 30 s later wall time
            // is 1090000, position 90000. Duration 120000 leaves 30000 > 25000, so 90000 is
            // returned; duration 100000 leaves 10000, so C.TIME_UNSET.
            long wallTimeMs = elapsedRealtimeOffsetMs + SystemClock.elapsedRealtime();
            long positionMs = wallTimeMs - getWindowStartTime();
            if (getDuration() - positionMs > 25000) {
                // Clamps to 0 when the window start has moved past the recorded wall time.
                return Math.max(0, positionMs);
            }
            return C.TIME_UNSET;
        }

        void onPlayerSwitchToAds(long wallTimeMs) {
            // Only the first switch records, keeping the original resume point.
            if (elapsedRealtimeOffsetMs == C.TIME_UNSET) {
                elapsedRealtimeOffsetMs = wallTimeMs - SystemClock.elapsedRealtime();
            }
        }

        void onPlayerPaused() {
            // Keeps the first pause time if pause is called repeatedly.
            if (pausedRealtimeMs == C.TIME_UNSET) {
                pausedRealtimeMs = SystemClock.elapsedRealtime();
            }
        }

        void onPlayerResumed() {
            if (pausedRealtimeMs != C.TIME_UNSET
                    && elapsedRealtimeOffsetMs != C.TIME_UNSET) {
                // Shifts the offset back by the paused time; a 5000 ms pause leaves the resume
                // position 5 s behind the live wall time.
                elapsedRealtimeOffsetMs -= (SystemClock.elapsedRealtime() - pausedRealtimeMs);
            }
            pausedRealtimeMs = C.TIME_UNSET;
        }
    }
}
