/*
 * Base type for poster components over any BaseView. It adds only a shared EMPTY instance with a
 * null view, and subclasses may override show, as the Doris one does.
 */
package com.alletec.doris.custom.ui.view.components.thumbnail.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class ContentThumbnailComponent<T extends BaseView> extends BaseComponent<T> {

    public static final ContentThumbnailComponent<BaseView> EMPTY = new ContentThumbnailComponent<BaseView>(null) {};

    public ContentThumbnailComponent(T view) {
        super(view);
    }
}
