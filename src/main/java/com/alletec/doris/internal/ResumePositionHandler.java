package com.alletec.doris.internal;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.ExoDoris;

/**
 * Holds a position to resume at and seeks the player there once. -1 means none;
 * {@link C#TIME_UNSET} asks for the default position (the live edge).
 */
public final class ResumePositionHandler {

    private static final long NO_POSITION = -1;

    private final ExoDoris player;
    private long resumePositionMs = NO_POSITION;

    public ResumePositionHandler(ExoDoris player) {
        this.player = player;
    }

    public void setResumePosition(long positionMs) {
        resumePositionMs = positionMs;
    }

    public boolean hasResumePosition() {
        return resumePositionMs != NO_POSITION;
    }

    /** Seeks to the pending position, if any, and forgets it. */
    public void maybeSeekToResume() {
        if (!hasResumePosition()) {
            return;
        }
        ExoPlayer exoPlayer = player.getExoPlayer();
        if (resumePositionMs == C.TIME_UNSET) {
            exoPlayer.seekToDefaultPosition();
        } else {
            exoPlayer.seekTo(resumePositionMs);
        }
        resumePositionMs = NO_POSITION;
    }
}
