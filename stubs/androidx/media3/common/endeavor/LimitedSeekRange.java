package androidx.media3.common.endeavor;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;

/**
 * Stands in for the media3 fork's LimitedSeekRange (not served): a part of a stream that playback
 * and seeking are limited to, such as one programme of a live channel.
 *
 * <p>Start and end are in ms on the stream's clock: wall-clock (epoch) ms for a window that has a
 * wall-clock start, as a live window has, else positions in the media. {@link #onTimelineChanged}
 * binds them to the current window. Positions seen through the range start at 0 at its start.
 */
public class LimitedSeekRange {

    private final long startTimeMs;
    private final long endTimeMs;
    private final boolean useAsVod;
    private final boolean seekToStart;

    private long windowStartTimeMs;

    /**
     * @param endTimeMs   {@link C#TIME_UNSET} for a range that is still open (the live edge).
     * @param useAsVod    play the range as VOD: a fixed duration and an end at the range end.
     * @param seekToStart start at the range start rather than at the live edge.
     */
    public LimitedSeekRange(long startTimeMs, long endTimeMs, boolean useAsVod, boolean seekToStart) {
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
        this.useAsVod = useAsVod;
        this.seekToStart = seekToStart;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getEndTimeMs() {
        return endTimeMs;
    }

    public boolean isSeekToStart() {
        return seekToStart;
    }

    /** Binds the range times to the last window of the timeline. */
    public void onTimelineChanged(@Nullable Timeline timeline) {
        if (timeline == null || timeline.isEmpty()) {
            return;
        }
        long windowStart = timeline.getWindow(timeline.getLastWindowIndex(false), new Timeline.Window()).windowStartTimeMs;
        windowStartTimeMs = windowStart == C.TIME_UNSET ? 0 : windowStart;
    }

    public static boolean isUseAsVod(@Nullable LimitedSeekRange range) {
        return range != null && range.useAsVod;
    }

    /** The duration seen through the range: from its start to its end or to the window end. */
    public static long adjustDuration(long durationMs, @Nullable LimitedSeekRange range) {
        if (range == null || durationMs == C.TIME_UNSET) {
            return durationMs;
        }
        long endMs = range.windowStartTimeMs + durationMs;
        if (range.endTimeMs != C.TIME_UNSET) {
            endMs = Math.min(endMs, range.endTimeMs);
        }
        return Math.max(0, endMs - range.startTimeMs);
    }

    /** A player position seen through the range, kept inside it; invalid when outside it. */
    public static AdjustedPosition adjustPosition(long positionMs, @Nullable LimitedSeekRange range) {
        if (range == null) {
            return new AdjustedPosition(positionMs, false);
        }
        long relativeMs = positionMs + range.windowStartTimeMs - range.startTimeMs;
        long lengthMs = range.endTimeMs == C.TIME_UNSET ? Long.MAX_VALUE : range.endTimeMs - range.startTimeMs;
        boolean invalid = relativeMs < 0 || relativeMs > lengthMs;
        return new AdjustedPosition(Math.max(0, Math.min(relativeMs, lengthMs)), invalid);
    }

    /** The player position of a position seen through the range; {@link C#TIME_UNSET} stays. */
    public static long revertPosition(long positionMs, @Nullable LimitedSeekRange range) {
        if (range == null || positionMs == C.TIME_UNSET) {
            return positionMs;
        }
        return positionMs + range.startTimeMs - range.windowStartTimeMs;
    }

    public static final class AdjustedPosition {

        private final long positionMs;
        private final boolean invalid;

        AdjustedPosition(long positionMs, boolean invalid) {
            this.positionMs = positionMs;
            this.invalid = invalid;
        }

        public long getPositionMs() {
            return positionMs;
        }

        /** True when the position lies outside the range. */
        public boolean isInvalid() {
            return invalid;
        }
    }
}
