/*
 * Base type for loading indicators over any BaseView; it adds nothing to BaseComponent except a
 * shared EMPTY instance built with a null view.
 */
package com.alletec.doris.custom.ui.view.components.loading.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class LoadingComponent<T extends BaseView> extends BaseComponent<T> {

    public static final LoadingComponent<BaseView> EMPTY = new LoadingComponent<BaseView>(null) {};

    public LoadingComponent(T view) {
        super(view);
    }
}
