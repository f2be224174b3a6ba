/*
 * Feeds each touch event to three detectors and maps their results onto one Output: a confirmed
 * single tap, a pinch in or out, and the start, progress and end of a tap-to-seek. As a state
 * listener it passes each new view state to the seek detector, which uses it to decide whether
 * taps may seek. The rewind and forward switches are likewise passed straight through.
 */
package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.core.view.GestureDetectorCompat;

import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;

public class ViewGestureManager implements ViewStateManager.StateListener {

    /**
     * A do-nothing default lets the detectors report before setOutput is called, with no null
     * check needed.
     */
    private Output output = new Output() {
    };
    private GestureDetector.SimpleOnGestureListener simpleGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // A confirmed single tap comes with the down event, or with the up event when the
            // finger was held past the double-tap timeout.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getActionMasked() != MotionEvent.ACTION_UP) {
                return false;
            }
            output.onTap();
            return true;
        }
    };
    /**
     * Field initialisers run before the constructor body, so these listeners already exist when
     * the constructor passes them to the detectors.
     */
    private PinchGestureDetector pinchGestureDetector = new PinchGestureDetector(new PinchGestureDetector.PinchGestureListener() {
        @Override
        public void onPinchOut() {
            output.onPinchOut();
        }

        @Override
        public void onPinchIn() {
            output.onPinchIn();
        }
    });
    /**
     * Relays seek progress unchanged; the increment is the signed step of the latest tap.
     */
    private TapToSeekGestureHelper.Listener seekGestureListener = new TapToSeekGestureHelper.Listener() {
        @Override
        public void onSeekStarted() {
            output.onSeekStarted();
        }

        @Override
        public void onSeekTimeChanged(long seekTimeMillis, long increment) {
            output.onSeekTimeChanged(seekTimeMillis, increment);
        }

        @Override
        public void onSeekEnded(long seekTimeMillis) {
            output.onSeekEnded(seekTimeMillis);
        }
    };

    private final GestureDetectorCompat tapGestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private final TapToSeekGestureDetector seekGestureDetector;

    public ViewGestureManager(Context context) {
        this.tapGestureDetector = new GestureDetectorCompat(context, simpleGestureListener);
        this.scaleGestureDetector = new ScaleGestureDetector(context, pinchGestureDetector);
        this.seekGestureDetector = new TapToSeekGestureDetector(context, seekGestureListener);
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /**
     * Every event reaches all three detectors, so one touch can both confirm a tap and count
     * toward a seek; no detector consumes an event and hides it from the others.
     */
    public void onTouchEvent(MotionEvent event) {
        tapGestureDetector.onTouchEvent(event);
        seekGestureDetector.onTouchEvent(event);
        scaleGestureDetector.onTouchEvent(event);
    }

    public void enableRewindSeekGestureDetection(boolean enable) {
        seekGestureDetector.enableRewind(enable);
    }

    public void enableForwardSeekGestureDetection(boolean enable) {
        seekGestureDetector.enableForward(enable);
    }

    @Override
    public void onStateChanged(ViewStateManager.State state) {
        seekGestureDetector.onStateChanged(state);
    }

    /**
     * Each callback has an empty default, so an implementation overrides only the gestures it
     * needs.
     */
    public interface Output {
        default void onSeekStarted() {
        }

        default void onSeekTimeChanged(long seekTimeMillis, long increment) {
        }

        default void onSeekEnded(long seekTimeMillis) {
        }

        default void onTap() {
        }

        default void onPinchOut() {
        }

        default void onPinchIn() {
        }
    }
}
