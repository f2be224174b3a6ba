package com.alletec.doris.custom.ui.view.components.channellogo.base;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;

/**
 * Callers reach EMPTY as ChannelLogoComponent.Companion.getEMPTY(), so it is held by a Companion
 * instance rather than a static field of this class.
 */
public abstract class ChannelLogoComponent<T extends BaseView> extends BaseComponent<T> {

    /**
     * Created when the class loads; the private Companion constructor keeps this the only
     * instance.
     */
    public static final Companion Companion = new Companion();

    public ChannelLogoComponent(T view) {
        super(view);
    }

    public static final class Companion {

        /**
         * A null view, a placeholder like the EMPTY of the other components.
         */
        private static final ChannelLogoComponent<BaseView> EMPTY = new ChannelLogoComponent<BaseView>(null) {};

        private Companion() {
        }

        public ChannelLogoComponent<BaseView> getEMPTY() {
            return EMPTY;
        }
    }
}
