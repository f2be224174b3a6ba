/*
 * Base for error overlays on a BaseView that report to an IErrorOverlayComponent.Output. The
 * output starts as an empty anonymous implementation, so calls made before setOutput run the
 * interface's default methods.
 */
package com.alletec.doris.custom.ui.view.components.error.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class ErrorOverlayComponent<T extends BaseView> extends BaseComponent<T> implements IErrorOverlayComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final ErrorOverlayComponent<BaseView> EMPTY = new ErrorOverlayComponent<BaseView>(null) {};

    public IErrorOverlayComponent.Output output;

    public ErrorOverlayComponent(T view) {
        super(view);
        this.output = new IErrorOverlayComponent.Output() {};
    }

    public void setOutput(IErrorOverlayComponent.Output output) {
        this.output = output;
    }
}
