/*
 * Base for watch-from components. It holds a replaceable output listener that starts as a no-op,
 * so clicks can be reported before a real listener is set.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class WatchFromComponent<T extends BaseView> extends BaseComponent<T> implements IWatchFromComponent.Input {

    /**
     * A shared instance with a null view whose Input method keeps its empty default.
     */
    public static final WatchFromComponent<BaseView> EMPTY = new WatchFromComponent<BaseView>(null) {};

    public IWatchFromComponent.Output output;

    public WatchFromComponent(T view) {
        super(view);
        this.output = new IWatchFromComponent.Output() {};
    }

    public void setOutput(IWatchFromComponent.Output output) {
        this.output = output;
    }
}
