package com.alletec.doris.custom.ui.view.components.base;

/**
 * What the appearance manager calls on a component, or on a proxy that wraps one.
 */
public interface IBaseComponentInput {

    /**
     * Overriders call super and add their own work, as the channel logo and resume components do.
     */
    void show();

    void hide();
}
