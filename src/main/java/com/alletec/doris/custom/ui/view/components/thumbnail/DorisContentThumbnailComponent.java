package com.alletec.doris.custom.ui.view.components.thumbnail;

import com.alletec.doris.custom.ui.view.components.thumbnail.base.ContentThumbnailComponent;

public class DorisContentThumbnailComponent extends ContentThumbnailComponent<DorisContentThumbnailView> {

    public DorisContentThumbnailComponent(DorisContentThumbnailView view) {
        super(view);
    }

    /**
     * The poster is loaded when shown, so the URL in the metadata at that time is used.
     */
    @Override
    public void show() {
        // The load starts before super.show(), so it is requested before the view is shown.
        view.loadThumbnail();
        super.show();
    }
}
