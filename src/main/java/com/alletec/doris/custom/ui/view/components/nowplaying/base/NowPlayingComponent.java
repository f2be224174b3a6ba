package com.alletec.doris.custom.ui.view.components.nowplaying.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * Callers reach EMPTY as NowPlayingComponent.Companion.getEMPTY(), so it is held by a Companion
 * instance rather than a static field of this class.
 */
public abstract class NowPlayingComponent<T extends BaseView> extends BaseComponent<T> {

    /**
     * The only instance; the private constructor keeps others from being made.
     */
    public static final Companion Companion = new Companion();

    public NowPlayingComponent(T view) {
        super(view);
    }

    /**
     * Called on live position updates; on the edge the view reads "Playing Live".
     */
    public void setIsOnLiveEdge(boolean isOnLiveEdge) {

    }

    /**
     * Called after the metadata view model received a new title and programme times.
     */
    public void updateProgramInfo() {

    }

    public static final class Companion {

        /**
         * Has a null view like the other EMPTY placeholders, and is built when Companion is first
         * loaded.
         */
        private static final NowPlayingComponent<BaseView> EMPTY = new NowPlayingComponent<BaseView>(null) {};

        private Companion() {
        }

        /**
         * Always returns the same instance.
         */
        public NowPlayingComponent<BaseView> getEMPTY() {
            return EMPTY;
        }
    }
}
