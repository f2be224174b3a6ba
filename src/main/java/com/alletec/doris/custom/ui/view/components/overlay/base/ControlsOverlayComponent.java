/*
 * Base type for the scrim behind the controls over any BaseView; it adds nothing to BaseComponent
 * except a shared EMPTY instance built with a null view.
 */
package com.alletec.doris.custom.ui.view.components.overlay.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class ControlsOverlayComponent<T extends BaseView> extends BaseComponent<T> {

    public static final ControlsOverlayComponent<BaseView> EMPTY = new ControlsOverlayComponent<BaseView>(null) {};

    public ControlsOverlayComponent(T view) {
        super(view);
    }
}
