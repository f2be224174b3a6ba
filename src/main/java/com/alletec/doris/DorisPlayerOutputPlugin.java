/*
 * Turns the callbacks of one ExoPlayer into DorisPlayerEvents and keeps a self-rescheduling
 * position tick on the player's application looper. The owner calls onPreparing for each new
 * source, which clears the prepared flag so the next STATE_READY emits PREPARED and starts the
 * tick. onRelease stops the tick and silences every later emit. The ad, SCTE-35, seek-range,
 * resume, error and multi-key handlers it drives are fields of the ExoDoris it was built with, so
 * it shares their state rather than keeping its own.
 */
package com.alletec.doris;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.VideoType;
import com.alletec.doris.plugin.Plugin;
import com.alletec.doris.util.TrackUtils;

import java.util.List;

/**
 * Listens to the ExoPlayer of one load and reports to the output as {@link DorisPlayerEvent}s:
 * states, the position each second while prepared, video type, tracks, aspect ratio, first frame,
 * cues and errors that the error handler cannot recover. It also hands timeline changes to the
 * ad, SCTE-35 and seek-range handlers, and ends playback at the end of a range played as VOD.
 */
class DorisPlayerOutputPlugin implements Player.Listener, AnalyticsListener {

    /**
     * Delay between POSITION_CHANGED events while prepared; each tick posts the next one.
     */
    static final long POSITION_UPDATE_INTERVAL_MS = 1000;

    private final ExoDoris player;
    @Nullable
    private final List<Plugin> plugins;
    private final Handler handler;
    /**
     * Kept as one instance so removeCallbacks matches the exact Runnable that postDelayed queued.
     */
    private final Runnable positionUpdater = this::updatePosition;

    /**
     * Never null: setDorisPlayerOutput and onRelease put the dummy output in place of null.
     */
    private DorisPlayerOutput output;
    /**
     * False from onPreparing until the first STATE_READY; while false, updatePosition neither
     * emits nor reschedules.
     */
    private boolean prepared;
    private boolean released;
    /**
     * The last type reported, so VIDEO_TYPE_CHANGED fires only when getCurrentVideoType returns a
     * different value.
     */
    private VideoType videoType = VideoType.UNKNOWN;

    DorisPlayerOutputPlugin(ExoDoris player, DorisPlayerOutput output, @Nullable List<Plugin> plugins) {
        this.player = player;
        this.plugins = plugins;
        // Bound to the player's application looper, so position ticks run on the same thread as
        // the player callbacks.
        this.handler = new Handler(player.getExoPlayer().getApplicationLooper());
        setDorisPlayerOutput(output);
    }

    void setDorisPlayerOutput(@Nullable DorisPlayerOutput output) {
        this.output = output == null ? ExoDoris.DUMMY_PLAYER_OUTPUT : output;
    }

    /**
     * A new source is being loaded.
     */
    void onPreparing() {
        prepared = false;
        // The resume handler waits here; onTimelineChanged calls onWindowKnown once the last
        // window is no longer a placeholder.
        player.resumeHandler.awaitWindow(player.limitSeekHandler.getLimitedSeekRange() != null);
        emitState(DorisPlayerEvent.State.LOADING);
    }

    void onRelease() {
        released = true;
        // Drops any queued tick; a tick already running returns early because released is set.
        handler.removeCallbacksAndMessages(null);
        output = ExoDoris.DUMMY_PLAYER_OUTPUT;
    }

    // Player.Listener

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                emitState(DorisPlayerEvent.State.BUFFERING);
                break;
            case Player.STATE_READY:
                // Only the first READY after onPreparing emits PREPARED; READY after a rebuffer
                // skips straight to the position and play state.
                if (!prepared) {
                    prepared = true;
                    DorisPlayerEvent event = stateEvent(DorisPlayerEvent.State.PREPARED);
                    event.details.limitedSeekRange = player.limitSeekHandler.getLimitedSeekRange();
                    emit(event);
                    updateVideoType();
                }
                // Also restarts the updates after an error the player was prepared again for.
                updatePosition();
                emitPlayingOrPaused();
                break;
            case Player.STATE_ENDED:
                // A final position goes out before ENDED, so listeners see where playback stopped.
                emitPosition();
                emitState(DorisPlayerEvent.State.ENDED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        // While buffering the new state is reported once the player is ready again.
        if (prepared && player.getPlaybackState() == Player.STATE_READY) {
            emitPlayingOrPaused();
        }
    }

