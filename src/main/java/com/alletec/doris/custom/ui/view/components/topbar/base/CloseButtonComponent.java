/*
 * Base for close buttons on a BaseView that report to an ICloseButtonComponent.Output. The output
 * starts as an empty anonymous implementation, so a close reported before setOutput does nothing.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class CloseButtonComponent<T extends BaseView> extends BaseComponent<T> implements ICloseButtonComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final CloseButtonComponent<BaseView> EMPTY = new CloseButtonComponent<BaseView>(null) {};

    public ICloseButtonComponent.Output output;

    public CloseButtonComponent(T view) {
        super(view);
        this.output = new ICloseButtonComponent.Output() {};
    }

    public void setOutput(ICloseButtonComponent.Output output) {
        this.output = output;
    }
}
