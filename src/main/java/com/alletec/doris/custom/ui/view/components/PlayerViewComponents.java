/*
 * Holds the player's UI component slots, each starting as its type's EMPTY instance so an unset
 * slot is never null, together with the views and view model the components are built from. The
 * constructor stores the root, parent view, overlay and view model, then calls initComponents,
 * where a subclass fills the slots it uses. PlayerView creates it through createComponents, passes
 * configuration changes to it and pads its top and bottom bar containers around display cutouts.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.res.Configuration;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.base.ScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.base.TimeBarComponent;
import com.alletec.doris.custom.ui.view.components.channellogo.base.ChannelLogoComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.DelayedLoadControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.PlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.base.RestartControlsComponent;
import com.alletec.doris.custom.ui.view.components.dim.base.DimOverlayComponent;
import com.alletec.doris.custom.ui.view.components.error.base.ErrorOverlayComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.base.ExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.loading.base.LoadingComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.base.NerdStatsComponent;
import com.alletec.doris.custom.ui.view.components.nowplaying.base.NowPlayingComponent;
import com.alletec.doris.custom.ui.view.components.overlay.base.ControlsOverlayComponent;
import com.alletec.doris.custom.ui.view.components.playlist.base.PlaylistComponent;
import com.alletec.doris.custom.ui.view.components.thumbnail.base.ContentThumbnailComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.CloseButtonComponent;
import com.alletec.doris.custom.ui.view.components.topbar.base.TopBarComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.base.WatchFromComponent;
import com.alletec.doris.custom.ui.view.components.watermark.base.WatermarkComponent;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * Class responsible by the initialisation and management of all visible UI components.
 */
public abstract class PlayerViewComponents {

    // Components
    public ControlsOverlayComponent<?> overlay = ControlsOverlayComponent.EMPTY;
    /**
     * Like overlay above, each slot defaults to an EMPTY instance, so callers can use any slot
     * without a null check whether or not initComponents replaced it.
     */
    public DimOverlayComponent<?> dim = DimOverlayComponent.EMPTY;
    public PlaybackControlsComponent<?> controls = PlaybackControlsComponent.EMPTY;
    public LoadingComponent<?> loading = LoadingComponent.EMPTY;
    public TopBarComponent<?> topBar = TopBarComponent.EMPTY;
    public TimeBarComponent<?> timeBar = TimeBarComponent.EMPTY;
    public ScreenControlsComponent<?> screenControls = ScreenControlsComponent.EMPTY;
    public DelayedLoadControlsComponent<?> delayedLoadControls = DelayedLoadControlsComponent.EMPTY;
    public RestartControlsComponent<?> restartControls = RestartControlsComponent.EMPTY;
    public PlaylistComponent<?> playlist = PlaylistComponent.EMPTY;
    public ContentThumbnailComponent<?> thumbnail = ContentThumbnailComponent.EMPTY;
    public CloseButtonComponent<?> close = CloseButtonComponent.EMPTY;
    public WatermarkComponent<?> watermark = WatermarkComponent.EMPTY;
    public ErrorOverlayComponent<?> error = ErrorOverlayComponent.EMPTY;
    public NerdStatsComponent<?> nerdStats = NerdStatsComponent.EMPTY;
    public ExternalOverlayComponent<?> externalOverlay = ExternalOverlayComponent.EMPTY;
    public WatchFromComponent<?> watchFrom = WatchFromComponent.EMPTY;
    /**
     * These two EMPTY values live on Kotlin companion objects and are read through their generated
     * getters.
     */
    public NowPlayingComponent<?> nowPlaying = NowPlayingComponent.Companion.getEMPTY();
    public ChannelLogoComponent<?> channelLogo = ChannelLogoComponent.Companion.getEMPTY();

    protected ConstraintLayout parentView;
    protected CoordinatorLayout rootView;
    /**
     * Not assigned in this class; PlayerView reads both when padding around a display cutout, so a
     * subclass sets them, for example in initComponents.
     */
    protected ConstraintLayout topBarContainer;
    protected ConstraintLayout bottomBarContainer;

    protected BaseOverlay baseOverlay;
    protected MainViewModel mainViewModel;

    /**
     * The fields are stored before initComponents runs so it can use them. Since that call happens
     * inside this constructor, fields declared in a subclass are not yet initialized while it
     * runs.
     */
    public PlayerViewComponents(
            CoordinatorLayout rootView, ConstraintLayout parentView, BaseOverlay baseOverlay, MainViewModel mainViewModel
    ) {
        this.rootView = rootView;
        this.parentView = parentView;
        this.baseOverlay = baseOverlay;
        this.mainViewModel = mainViewModel;
        initComponents();
    }

    protected abstract void initComponents();

    /**
     * Answers whether one given component is currently visible; the rule for that is left to
     * subclasses.
     */
    public abstract boolean isVisible(BaseComponent<?> component);

    /**
     * Called from PlayerView.onConfigurationChanged, before its config-change plugin sees the same
     * change.
     */
    public abstract void onConfigurationChanged(Configuration newConfig);
}
