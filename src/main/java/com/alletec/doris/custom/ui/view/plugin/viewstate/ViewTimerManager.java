package com.alletec.doris.custom.ui.view.plugin.viewstate;

import android.os.Handler;
import android.os.Looper;

/**
 * Hides the controls after a time without interaction: every state change restarts the timer,
 * which runs only while the controls state is shown.
 */
public class ViewTimerManager implements ViewStateManager.StateListener {

    private final long timeoutMs;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper.
     */
    private final Runnable timeout = () -> {
        if (this.output != null) {
            this.output.onUserInteractionTimeout();
        }
    };

    private Output output;

    public ViewTimerManager(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void stop() {
        // Cancels a pending timeout; the next state change can schedule another.
        handler.removeCallbacks(timeout);
    }

    @Override
    public void onStateChanged(ViewStateManager.State state) {
        // Cancelled first so at most one timeout is pending and one from an earlier state cannot
        // fire.
        handler.removeCallbacks(timeout);
        if (state == ViewStateManager.State.controls) {
            // E.g. with 5000 ms, controls shown at 0 ms and shown again at 3000 ms move the
            // timeout to 8000 ms.
            handler.postDelayed(timeout, timeoutMs);
        }
    }

    public interface Output {
        void onUserInteractionTimeout();
    }
}
