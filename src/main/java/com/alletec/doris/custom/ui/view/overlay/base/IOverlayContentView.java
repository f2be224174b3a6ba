package com.alletec.doris.custom.ui.view.overlay.base;

import android.view.View;

/**
 * A host view shown inside an overlay; it is told when the overlay shows and hides.
 */
public interface IOverlayContentView {

    /**
     * The Android view that holds this content.
     */
    View getAsView();

    /**
     * Called as the overlay shows; onHide is its counterpart.
     */
    void onShow();

    void onHide();
}
