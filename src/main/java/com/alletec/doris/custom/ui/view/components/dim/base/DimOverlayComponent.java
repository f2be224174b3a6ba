/*
 * Base type for dim layers over any BaseView; it adds nothing to BaseComponent except a shared
 * EMPTY instance built with a null view.
 */
package com.alletec.doris.custom.ui.view.components.dim.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class DimOverlayComponent<T extends BaseView> extends BaseComponent<T> {

    public static final DimOverlayComponent<BaseView> EMPTY = new DimOverlayComponent<BaseView>(null) {};

    public DimOverlayComponent(T view) {
        super(view);
    }
}
