/*
 * Collects the scale factors that a ScaleGestureDetector reports during one gesture. When the
 * gesture ends, it sends a single direction to the PinchGestureListener.
 */
package com.alletec.doris.custom.ui.view.plugin.gesture;

import android.view.ScaleGestureDetector;

/**
 * Reports a whole pinch once it ends: fingers spread apart is a pinch out, brought together a
 * pinch in.
 */
public class PinchGestureDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private final PinchGestureListener listener;
    private float scale = 1f;

    public PinchGestureDetector(PinchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Reset at each gesture start so the product covers only the current pinch.
        scale = 1f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The step factors multiply to the overall ratio; for example, 1.2 then 1.1 gives 1.32,
        // which is a pinch out.
        scale *= detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // A scale of exactly 1 reports nothing.
        if (scale > 1f) {
            listener.onPinchOut();
        } else if (scale < 1f) {
            listener.onPinchIn();
        }
    }

    public interface PinchGestureListener {
        void onPinchOut();

        void onPinchIn();
    }
}
