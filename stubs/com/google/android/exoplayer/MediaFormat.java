// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the called member of its
// MediaFormat, the track's language; the engine fills it from media3's Format.
package com.google.android.exoplayer;

public final class MediaFormat {
    /** The track's language as an IETF BCP 47 tag, or null if unknown. */
    public final String language;

    public MediaFormat(String language) {
        this.language = language;
    }
}
