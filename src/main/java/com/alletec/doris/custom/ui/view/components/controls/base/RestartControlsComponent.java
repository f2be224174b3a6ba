/*
 * Base for restart controls on a BaseView that report to an IRestartControlsComponent.Output. The
 * output starts empty, so calls made before setOutput run only the interface's default methods.
 */
package com.alletec.doris.custom.ui.view.components.controls.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class RestartControlsComponent<T extends BaseView> extends BaseComponent<T> implements IRestartControlsComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final RestartControlsComponent<BaseView> EMPTY = new RestartControlsComponent<BaseView>(null) {};

    public IRestartControlsComponent.Output output;

    public RestartControlsComponent(T view) {
        super(view);
        this.output = new IRestartControlsComponent.Output() {};
    }

    public void setOutput(IRestartControlsComponent.Output output) {
        this.output = output;
    }
}
