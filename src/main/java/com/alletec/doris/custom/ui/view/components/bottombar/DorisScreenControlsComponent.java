/*
 * Routes full-screen button taps to the inherited output. On rotation it swaps the icon: portrait
 * gets ic_fullscreen_on and landscape ic_fullscreen_off.
 */
package com.alletec.doris.custom.ui.view.components.bottombar;

import com.alletec.doris.custom.ui.view.components.bottombar.base.ScreenControlsComponent;

public class DorisScreenControlsComponent extends ScreenControlsComponent<DorisScreenControlsView> {

    public DorisScreenControlsComponent(DorisScreenControlsView view) {
        super(view);

        view.fullScreenButton.setOnClickListener(v -> output.onFullScreen());
    }

    @Override public void onRotation(boolean isLandscape) {
        view.toggleFullScreen(!isLandscape);
    }
}
