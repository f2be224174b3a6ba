/*
 * Groups rapid taps into one seek. With single taps excluded, the first tap only starts a 300 ms
 * window. Each further tap inside the window adds incrementMs times the side to a running total
 * and restarts the window. When a window expires, endSeekRunnable reports the total if a seek
 * began, then resets the count and total for a new gesture.
 */
package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.os.Handler;

public class TapToSeekGestureHelper {

    private static final long TIME_OUT_MS = 300;

    private final Listener listener;
    private final long incrementMs;
    private final boolean includeSingleTap;
    private final Handler handler;
    private final Runnable endSeekRunnable;

    private long lastTapTime;
    private long seekTimeMillis;
    private int tapCount;
    private boolean seekStarted;

    public TapToSeekGestureHelper(Listener listener, long incrementMs, boolean includeSingleTap) {
        this.listener = listener;
        this.incrementMs = incrementMs;
        this.includeSingleTap = includeSingleTap;
        // Posts to the looper of the thread that builds the helper, so the end callback runs on
        // that thread.
        this.handler = new Handler();
        this.endSeekRunnable = () -> {
            if (seekStarted) {
                listener.onSeekEnded(seekTimeMillis);
            }
            tapCount = 0;
            seekTimeMillis = 0;
            seekStarted = false;
        };
    }

    public void onTap(long tapTimeStamp, int side) {
        if (tapCount == 0 && !includeSingleTap) {
            /* Make a note of the initial tap */
            lastTapTime = tapTimeStamp;
            /* Need to keep track of both rewinds and fast-forwards */
            seekTimeMillis = 0;
            /* Counting the taps to start multiple seeks */
            tapCount++;
            handler.postDelayed(endSeekRunnable, TIME_OUT_MS);
        } else if (tapTimeStamp - lastTapTime > TIME_OUT_MS && !includeSingleTap) {
            tapCount = 0;
        } else {
            handler.removeCallbacks(endSeekRunnable);
            lastTapTime = tapTimeStamp;
            // Example with a 10000 ms step: a second tap on side 1 makes the total 10000, and a
            // third on side -1 brings it back to 0.
            seekTimeMillis += incrementMs * side;
            if (!seekStarted) {
                listener.onSeekStarted();
                seekStarted = true;
            }
            listener.onSeekTimeChanged(seekTimeMillis, incrementMs * side);
            handler.postDelayed(endSeekRunnable, TIME_OUT_MS);
        }
    }

    public interface Listener {
        void onSeekStarted();

        void onSeekTimeChanged(long seekTimeMillis, long increment);

        void onSeekEnded(long seekTimeMillis);
    }
}
