// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the called member of its
// TimeRange, the current bounds of the available media.
package com.google.android.exoplayer;

public interface TimeRange {
    /** Fills out[0] with the start and out[1] with the end of the range, in milliseconds. */
    long[] getCurrentBoundsMs(long[] out);
}
