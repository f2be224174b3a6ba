package com.alletec.doris.custom.ui.view.plugin.nerdstats;

import android.os.Handler;
import android.os.Looper;

/**
 * While started, asks its output for new playback stats right away and then every interval, on
 * the main thread.
 */
public class ViewNerdStatsManager {

    private final long intervalMs;
    /**
     * Bound to the main looper, so every request runs on the main thread, whatever thread calls
     * start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            // Without an output the schedule keeps running; requests reach the output once
            // setOutput is called.
            if (output != null) {
                output.onRequestNerdStats();
            }
            // Reposts itself after each request, so the period is intervalMs plus the time the
            // output takes.
            handler.postDelayed(this, intervalMs);
        }
    };

    private Output output;
    private boolean started;

    public ViewNerdStatsManager(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /** Starting again while started keeps the one running schedule. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Posted rather than run directly, so the first request also runs on the main thread.
        handler.post(request);
    }

    public void stop() {
        started = false;
        // Removes the pending run; a later start posts afresh.
        handler.removeCallbacks(request);
    }

    public interface Output {
        void onRequestNerdStats();
    }
}
