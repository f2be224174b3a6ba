/*
 * Builds one set of view plugins for a player view and wires the ones that react to state changes.
 * Callers read the managers through the public fields. The factory is the only way to get an
 * instance, because the constructor is private. The Chromecast manager is supplied by the caller,
 * while every other manager is created fresh on each call.
 */
package com.alletec.doris.custom.ui.view.plugin;

import com.alletec.doris.custom.ui.view.components.PlayerView;
import com.alletec.doris.custom.ui.view.plugin.appearance.ViewAppearanceManager;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.plugin.configChange.ViewConfigChangePlugin;
import com.alletec.doris.custom.ui.view.plugin.gesture.ViewGestureManager;
import com.alletec.doris.custom.ui.view.plugin.nerdstats.ViewNerdStatsManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewStateManager;
import com.alletec.doris.custom.ui.view.plugin.viewstate.ViewTimerManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

public class ViewPlugins {

    public ViewAppearanceManager appearanceManager;
    public ViewGestureManager gestureManager;
    public ViewStateManager viewStateManager;
    public ViewTimerManager viewTimerManager;
    public ViewChromecastManager viewChromecastManager;
    public ViewNerdStatsManager viewNerdStatsManager;
    public ViewConfigChangePlugin viewConfigChangePlugin;

    /**
     * Private so that instances come only from ViewPluginsFactory.create, which fills every field
     * before returning.
     */
    private ViewPlugins() {

    }

    public static class ViewPluginsFactory {

        /**
         * Each call builds new managers, so two players sharing one Chromecast manager still get
         * separate appearance, gesture, state and timer managers.
         */
        public static ViewPlugins create(PlayerView playerView, ViewChromecastManager viewChromecastManager, MainViewModel viewModel) {
            ViewAppearanceManager viewAppearanceManager = new ViewAppearanceManager(playerView, viewModel);
            ViewGestureManager viewGestureManager = new ViewGestureManager(playerView.getContext());
            ViewStateManager viewStateManager = new ViewStateManager();
            // The timer and nerd-stats managers receive fixed long arguments, 4000 and 1000, that
            // cannot be set from outside this method.
            ViewTimerManager viewTimerManager = new ViewTimerManager(4000L);
            ViewNerdStatsManager viewNerdStatsManager = new ViewNerdStatsManager(1000L);
            ViewConfigChangePlugin viewConfigChangePlugin = new ViewConfigChangePlugin();

            // Only the appearance, timer and gesture managers are registered with the state
            // manager; the nerd-stats, config-change and Chromecast managers are not wired to
            // state changes here.
            viewStateManager.addStateListener(viewAppearanceManager);
            viewStateManager.addStateListener(viewTimerManager);
            viewStateManager.addStateListener(viewGestureManager);

            ViewPlugins viewPlugins = new ViewPlugins();
            viewPlugins.appearanceManager = viewAppearanceManager;
            viewPlugins.gestureManager = viewGestureManager;
            viewPlugins.viewStateManager = viewStateManager;
            viewPlugins.viewTimerManager = viewTimerManager;
            // Stored as given rather than built here, so its lifetime belongs to the caller.
            viewPlugins.viewChromecastManager = viewChromecastManager;
            viewPlugins.viewNerdStatsManager = viewNerdStatsManager;
            viewPlugins.viewConfigChangePlugin = viewConfigChangePlugin;

            return viewPlugins;
        }
    }
}
