/*
 * Base for top bars on a BaseView that report to an ITopBarComponent.Output. The output starts as
 * an empty anonymous implementation, so calls made before setOutput run the interface's defaults.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class TopBarComponent<T extends BaseView> extends BaseComponent<T> implements ITopBarComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final TopBarComponent<BaseView> EMPTY = new TopBarComponent<BaseView>(null) {};

    public ITopBarComponent.Output output;

    public TopBarComponent(T view) {
        super(view);
        this.output = new ITopBarComponent.Output() {};
    }

    public void setOutput(ITopBarComponent.Output output) {
        this.output = output;
    }
}