    @Override
    public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
        player.imaAdHandler.onTimelineChanged(timeline);
        player.manifestScte35Handler.onTimelineChanged(timeline);
        LimitedSeekRange range = player.limitSeekHandler.getLimitedSeekRange();
        if (range != null) {
            range.onTimelineChanged(timeline);
        }
        // A placeholder window has no real duration yet, so the resume handler is told only once
        // the last window is real.
        if (!timeline.isEmpty()
                && !timeline.getWindow(timeline.getLastWindowIndex(false), new Timeline.Window()).isPlaceholder) {
            player.resumeHandler.onWindowKnown(player.limitSeekHandler);
        }
        updateVideoType();
    }

    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition,
                                        @NonNull Player.PositionInfo newPosition, int reason) {
        updatePosition();
    }

    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {
        player.multiKeyTracksHandler.onTracksChanged(tracks);
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.TRACK_INFO_CHANGED);
        event.details.tracks = TrackUtils.getTracks(tracks);
        emit(event);
        updateVideoType();
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        // A zero height would make the ratio infinite and a zero width would make it zero, so such
        // sizes are not reported.
        if (videoSize.width == 0 || videoSize.height == 0) {
            return;
        }
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.ASPECT_RATIO_CHANGED);
        // Display aspect ratio; e.g. 1440x1080 with a pixel ratio of 1.333 gives 1440 * 1.333 /
        // 1080 = 1.78.
        event.details.aspectRatio = videoSize.width * videoSize.pixelWidthHeightRatio / videoSize.height;
        emit(event);
    }

    @Override
    public void onRenderedFirstFrame() {
        emit(DorisPlayerEvent.of(DorisPlayerEvent.Event.RENDERED_FIRST_FRAME));
    }

    @Override
    public void onCues(@NonNull CueGroup cueGroup) {
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.CUE_CHANGED);
        event.details.cues = cueGroup.cues;
        emit(event);
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // When the error handler returns true, nothing is reported and the position tick keeps
        // running.
        if (player.errorHandler.onPlayerError(error)) {
            return;
        }
        // An unrecovered error stops the tick; a later STATE_READY restarts it through
        // updatePosition.
        handler.removeCallbacks(positionUpdater);
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.ERROR);
        event.details.error = error;
        emit(event);
    }

    // AnalyticsListener

    @Override
    public void onDrmSessionManagerError(@NonNull EventTime eventTime, @NonNull Exception error) {
        player.multiKeyTracksHandler.onDrmSessionManagerError(error);
    }

    // Events

    private void emitPlayingOrPaused() {
        emitState(player.getExoPlayer().getPlayWhenReady()
                ? DorisPlayerEvent.State.PLAYING : DorisPlayerEvent.State.PAUSED);
    }

    private void updatePosition() {
        // Cancelling first keeps at most one tick queued, however many callbacks ask for an
        // update.
        handler.removeCallbacks(positionUpdater);
        if (released || !prepared) {
            return;
        }
        emitPosition();
        // For a range played as VOD, reaching the range end pauses the player and reports ENDED by
        // hand.
        if (player.limitSeekHandler.isUseAsVod() && reachedRangeEnd()) {
            // A range played as VOD ends at its end, although the stream goes on.
            player.limitSeekHandler.setPlaybackEnded(true);
            player.pause();
            emitState(DorisPlayerEvent.State.ENDED);
        }
        updateVideoType();
        // Rescheduled only after a successful tick, so release or an unprepared player ends the
        // chain.
        handler.postDelayed(positionUpdater, POSITION_UPDATE_INTERVAL_MS);
    }

    private boolean reachedRangeEnd() {
        // Once ended, the range reports STATE_ENDED until playback is restarted.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            return false;
        }
        long duration = player.getDuration();
        // E.g. duration 60000 and position 60020 count as the end; a duration of TIME_UNSET or 0
        // never does.
        return duration != C.TIME_UNSET && duration > 0 && player.getCurrentPosition() >= duration;
    }

    private void emitPosition() {
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.POSITION_CHANGED);
        event.details.currentPosition = player.getCurrentPosition();
        event.details.bufferedPosition = player.getBufferedPosition();
        event.details.duration = player.getDuration();
        emit(event);
    }

    private void updateVideoType() {
        VideoType type = player.getCurrentVideoType();
        if (type != videoType) {
            videoType = type;
            emit(DorisPlayerEvent.of(DorisPlayerEvent.Event.VIDEO_TYPE_CHANGED));
        }
    }

    private void emitState(DorisPlayerEvent.State state) {
        emit(stateEvent(state));
    }

    private static DorisPlayerEvent stateEvent(DorisPlayerEvent.State state) {
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.STATE_CHANGED);
        event.details.state = state;
        return event;
    }

    /**
     * Emits after release are dropped; the output hears each event first, then each plugin in list
     * order.
     */
    private void emit(DorisPlayerEvent event) {
        if (released) {
            return;
        }
        output.onPlayerEvent(event);
        if (plugins != null) {
            for (Plugin plugin : plugins) {
                plugin.onPlayerEvent(event);
            }
        }
    }
}
