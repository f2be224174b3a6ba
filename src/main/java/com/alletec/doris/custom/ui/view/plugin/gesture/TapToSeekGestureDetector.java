/*
 * Recognises short taps on the left or right half of the screen and hands them to a
 * TapToSeekGestureHelper, which groups them into rewind or forward seeks of ten seconds per tap.
 * Taps count only while the last state passed to onStateChanged is controls, uiHidden, seeking or
 * fastSeeking. The starting state none blocks every tap until that first call. Each direction can
 * be switched off separately.
 */
package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.utils.ScreenUtils;

public class TapToSeekGestureDetector {

    private final TapToSeekGestureHelper seekGestureHelper;
    private final float touchSlop;

    private ViewStateManager.State state = ViewStateManager.State.none;
    private float initialTouchX;
    private float initialTouchY;
    private boolean rewindEnabled = true;
    private boolean forwardEnabled = true;

    public TapToSeekGestureDetector(Context context, TapToSeekGestureHelper.Listener listener) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The helper uses a 10000 ms step and excludes single taps, so the first tap only arms it
        // and seeking begins with the second.
        seekGestureHelper = new TapToSeekGestureHelper(listener, 10000, false);
    }

    public void onTouchEvent(MotionEvent event) {
        if (!state.isOneOf(ViewStateManager.State.controls, ViewStateManager.State.uiHidden, ViewStateManager.State.seeking, ViewStateManager.State.fastSeeking)) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept so the up event can tell a tap from a drag.
                this.initialTouchX = Math.abs(event.getRawX());
                this.initialTouchY = Math.abs(event.getRawY());
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch is no tap.
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = Math.abs(this.initialTouchX - Math.abs(event.getRawX()));
                float deltaY = Math.abs(this.initialTouchY - Math.abs(event.getRawY()));
                //It's not a tap, it's a movement
                if (deltaX > this.touchSlop || deltaY > this.touchSlop) {
                    return;
                }
                //0: nothing; 1: forward; -1 rewind
                int direction = -1;
                // Example: with a screen width of 1080 the split is 540, so an x of 540.7
                // truncates to 540 and rewinds, while 541 goes forward.
                if ((int) event.getX() > ScreenUtils.getScreenWidth() / 2) {
                    direction = 1;
                }
                if (direction == 1 && !forwardEnabled) {
                    return;
                }
                if (direction == -1 && !rewindEnabled) {
                    return;
                }
                seekGestureHelper.onTap(event.getEventTime(), direction);
                break;
        }
    }

    public void onStateChanged(ViewStateManager.State state) {
        this.state = state;
    }

    public void enableRewind(boolean enable) {
        rewindEnabled = enable;
    }

    public void enableForward(boolean enable) {
        forwardEnabled = enable;
    }
}
