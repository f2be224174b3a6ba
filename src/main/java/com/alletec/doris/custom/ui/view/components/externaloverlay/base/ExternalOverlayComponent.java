/*
 * Base for the external overlay on a BaseView, reporting to an IExternalOverlayComponent.Output.
 * The output starts as an empty anonymous implementation, so calls made before setOutput run only
 * the interface's default methods.
 */
package com.alletec.doris.custom.ui.view.components.externaloverlay.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class ExternalOverlayComponent<T extends BaseView> extends BaseComponent<T> implements IExternalOverlayComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final ExternalOverlayComponent<BaseView> EMPTY = new ExternalOverlayComponent<BaseView>(null) {};

    public IExternalOverlayComponent.Output output;

    public ExternalOverlayComponent(T view) {
        super(view);
        this.output = new IExternalOverlayComponent.Output() {};
    }

    public void setOutput(IExternalOverlayComponent.Output output) {
        this.output = output;
    }
}
