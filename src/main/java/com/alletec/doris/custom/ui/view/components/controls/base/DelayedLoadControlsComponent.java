/*
 * Base for a component on a BaseView that reports onResume and onRestart through a replaceable
 * Output; until setOutput is called, output is an anonymous instance whose default methods do
 * nothing.
 */
package com.alletec.doris.custom.ui.view.components.controls.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class DelayedLoadControlsComponent<T extends BaseView> extends BaseComponent<T> implements IDelayedLoadControlsComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final DelayedLoadControlsComponent<BaseView> EMPTY = new DelayedLoadControlsComponent<BaseView>(null) {};

    public IDelayedLoadControlsComponent.Output output;

    public DelayedLoadControlsComponent(T view) {
        super(view);
        this.output = new IDelayedLoadControlsComponent.Output() {};
    }

    public void setOutput(IDelayedLoadControlsComponent.Output output) {
        this.output = output;
    }
}
