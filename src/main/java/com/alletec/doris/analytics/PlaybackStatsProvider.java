/*
 * Gathers playback statistics from media3 analytics callbacks and builds a PlaybackStats snapshot
 * when asked. Every callback goes through onEvent, which keeps the latest EventTime and the
 * wall-clock time of the call. Some callbacks also store the video and surface sizes, loaded bytes
 * or the bitrate estimate. onPrepareMedia resets the counters for each new media.
 * onPlaybackStateChanged and onPlayWhenReadyChanged keep a running total of time spent actually
 * playing. getPlaybackStats combines these fields with the formats and decoder counters it reads
 * live from the player.
 */
package com.alletec.doris.analytics;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.media3.common.Format;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;

public class PlaybackStatsProvider implements AnalyticsListener {

    private final ExoPlayer player;

    private String url;

    private Rect surfaceSize;

    private Rect videoSize;

    /**
     * Sum of totalBytesLoaded over all bandwidth samples since the last onPrepareMedia, not a
     * per-sample value.
     */
    private long totalBytes;

    private long bitrateEstimate;

    /**
     * Wall-clock millis of the first STATE_READY since the last reset; 0 means not ready yet, and
     * it also gates the playing-time accounting.
     */
    private long videoLoadTime;

    /**
     * Wall-clock start of the current playing stretch; only meaningful while isPlaying is true.
     */
    private long playbackStartTime;

    /**
     * Milliseconds from finished playing stretches; the compound += below narrows the long
     * difference to int.
     */
    private int playbackTotalTime;

    private boolean isPlaying;

    /**
     * Wall-clock millis of the latest callback, or of the last onPrepareMedia.
     */
    private long lastEventTime;

    /**
     * Null after onPrepareMedia until the next callback, which makes getPlaybackStats report -1
     * for position and buffered duration.
     */
    private EventTime eventTime;

    private String streamSessionId;

    public PlaybackStatsProvider(final ExoPlayer player) {
        this.player = player;
    }

    public void onPrepareMedia(final String url) {
        this.url = url;
        // Clears the previous media's EventTime and stamps lastEventTime with the prepare time.
        this.onEvent(null);
        this.surfaceSize = null;
        this.videoSize = null;
        this.videoLoadTime = 0;
        this.totalBytes = 0;
        this.bitrateEstimate = 0;
        this.playbackTotalTime = 0;
        // Reset to the same empty value that onStreamSessionId stores for a null id.
        this.streamSessionId = "";
    }

    public void onStreamSessionId(final String streamSessionId) {
        this.streamSessionId = streamSessionId == null ? "" : streamSessionId;
    }

    private void onEvent(final EventTime eventTime) {
        this.eventTime = eventTime;
        this.lastEventTime = System.currentTimeMillis();
    }

    @Override
    public void onBandwidthEstimate(
        @NonNull final EventTime eventTime,
        final int totalLoadTimeMs,
        final long totalBytesLoaded,
        final long bitrateEstimate
    ) {
        this.onEvent(eventTime);
        // Bytes add up across samples, while only the latest bitrate estimate is kept.
        this.totalBytes += totalBytesLoaded;
        this.bitrateEstimate = bitrateEstimate;
    }

    @Override
    public void onDroppedVideoFrames(
        @NonNull final EventTime eventTime,
        final int droppedFrames,
        final long elapsedMs
    ) {
        this.onEvent(eventTime);
    }

    @Override
    public void onVideoSizeChanged(
        @NonNull final EventTime eventTime,
        @NonNull final VideoSize videoSize
    ) {
        this.onEvent(eventTime);
        // A Rect anchored at the origin serves only to hold width and height for getPlaybackStats.
        this.videoSize = new Rect(0, 0, videoSize.width, videoSize.height);
    }

    @Override
    public void onSurfaceSizeChanged(final EventTime eventTime, final int width, final int height) {
        this.onEvent(eventTime);
        this.surfaceSize = new Rect(0, 0, width, height);
    }

