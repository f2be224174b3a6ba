/*
 * Base type for watermarks over any BaseView; it adds nothing to BaseComponent except a shared
 * EMPTY instance built with a null view.
 */
package com.alletec.doris.custom.ui.view.components.watermark.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class WatermarkComponent<T extends BaseView> extends BaseComponent<T> {

    public static final WatermarkComponent<BaseView> EMPTY = new WatermarkComponent<BaseView>(null) {};

    public WatermarkComponent(T view) {
        super(view);
    }
}
