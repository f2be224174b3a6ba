/*
 * Base for playback controls on a BaseView that report to an IPlaybackControlsComponent.Output.
 * The output starts as an empty anonymous implementation, so calls made before setOutput run the
 * interface's default methods.
 */
package com.alletec.doris.custom.ui.view.components.controls.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

public abstract class PlaybackControlsComponent<T extends BaseView> extends BaseComponent<T> implements IPlaybackControlsComponent.Input {

    /**
     * Shared anonymous instance built with a null view.
     */
    public static final PlaybackControlsComponent<BaseView> EMPTY = new PlaybackControlsComponent<BaseView>(null) {};

    public IPlaybackControlsComponent.Output output;

    public PlaybackControlsComponent(T view) {
        super(view);
        this.output = new IPlaybackControlsComponent.Output() {};
    }

    public void setOutput(IPlaybackControlsComponent.Output output) {
        this.output = output;
    }
}
