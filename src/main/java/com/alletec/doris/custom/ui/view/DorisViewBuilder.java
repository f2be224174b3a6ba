/*
 * Static factory whose build always returns a new DorisPlayerView, exposed as PlayerView, from the
 * four collaborators given.
 */
package com.alletec.doris.custom.ui.view;

import com.alletec.doris.custom.ui.view.components.DorisCoordinatorLayout;
import com.alletec.doris.custom.ui.view.components.DorisPlayerView;
import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisViewBuilder {

    /**
     * Private so the class cannot be instantiated and build is its only use.
     */
    private DorisViewBuilder() {
    }

    public static PlayerView build(
            DorisCoordinatorLayout parentView,
            OverlayViewFactory overlayViewFactory,
            ViewChromecastManager viewChromecastManager,
            MainViewModel viewModel) {
        // Arguments pass through in the same order, unchecked, so nulls reach the DorisPlayerView
        // constructor.
        return new DorisPlayerView(parentView, overlayViewFactory, viewChromecastManager, viewModel);
    }
}
