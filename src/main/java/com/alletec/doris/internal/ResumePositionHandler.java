package com.alletec.doris.internal;

import androidx.media3.common.C;
import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.exoplayer.ExoPlayer;

import com.alletec.doris.ExoDoris;

/**
 * Holds a position to resume at and seeks the player there once. -1 means none;
 * {@link C#TIME_UNSET} asks for the default position (the live edge).
 *
 * <p>A limited seek range given at load has its times on the stream's clock, so a position set
 * then waits until the range is bound to the loaded window, and is mapped to a player position.
 */
public final class ResumePositionHandler {

    /**
     * Since -1 marks "no position", a resume position of -1 itself can't be held.
     */
    private static final long NO_POSITION = -1;

    private final ExoDoris player;
    private long resumePositionMs = NO_POSITION;
    private boolean awaitingWindow;

    public ResumePositionHandler(ExoDoris player) {
        this.player = player;
    }

    public void setResumePosition(long positionMs) {
        resumePositionMs = positionMs;
    }

    public boolean hasResumePosition() {
        return resumePositionMs != NO_POSITION;
    }

    /** A source is being loaded; with a limited seek range, seeks wait for its window. */
    public void awaitWindow(boolean hasLimitedSeekRange) {
        // Without a limited seek range this is false, and seeks are not held back.
        awaitingWindow = hasLimitedSeekRange;
    }

    /** The loaded window is known and the range is bound to it: seeks to the pending position. */
    public void onWindowKnown(LimitSeekHandler limitSeekHandler) {
        if (!awaitingWindow) {
            return;
        }
        awaitingWindow = false;
        LimitedSeekRange range = limitSeekHandler.getLimitedSeekRange();
        // C.TIME_UNSET is left as it is, so it still asks for the default position.
        if (range != null && hasResumePosition() && resumePositionMs != C.TIME_UNSET) {
            // The stream-clock time is first made relative to the range start, then mapped to a
            // player position. For example, start 10000 and resume 25000 give 15000 into the
            // range.
            resumePositionMs = limitSeekHandler.revertPosition(resumePositionMs - range.getStartTimeMs());
        }
        maybeSeekToResume();
    }

    /** Seeks to the pending position, if any, and forgets it. */
    public void maybeSeekToResume() {
        // While waiting for the window, the position is kept and not lost.
        if (!hasResumePosition() || awaitingWindow) {
            return;
        }
        ExoPlayer exoPlayer = player.getExoPlayer();
        if (resumePositionMs == C.TIME_UNSET) {
            exoPlayer.seekToDefaultPosition();
        } else {
            exoPlayer.seekTo(resumePositionMs);
        }
        // Cleared so the seek happens only once.
        resumePositionMs = NO_POSITION;
    }
}
