/*
 * Base for playlist components on a BaseView that report to an IPlaylistComponent.Output. The
 * output starts as an empty anonymous implementation, so calls made before setOutput run the
 * interface's defaults.
 */
package com.alletec.doris.custom.ui.view.components.playlist.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class PlaylistComponent<T extends BaseView> extends BaseComponent<T> implements IPlaylistComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final PlaylistComponent<BaseView> EMPTY = new PlaylistComponent<BaseView>(null) {};

    public IPlaylistComponent.Output output;

    public PlaylistComponent(T view) {
        super(view);
        this.output = new IPlaylistComponent.Output() {};
    }

    public void setOutput(IPlaylistComponent.Output output) {
        this.output = output;
    }
}
