/*
 * Extends the material BottomSheetBehavior so that, when enabled, a single-finger vertical move
 * beyond the system touch slop is intercepted by the sheet even if the standard behavior would not
 * claim it. The starting Y is recorded on ACTION_DOWN and reset on up or cancel. Multi-touch
 * events and the disabled state go straight to the standard handling. The static from method
 * returns the instance stored in a view's CoordinatorLayout params.
 */
package com.alletec.doris.custom.ui.view.components.playlist.bottomsheet;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class DorisBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    private float initialTouchY;
    private boolean isEnabled;
    private final int touchSlop;

    public DorisBottomSheetBehavior(Context context, boolean isEnabled) {
        this.isEnabled = isEnabled;
        // The scaled touch slop is in pixels for this device and sets how far a finger must travel
        // before a move counts as a drag.
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setEnabled(boolean enable) {
        this.isEnabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(
            @NonNull CoordinatorLayout parent,
            @NonNull V child,
            MotionEvent event
    ) {
        if (!isEnabled) {
            return super.onInterceptTouchEvent(parent, child, event);
        }
        // Multi-finger gestures are left entirely to the standard behavior, and initialTouchY is
        // not updated for them.
        if (event.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(parent, child, event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The raw Y is in screen coordinates, so the distance stays correct even if the
                // sheet itself moves during the gesture.
                initialTouchY = Math.abs(event.getRawY());
                return super.onInterceptTouchEvent(parent, child, event);
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                initialTouchY = 0;
                return super.onInterceptTouchEvent(parent, child, event);
            }
            case MotionEvent.ACTION_MOVE: {
                // With touchSlop 24 and a down at raw Y 500, a move to 470 gives diffY 30 and is
                // intercepted without calling super. A move to 490 gives 10 and defers to super.
                // Direction is ignored, so up and down moves count alike.
                float diffY = Math.abs(initialTouchY - Math.abs(event.getRawY()));
                return diffY > touchSlop || super.onInterceptTouchEvent(parent, child, event);
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> DorisBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Throws IllegalArgumentException unless the view's params belong to a CoordinatorLayout
        // and carry this subclass; a plain BottomSheetBehavior is rejected too.
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof DorisBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        return (DorisBottomSheetBehavior<V>) behavior;
    }
}
