package com.alletec.doris.internal;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.endeavor.LimitedSeekRange;

/**
 * Maps the player's positions, duration, state and window start to the limited seek range, and
 * back. Without a range every mapping leaves the value as it is.
 */
public final class LimitSeekHandler {

    @Nullable
    private LimitedSeekRange limitedSeekRange;
    /** Set when a range played as VOD has reached its end. */
    private boolean playbackEnded;

    public void setLimitedSeekRange(@Nullable LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        // A new range, or clearing it, resets the ended flag, so the end of the previous content
        // does not make the new one report ENDED.
        playbackEnded = false;
    }

    @Nullable
    public LimitedSeekRange getLimitedSeekRange() {
        return limitedSeekRange;
    }

    public boolean isUseAsVod() {
        return LimitedSeekRange.isUseAsVod(limitedSeekRange);
    }

    public void setPlaybackEnded(boolean playbackEnded) {
        this.playbackEnded = playbackEnded;
    }

    public boolean isPlaybackEnded() {
        return playbackEnded;
    }

    /** Player position to range-relative position. */
    public long adjustPosition(long positionMs) {
        // The mapping returns a position object; only its milliseconds are used here.
        return LimitedSeekRange.adjustPosition(positionMs, limitedSeekRange).getPositionMs();
    }

    /** Range-relative position to player position; {@link C#TIME_UNSET} (live edge) stays. */
    public long revertPosition(long positionMs) {
        return LimitedSeekRange.revertPosition(positionMs, limitedSeekRange);
    }

    public long adjustDuration(long durationMs) {
        return LimitedSeekRange.adjustDuration(durationMs, limitedSeekRange);
    }

    /** A range played as VOD reports ENDED once its end is reached. */
    public int adjustPlaybackState(int playbackState) {
        // A range not played as VOD ignores the flag and keeps the player's own state.
        return playbackEnded && isUseAsVod() ? Player.STATE_ENDED : playbackState;
    }

    /** The wall-clock time of range position 0, given the window's wall-clock start. */
    public long revertTimestamp(long windowStartTimeMs) {
        // Without a range or a known window start, the value passes through.
        if (limitedSeekRange == null || windowStartTimeMs == C.TIME_UNSET) {
            return windowStartTimeMs;
        }
        // Adds the player position of range position 0 to the window start. If that position is
        // 30,000 ms, a window starting at 1,000,000 ms gives 1,030,000.
        return windowStartTimeMs + revertPosition(0);
    }
}
