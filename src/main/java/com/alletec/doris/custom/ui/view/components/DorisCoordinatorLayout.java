/*
 * CoordinatorLayout that can be told to stop intercepting touches and that, in landscape, also
 * counts a proxy view's area as a hit for any child. Landscape is read from ScreenUtils at
 * construction and updated on each configuration change, so the proxy view only takes part while
 * landscape holds. setProxyView and disableInterceptingTouchEvents can be called at any time and
 * take effect on the next touch.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alletec.doris.custom.utils.ScreenUtils;

public class DorisCoordinatorLayout extends CoordinatorLayout {
    private boolean disableInterceptingTouchEvents;
    private boolean enableProxyView;
    private View proxyView;

    public DorisCoordinatorLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public DorisCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DorisCoordinatorLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Reads the orientation at construction because onConfigurationChanged only runs on later
        // changes.
        enableProxyView = ScreenUtils.isLandscape(getContext());
    }

    public void disableInterceptingTouchEvents(boolean disableInterceptingTouchEvents) {
        this.disableInterceptingTouchEvents = disableInterceptingTouchEvents;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch to the children, so the coordinator's own
        // interception is bypassed.
        if (disableInterceptingTouchEvents) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean isPointInChildBounds(@NonNull View child, int x, int y) {
        // A hit in the child's own bounds wins; the proxy is only a fallback.
        if (super.isPointInChildBounds(child, x, y)) {
            return true;
        }
        // With no proxy set, or in portrait, behaviour matches the plain CoordinatorLayout.
        if (proxyView != null && enableProxyView) {
            // The proxy's bounds come from the same parent call, in this layout's coordinates, and
            // are used in place of the child's.
            return super.isPointInChildBounds(proxyView, x, y);
        }
        return false;
    }

    @Override
    protected void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        enableProxyView = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public void setProxyView(View proxyView) {
        this.proxyView = proxyView;
    }
}
