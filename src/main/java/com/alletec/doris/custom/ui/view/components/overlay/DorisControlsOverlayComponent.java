/*
 * Binds DorisControlsOverlayView to the ControlsOverlayComponent base with no behaviour of its
 * own, so showing and hiding are inherited.
 */
package com.alletec.doris.custom.ui.view.components.overlay;

import com.alletec.doris.custom.ui.view.components.overlay.base.ControlsOverlayComponent;

/**
 * The gradient scrim behind the controls.
 */
public class DorisControlsOverlayComponent extends ControlsOverlayComponent<DorisControlsOverlayView> {

    public DorisControlsOverlayComponent(DorisControlsOverlayView view) {
        super(view);
    }
}
