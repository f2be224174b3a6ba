/*
 * Base for the stats overlay. Its inherited Input.updateStats does nothing unless a subclass
 * overrides it, and close events go out through output, which stays a no-op until setOutput
 * replaces it.
 */
package com.alletec.doris.custom.ui.view.components.nerdstats.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class NerdStatsComponent<T extends BaseView> extends BaseComponent<T> implements INerdStatsComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final NerdStatsComponent<BaseView> EMPTY = new NerdStatsComponent<BaseView>(null) {};

    public INerdStatsComponent.Output output;

    public NerdStatsComponent(T view) {
        super(view);
        this.output = new INerdStatsComponent.Output() {};
    }

    public void setOutput(INerdStatsComponent.Output output) {
        this.output = output;
    }
}
