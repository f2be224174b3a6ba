// Stand-in for ExoPlayer 1 (com.google.android.exoplayer, not served): the called members of its
// Util, handing the work to media3.
package com.google.android.exoplayer.util;

import android.content.Context;
import android.graphics.Point;

public final class Util {
    private Util() {}

    /** The display's size in pixels in its current mode. */
    public static Point getPhysicalDisplaySize(Context context) {
        return androidx.media3.common.util.Util.getCurrentDisplayModeSize(context);
    }
}
