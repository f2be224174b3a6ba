package com.alletec.doris.custom.ui.view.components.overlay;

import androidx.annotation.Nullable;

import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

/**
 * Implemented by the host: the content of the external overlay. Each getter is called once while
 * the player view is built; a side view gives a side overlay (or an expanded one together with a
 * bottom view), otherwise a full view gives a full overlay, and none gives no overlay.
 */
public interface OverlayViewFactory {

    /**
     * Asked first; a non-null result picks a side overlay.
     */
    @Nullable
    IOverlayContentView getSideView();

    /**
     * Counts only together with a side view.
     */
    @Nullable
    IOverlayContentView getBottomView();

    /**
     * Used only when getSideView returns null.
     */
    @Nullable
    IOverlayContentView getFullView();
}
