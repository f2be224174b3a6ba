package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.view.MotionEvent;

/**
 * Recognises the hidden gesture that opens the developer settings: TAP_COUNT taps, each within
 * TAP_INTERVAL_MS of the one before. The listener hears it once.
 */
public class DevSettingsGestureDetector {

    private static final int TAP_COUNT = 5;
    private static final long TAP_INTERVAL_MS = 500;

    private final Listener listener;
    private int taps;
    private long lastTapTime;
    private boolean enabled;

    public DevSettingsGestureDetector(Listener listener) {
        this.listener = listener;
    }

    /** Always consumes the event, so the whole tap reaches this detector. */
    public boolean onTouchEvent(MotionEvent event) {
        // Only finger lifts count as taps; once enabled, all taps are ignored so the listener is
        // never called twice.
        if (event.getActionMasked() != MotionEvent.ACTION_UP || enabled) {
            return true;
        }
        // A gap over TAP_INTERVAL_MS restarts the count at 1. E.g. taps at 0, 400 and 800 ms count
        // 3; one at 1400 ms starts again at 1.
        taps = (taps > 0 && event.getEventTime() - lastTapTime <= TAP_INTERVAL_MS) ? taps + 1 : 1;
        lastTapTime = event.getEventTime();
        if (taps == TAP_COUNT) {
            enabled = true;
            listener.onEnableDevSettings();
        }
        return true;
    }

    public interface Listener {
        void onEnableDevSettings();
    }
}
