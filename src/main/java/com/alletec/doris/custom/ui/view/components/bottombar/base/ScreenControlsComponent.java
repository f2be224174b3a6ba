/*
 * Base for screen-controls components that pairs a view with an output, which starts as a no-op
 * until setOutput replaces it.
 */
package com.alletec.doris.custom.ui.view.components.bottombar.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class ScreenControlsComponent<T extends BaseView> extends BaseComponent<T> implements IScreenControlsComponent.Input {

    /**
     * A shared instance built with a null view.
     */
    public static final ScreenControlsComponent<BaseView> EMPTY = new ScreenControlsComponent<BaseView>(null) {};

    public IScreenControlsComponent.Output output;

    public ScreenControlsComponent(T view) {
        super(view);
        // A no-op Output, so onFullScreen can be called before setOutput.
        this.output = new IScreenControlsComponent.Output() {};
    }

    public void setOutput(IScreenControlsComponent.Output output) {
        this.output = output;
    }
}
