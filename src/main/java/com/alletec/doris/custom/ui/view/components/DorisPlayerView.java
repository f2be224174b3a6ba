/*
 * Player view that builds its parts through overridable factory methods: the view components, the
 * overlay and the view plugins. createOverlay chooses an overlay from the content views the
 * factory offers, createComponents receives the overlay held by the base class, and
 * createViewPlugins passes the Chromecast manager and view model to the plugins factory.
 */
package com.alletec.doris.custom.ui.view.components;

import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.overlay.ExpandedOverlay;
import com.alletec.doris.custom.ui.view.overlay.FullOverlay;
import com.alletec.doris.custom.ui.view.overlay.SideOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;
import com.alletec.doris.custom.ui.view.plugin.ViewPlugins;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class DorisPlayerView extends PlayerView {
    public DorisPlayerView(DorisCoordinatorLayout rootView,
                           OverlayViewFactory overlayViewFactory,
                           ViewChromecastManager viewChromecastManager,
                           MainViewModel viewModel) {
        super(rootView, overlayViewFactory, viewChromecastManager, viewModel);
    }

    @Override
    public PlayerViewComponents createComponents() {
        // Passes the inherited overlay field, so its value at call time is what the components
        // receive.
        return new DorisPlayerViewComponents(rootView, this, overlay, viewModel);
    }

    // Picks the overlay type from whichever content views the factory provides.
    @Override
    public BaseOverlay createOverlay() {
        IOverlayContentView sideView = overlayViewFactory.getSideView();
        IOverlayContentView bottomView = overlayViewFactory.getBottomView();
        // With both side and bottom views, the expanded overlay also needs the content frame and
        // surface view.
        if (sideView != null && bottomView != null) {
            return new ExpandedOverlay(getContentFrame(), getSurfaceView(), sideView, bottomView);
        } else if(sideView != null) {
            return new SideOverlay(sideView, 0.48f);
        }

        // Reached only when there is no side view, so a bottom view on its own is ignored and only
        // the full view is tried.
        IOverlayContentView fullView = overlayViewFactory.getFullView();
        if (fullView != null) {
            return new FullOverlay(fullView);
        }

        // Null when the factory gives neither a side view nor a full view, so anything using the
        // overlay must allow for null.
        return null;
    }

    @Override
    public ViewPlugins createViewPlugins(ViewChromecastManager chromecastManager) {
        return ViewPlugins.ViewPluginsFactory.create(this, chromecastManager, viewModel);
    }
}
