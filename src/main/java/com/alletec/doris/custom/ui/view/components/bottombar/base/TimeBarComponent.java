/*
 * Base for time-bar components that pairs a view with an output, which starts as a no-op until
 * setOutput replaces it.
 */
package com.alletec.doris.custom.ui.view.components.bottombar.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class TimeBarComponent<T extends BaseView> extends BaseComponent<T> implements ITimeBarComponent.Input {

    /**
     * A shared instance built with a null view.
     */
    public static final TimeBarComponent<BaseView> EMPTY = new TimeBarComponent<BaseView>(null) {};

    public ITimeBarComponent.Output output;

    public TimeBarComponent(T view) {
        super(view);
        // This anonymous class compiles only because every ITimeBarComponent.Output method has a
        // default body.
        this.output = new ITimeBarComponent.Output() {};
    }

    public void setOutput(ITimeBarComponent.Output output) {
        this.output = output;
    }
}
