// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the called members of its
// chunk Format; the engine fills it from media3's Format.
package com.google.android.exoplayer.chunk;

public class Format {
    /** The average bandwidth in bits per second, or -1 if unknown. */
    public final int bitrate;
    /** The width of the video in pixels, or -1 if unknown or not applicable. */
    public final int width;
    /** The height of the video in pixels, or -1 if unknown or not applicable. */
    public final int height;

    public Format(int bitrate, int width, int height) {
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "Format(" + bitrate + ", " + width + "x" + height + ")";
    }
}
