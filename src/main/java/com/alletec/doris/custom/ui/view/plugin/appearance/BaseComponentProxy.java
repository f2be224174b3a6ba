package com.alletec.doris.custom.ui.view.plugin.appearance;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.IBaseComponentInput;

/**
 * Wraps a component to change how it is shown or hidden. A proxy equals its component and any
 * other proxy of it, so the appearance lists can remove a component whether or not it is wrapped.
 */
public abstract class BaseComponentProxy implements IBaseComponentInput {

    protected final BaseComponent<?> component;

    public BaseComponentProxy(BaseComponent<?> component) {
        this.component = component;
    }

    public BaseComponent<?> getComponent() {
        return component;
    }

    @Override
    public boolean equals(Object obj) {
        // Unwraps the other proxy, so two proxies of one component are equal.
        if (obj instanceof BaseComponentProxy) {
            return component.equals(((BaseComponentProxy) obj).getComponent());
        }
        // Against a bare component this is equal when it is the wrapped one.
        return component.equals(obj);
    }

    @Override
    public int hashCode() {
        // Same hash as the component, so hash sets and maps match either form.
        return component.hashCode();
    }
}
