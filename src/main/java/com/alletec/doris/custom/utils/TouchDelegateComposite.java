/*
 * Lets one parent view forward touches to several child views with enlarged hit areas, since a
 * view holds only one TouchDelegate. increaseHitArea builds one TouchDelegate per view after
 * layout and installs this composite, whose onTouchEvent offers every event to each of them.
 */
package com.alletec.doris.custom.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchDelegateComposite extends TouchDelegate {

    /**
     * The base delegate gets empty bounds because onTouchEvent is overridden without calling the
     * base handling.
     */
    private final static Rect emptyRect = new Rect();

    private final List<TouchDelegate> delegates = new ArrayList<>();

    public TouchDelegateComposite(View view) {
        super(emptyRect, view);
    }

    public void addDelegate(TouchDelegate delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        final float x = event.getX();
        final float y = event.getY();

        for (TouchDelegate delegate : delegates) {
            // Restores the original coordinates before each delegate, because a TouchDelegate
            // moves the event location when it forwards it.
            event.setLocation(x, y);
            // The call comes before || so no delegate is skipped after an earlier one has handled
            // the event.
            handled = delegate.onTouchEvent(event) || handled;
        }

        return handled;
    }

    public static void increaseHitArea(final int extendAmount, final View... views) {
        if (views.length == 0) {
            return;
        }

        final TouchDelegateComposite touchDelegateComposite =
                new TouchDelegateComposite(views[0]);
        final View parent = (View) views[0].getParent();
        // Posted to the parent so hit rectangles are read after layout; extendAmount 10 turns
        // 0,0,40,40 into -10,-10,50,50, and the composite replaces any delegate the parent already
        // had.
        parent.post(() -> {
            for (View view : views) {
                final Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= extendAmount;
                rect.left -= extendAmount;
                rect.bottom += extendAmount;
                rect.right += extendAmount;
                touchDelegateComposite.addDelegate(new TouchDelegate(rect, view));
            }
            parent.setTouchDelegate(touchDelegateComposite);
        });
    }
}
