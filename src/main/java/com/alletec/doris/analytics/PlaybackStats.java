/*
 * Holds an immutable set of playback figures that the player fills in when the UI asks for stats;
 * it computes nothing itself. Every field is final and set once in the constructor, and the
 * getters hand the values back unchanged.
 */
package com.alletec.doris.analytics;

import androidx.annotation.Nullable;
import androidx.media3.common.Format;

/**
 * A snapshot of playback statistics for the nerd-stats overlay. -1 means unknown; the formats
 * may be null.
 */
public final class PlaybackStats {

    private final String uri;
    private final long currentPositionMs;
    private final long totalBufferedDurationMs;
    private final int surfaceWidth;
    private final int surfaceHeight;
    private final int videoWidth;
    private final int videoHeight;
    @Nullable
    private final Format videoFormat;
    private final int videoDroppedFrames;
    @Nullable
    private final Format audioFormat;
    private final int audioDroppedFrames;
    private final long loadedTimeMs;
    private final long playbackTimeMs;
    private final long lastEventTimeMs;
    private final long totalBytes;
    private final long bitrateEstimate;
    private final String streamSessionId;

    /**
     * Arguments follow field order and are stored without checks; a caller that swaps two
     * same-typed numbers, such as width and height, gets no error.
     */
    public PlaybackStats(String uri, long currentPositionMs, long totalBufferedDurationMs,
                         int surfaceWidth, int surfaceHeight, int videoWidth, int videoHeight,
                         @Nullable Format videoFormat, int videoDroppedFrames,
                         @Nullable Format audioFormat, int audioDroppedFrames,
                         long loadedTimeMs, long playbackTimeMs, long lastEventTimeMs,
                         long totalBytes, long bitrateEstimate, String streamSessionId) {
        this.uri = uri;
        this.currentPositionMs = currentPositionMs;
        this.totalBufferedDurationMs = totalBufferedDurationMs;
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.videoFormat = videoFormat;
        this.videoDroppedFrames = videoDroppedFrames;
        this.audioFormat = audioFormat;
        this.audioDroppedFrames = audioDroppedFrames;
        this.loadedTimeMs = loadedTimeMs;
        this.playbackTimeMs = playbackTimeMs;
        this.lastEventTimeMs = lastEventTimeMs;
        this.totalBytes = totalBytes;
        this.bitrateEstimate = bitrateEstimate;
        this.streamSessionId = streamSessionId;
    }

    /**
     * Plain getters, one per field, with nothing derived or converted.
     */
    public String getUri() { return uri; }
    public long getCurrentPositionMs() { return currentPositionMs; }
    public long getTotalBufferedDurationMs() { return totalBufferedDurationMs; }
    public int getSurfaceWidth() { return surfaceWidth; }
    public int getSurfaceHeight() { return surfaceHeight; }
    public int getVideoWidth() { return videoWidth; }
    public int getVideoHeight() { return videoHeight; }
    @Nullable public Format getVideoFormat() { return videoFormat; }
    public int getVideoDroppedFrames() { return videoDroppedFrames; }
    @Nullable public Format getAudioFormat() { return audioFormat; }
    public int getAudioDroppedFrames() { return audioDroppedFrames; }
    /** The wall-clock time (ms) at which the media was first ready, or 0. */
    public long getLoadedTimeMs() { return loadedTimeMs; }
    /**
     * Named without the Ms suffix, yet it returns playbackTimeMs.
     */
    public long getPlaybackTime() { return playbackTimeMs; }
    public long getLastEventTimeMs() { return lastEventTimeMs; }
    public long getTotalBytes() { return totalBytes; }
    public long getBitrateEstimate() { return bitrateEstimate; }
    public String getStreamSessionId() { return streamSessionId; }

    @Override
    public String toString() {
        // Prints only part of the fields: surface size, formats, dropped frames, loaded time and
        // last-event time are left out.
        return "PlaybackStats{uri=" + uri + ", positionMs=" + currentPositionMs
                + ", bufferedMs=" + totalBufferedDurationMs + ", video=" + videoWidth + "x" + videoHeight
                + ", playbackTimeMs=" + playbackTimeMs + ", totalBytes=" + totalBytes
                + ", bitrateEstimate=" + bitrateEstimate + ", streamSessionId=" + streamSessionId + "}";
    }
}
