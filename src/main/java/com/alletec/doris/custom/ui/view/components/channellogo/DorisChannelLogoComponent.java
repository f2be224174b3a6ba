package com.alletec.doris.custom.ui.view.components.channellogo;

import com.alletec.doris.custom.ui.view.components.channellogo.base.ChannelLogoComponent;

public class DorisChannelLogoComponent extends ChannelLogoComponent<DorisChannelLogoView> {

    public DorisChannelLogoComponent(DorisChannelLogoView view) {
        super(view);
    }

    /**
     * Reloads on every show, since the logo URL changes with the programme info.
     */
    @Override
    public void show() {
        // Starts the image request before the view is shown, so a changed logo URL is loaded each
        // time.
        view.loadLogo();
        super.show();
    }
}