    @Override
    public void onPlaybackStateChanged(@NonNull final EventTime eventTime, final int playbackState) {
        this.onEvent(eventTime);

        // Idle clears all timing, so the next READY counts as a fresh load.
        if (playbackState == ExoPlayer.STATE_IDLE) {
            this.videoLoadTime = 0;
            this.playbackTotalTime = 0;
            this.playbackStartTime = 0;
        }

        // The first READY after a reset stamps the load time and starts a clean playing clock; the
        // transition check below may then restart playbackStartTime at the same moment.
        if (this.videoLoadTime == 0 && playbackState == ExoPlayer.STATE_READY) {
            this.videoLoadTime = System.currentTimeMillis();
            this.playbackTotalTime = 0;
            this.playbackStartTime = System.currentTimeMillis();
        }

        // Paused time in the ready state is not playback time.
        final boolean isPlaying = playbackState == ExoPlayer.STATE_READY && this.player.getPlayWhenReady();
        // Only changes count: a switch to playing starts a stretch, and a switch away adds its
        // length. For example, playing from 10_000 and pausing at 14_500 adds 4_500. Going idle
        // while playing zeroes videoLoadTime first, so that stretch is dropped.
        if (this.videoLoadTime > 0 && isPlaying != this.isPlaying) {
            if (isPlaying) {
                this.playbackStartTime = System.currentTimeMillis();
            } else {
                this.playbackTotalTime += System.currentTimeMillis() - this.playbackStartTime;
            }
        }

        // Stores the new value so the next call reacts only to a change.
        this.isPlaying = isPlaying;
    }

    /**
     * Reuses the state logic with the player's current state, which also refreshes eventTime.
     * Playing is derived from player.getPlayWhenReady() rather than the playWhenReady argument.
     */
    @Override
    public void onPlayWhenReadyChanged(@NonNull final EventTime eventTime, final boolean playWhenReady, final int reason) {
        // A pause or play in the ready state starts or stops the playback time as well.
        this.onPlaybackStateChanged(eventTime, this.player.getPlaybackState());
    }

    @Override
    public void onIsLoadingChanged(final EventTime eventTime, final boolean isLoading) {
        this.onEvent(eventTime);
    }

    @Override
    public void onTimelineChanged(final EventTime eventTime, final int reason) {
        this.onEvent(eventTime);
    }

    @Override
    public void onPositionDiscontinuity(
        final EventTime eventTime,
        final Player.PositionInfo oldPositionInfo,
        final Player.PositionInfo newPositionInfo,
        final int reason
    ) {
        this.onEvent(eventTime);
    }

    @Override
    public void onTracksChanged(final EventTime eventTime, final Tracks tracks) {
        this.onEvent(eventTime);
    }

    @Override
    public void onPlaybackParametersChanged(
        final EventTime eventTime,
        final PlaybackParameters playbackParameters
    ) {
        this.onEvent(eventTime);
    }

    /**
     * Missing values come out as -1. Playing time includes the running stretch: a total of 4_500
     * with playing since 20_000, read at 21_000, gives 5_500.
     */
    @NonNull
    public PlaybackStats getPlaybackStats() {
        // Decoder counters are fetched from the player at call time and may be null;
        // dropped-buffer counts then become -1.
        final DecoderCounters videoDecoderCounters =
            this.player.getVideoDecoderCounters();
        final DecoderCounters audioDecoderCounters =
            this.player.getAudioDecoderCounters();

        return new PlaybackStats(
            this.url,
            this.eventTime != null ? this.eventTime.currentPlaybackPositionMs : -1,
            this.eventTime != null ? this.eventTime.totalBufferedDurationMs : -1,
            this.surfaceSize != null ? this.surfaceSize.width() : -1,
            this.surfaceSize != null ? this.surfaceSize.height() : -1,
            this.videoSize != null ? this.videoSize.width() : -1,
            this.videoSize != null ? this.videoSize.height() : -1,
            this.player.getVideoFormat(),
            videoDecoderCounters != null ? videoDecoderCounters.droppedBufferCount : -1,
            this.player.getAudioFormat(),
            audioDecoderCounters != null ? audioDecoderCounters.droppedBufferCount : -1,
            this.videoLoadTime,
            this.isPlaying
                ? this.playbackTotalTime + (int) (System.currentTimeMillis() - this.playbackStartTime)
                : this.playbackTotalTime,
            this.lastEventTime,
            this.totalBytes,
            this.bitrateEstimate,
            this.streamSessionId
        );
    }
}
