/*
 * Builds and places every on-screen player component: initComponents creates each view, wraps it
 * in its component, assigns the matching field, and attaches it to either the ConstraintLayout
 * parent or the CoordinatorLayout root. All margins come from four cached values: RTL direction,
 * orientation, playlist presence and the edge margin derived from orientation. initComponents
 * computes them first, and onConfigurationChanged recomputes them on every call.
 * onConfigurationChanged repositions views only after isInitialized is set, which happens in a
 * task that initComponents posts behind the posted top and bottom bar attachments. isVisible
 * reports whether a component's view exists and is VISIBLE.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseComponent;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisScreenControlsComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisScreenControlsView;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBarComponent;
import com.alletec.doris.custom.ui.view.components.bottombar.DorisTimeBarView;
import com.alletec.doris.custom.ui.view.components.channellogo.DorisChannelLogoComponent;
import com.alletec.doris.custom.ui.view.components.channellogo.DorisChannelLogoView;
import com.alletec.doris.custom.ui.view.components.controls.DorisDelayedLoadControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisDelayedLoadControlsView;
import com.alletec.doris.custom.ui.view.components.controls.DorisPlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisPlaybackControlsView;
import com.alletec.doris.custom.ui.view.components.controls.DorisRestartControlsComponent;
import com.alletec.doris.custom.ui.view.components.controls.DorisRestartControlsView;
import com.alletec.doris.custom.ui.view.components.dim.DorisDimOverlayComponent;
import com.alletec.doris.custom.ui.view.components.dim.DorisDimOverlayView;
import com.alletec.doris.custom.ui.view.components.error.DorisErrorOverlayComponent;
import com.alletec.doris.custom.ui.view.components.error.DorisErrorOverlayView;
import com.alletec.doris.custom.ui.view.components.externaloverlay.DorisExternalOverlayComponent;
import com.alletec.doris.custom.ui.view.components.externaloverlay.DorisExternalOverlayView;
import com.alletec.doris.custom.ui.view.components.loading.DorisLoadingComponent;
import com.alletec.doris.custom.ui.view.components.loading.DorisLoadingView;
import com.alletec.doris.custom.ui.view.components.nerdstats.DorisNerdStatsComponent;
import com.alletec.doris.custom.ui.view.components.nerdstats.DorisNerdStatsView;
import com.alletec.doris.custom.ui.view.components.nowplaying.DorisNowPlayingComponent;
import com.alletec.doris.custom.ui.view.components.nowplaying.DorisNowPlayingView;
import com.alletec.doris.custom.ui.view.components.overlay.DorisControlsOverlayComponent;
import com.alletec.doris.custom.ui.view.components.overlay.DorisControlsOverlayView;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistComponent;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistView;
import com.alletec.doris.custom.ui.view.components.playlist.bottomsheet.DorisBottomSheetBehavior;
import com.alletec.doris.custom.ui.view.components.thumbnail.DorisContentThumbnailComponent;
import com.alletec.doris.custom.ui.view.components.thumbnail.DorisContentThumbnailView;
import com.alletec.doris.custom.ui.view.components.topbar.DorisCloseButtonComponent;
import com.alletec.doris.custom.ui.view.components.topbar.DorisCloseButtonView;
import com.alletec.doris.custom.ui.view.components.topbar.DorisTopBarComponent;
import com.alletec.doris.custom.ui.view.components.topbar.DorisTopBarView;
import com.alletec.doris.custom.ui.view.components.watchfrom.DorisWatchFromComponent;
import com.alletec.doris.custom.ui.view.components.watchfrom.DorisWatchFromView;
import com.alletec.doris.custom.ui.view.components.watermark.DorisWatermarkComponent;
import com.alletec.doris.custom.ui.view.components.watermark.DorisWatermarkView;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;

/**
 * An extension of the {@link PlayerViewComponents} class that implements all the player view components.
 */
public class DorisPlayerViewComponents extends PlayerViewComponents {

    /**
     * Pixel margins. edgeMargin is 36 in landscape and 8 in portrait. In landscape,
     * LANDSCAPE_TOP_EDGE_MARGIN_PX (24) replaces the edge margin as the top margin of the close
     * button and the top bar.
     */
    private static final int PORTRAIT_EDGE_MARGIN_PX = 8;
    private static final int LANDSCAPE_EDGE_MARGIN_PX = 36;
    private static final int LANDSCAPE_TOP_EDGE_MARGIN_PX = 24;

    /**
     * Set by the last task posted in initComponents. Until then onConfigurationChanged refreshes
     * the cached state and returns, because the close button and time bar are attached in earlier
     * posted tasks and may not be in their containers yet.
     */
    private boolean isInitialized;
    /**
     * Cached layout inputs read by every add method and by onConfigurationChanged. hasPlaylist is
     * true whenever the related videos view model holds a non-null playlist.
     */
    private boolean isRtl;
    private boolean isLandscape;
    private boolean hasPlaylist;
    private int edgeMargin;

    /**
     * Behavior attached to the playlist view in addPlaylist. It is kept so onConfigurationChanged
     * can switch it on or off, and it is skipped while still null.
     */
    private DorisBottomSheetBehavior<?> bottomSheetBehavior;

    /**
     * Creates a new instance.
     *
     * @param rootView the root view of the player
     * @param parentView the parent view of the player
     * @param baseOverlay the base player view overlay
     * @param mainViewModel the view model
     */
    public DorisPlayerViewComponents(@NonNull CoordinatorLayout rootView, @NonNull ConstraintLayout parentView, @NonNull BaseOverlay baseOverlay, @NonNull MainViewModel mainViewModel) {
        super(rootView, parentView, baseOverlay, mainViewModel);
    }

    /**
     * Recomputes the cached state and rewrites the margins of the views already placed, so they
     * match the current orientation and direction. newConfig itself is never read; the values come
     * from the view model and ScreenUtils.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // State is refreshed before the initialization check, so even an early call leaves the
        // fields holding the latest orientation, direction and playlist presence.
        isRtl = mainViewModel.uiViewModel.isRtl;
        isLandscape = ScreenUtils.isLandscape(parentView.getContext());
        edgeMargin = isLandscape ? LANDSCAPE_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        hasPlaylist = mainViewModel.relatedVideosViewModel.playlist != null;

        // Nothing below runs until the posted task in initComponents has set the flag.
        if (!isInitialized) {
            return;
        }

        // Each block below repeats the margin rule used when that view was first added, so the two
        // places must change together. Close button in landscape: left 36 - 12 = 24, top 24. In
        // portrait: left 8 - 12 = -4, top 8. Under RTL the left margin is 0.
        ConstraintLayout.LayoutParams closeParams = (ConstraintLayout.LayoutParams) close.getView().getLayoutParams();
        closeParams.topMargin = isLandscape ? LANDSCAPE_TOP_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        closeParams.leftMargin = isRtl ? 0 : edgeMargin - 12;

        ConstraintLayout.LayoutParams topBarParams = (ConstraintLayout.LayoutParams) topBar.getView().getLayoutParams();
        topBarParams.topMargin = isLandscape ? LANDSCAPE_TOP_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        topBarParams.leftMargin = edgeMargin;
        topBarParams.rightMargin = edgeMargin;

        // The restart controls get 24 extra pixels on each side: 60 in landscape, 32 in portrait.
        ConstraintLayout.LayoutParams restartParams = (ConstraintLayout.LayoutParams) restartControls.getView().getLayoutParams();
        restartParams.leftMargin = edgeMargin + 24;
        restartParams.rightMargin = edgeMargin + 24;

        ConstraintLayout.LayoutParams screenParams = (ConstraintLayout.LayoutParams) screenControls.getView().getLayoutParams();
        // The screen controls are constrained to the container's end, so the edge margin goes on
        // the right in LTR and on the left in RTL.
        screenParams.rightMargin = isRtl ? 0 : edgeMargin;
        screenParams.leftMargin = isRtl ? edgeMargin : 0;
        // Landscape with a playlist gives 96, landscape without one gives 36 - 12 = 24, and
        // portrait gives 0. The time bar uses the same rule so the two stay level.
        screenParams.bottomMargin = isLandscape ? (hasPlaylist ? 96 : edgeMargin - 12) : 0;

        ConstraintLayout.LayoutParams timeBarParams = (ConstraintLayout.LayoutParams) timeBar.getView().getLayoutParams();
        timeBarParams.bottomMargin = isLandscape ? (hasPlaylist ? 96 : edgeMargin - 12) : 0;
        timeBarParams.leftMargin = isRtl ? 0 : edgeMargin;
        timeBarParams.rightMargin = isRtl ? edgeMargin : 0;

        // Ten dp converted for this context. If the conversion returns 20, landscape playlist
        // padding is 56 on left, right and bottom, and portrait padding is 28.
        int leftMargin = ScreenUtils.convertDpToPixel(rootView.getContext(), 10);
        playlist.setListPadding(leftMargin + edgeMargin, 0, leftMargin + edgeMargin, edgeMargin + leftMargin);

        // This view lives in the CoordinatorLayout root, so its params are cast to the coordinator
        // type. A ConstraintLayout cast here would throw ClassCastException.
        CoordinatorLayout.LayoutParams watchFromParams = (CoordinatorLayout.LayoutParams) watchFrom.getView().getLayoutParams();
        // The bottom offset is 232 in landscape with a playlist and 132 otherwise; the same rule
        // is used in addWatchFrom.
        watchFromParams.bottomMargin = isLandscape && hasPlaylist ? 232 : 132;
        watchFromParams.leftMargin = isRtl ? 0 : edgeMargin + leftMargin;
        watchFromParams.rightMargin = isRtl ? edgeMargin + leftMargin : 0;

        // The now playing view is re-anchored to the time bar's id and kept 55 dp above its
        // bottom, with a 10 dp inset on the start side for the current direction.
        ConstraintLayout.LayoutParams nowPlayingParams = (ConstraintLayout.LayoutParams) nowPlaying.getView().getLayoutParams();
        nowPlayingParams.startToStart = timeBar.getView().getId();
        nowPlayingParams.endToEnd = timeBar.getView().getId();
        nowPlayingParams.bottomToBottom = timeBar.getView().getId();
        nowPlayingParams.horizontalBias = 0f;
        nowPlayingParams.bottomMargin = ScreenUtils.convertDpToPixel(nowPlaying.getView().getContext(), 55);
        nowPlayingParams.leftMargin = isRtl ? 0 : leftMargin;
        nowPlayingParams.rightMargin = isRtl ? leftMargin : 0;

        // Null only if addPlaylist has not run. The behavior is enabled only in landscape with a
        // playlist, matching the flag it was created with.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setEnabled(isLandscape && hasPlaylist);
        }
    }

    /**
     * Creates every component in a fixed order. Within parentView, later additions draw above
     * earlier ones, so the thumbnail is lowest. The top and bottom bar containers are appended in
     * posted tasks, so they end up after every view added synchronously here.
     */
    @Override
    protected void initComponents() {
        // State must be set before the add methods run, since they read edgeMargin, isRtl,
        // isLandscape and hasPlaylist when building their params.
        isRtl = mainViewModel.uiViewModel.isRtl;
        isLandscape = ScreenUtils.isLandscape(parentView.getContext());
        edgeMargin = isLandscape ? LANDSCAPE_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        hasPlaylist = mainViewModel.relatedVideosViewModel.playlist != null;

        // Every child constraint refers to parentView.getId(), so the parent needs a fixed id
        // before any child is added.
        parentView.setId(R.id.component_parent);

        addThumbnail();
        addOverlay();
        addDimOverlay();
        addExternalOverlay();
        addErrorOverlay();
        addNerdStatsOverlay();
        addPlaybackControls();
        addDelayedLoadControls();
        addRestartControls();
        addLoading();
        addTopBar();
        addBottomBar();
        addPlaylist();
        addWatermark();
        addWatchFrom();
        addChannelLogo();

        // Queued after the top and bottom bar posts. When it runs, those containers and their
        // posted children are attached, so onConfigurationChanged may edit their params from then
        // on.
        parentView.post(() -> isInitialized = true);
    }

    /**
     * Full-size view pinned to all four parent edges. As the first child, it lies beneath every
     * other component in the parent.
     */
    private void addThumbnail() {
        DorisContentThumbnailView thumbnailView = new DorisContentThumbnailView(parentView, mainViewModel);
        thumbnailView.setId(R.id.component_thumbnail);
        this.thumbnail = new DorisContentThumbnailComponent(thumbnailView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(thumbnailView, params);
    }

    /**
     * Full-size controls overlay stacked directly above the thumbnail.
     */
    private void addOverlay() {
        DorisControlsOverlayView overlayView = new DorisControlsOverlayView(parentView, mainViewModel);
        overlayView.setId(R.id.component_overlay);
        this.overlay = new DorisControlsOverlayComponent(overlayView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(overlayView, params);
    }

    /**
     * Full-size dim layer. Unlike most components, its component also receives the overlay view
     * model.
     */
    private void addDimOverlay() {
        DorisDimOverlayView dimOverlayView = new DorisDimOverlayView(parentView, mainViewModel);
        dimOverlayView.setId(R.id.component_dim_overlay);
        this.dim = new DorisDimOverlayComponent(dimOverlayView, mainViewModel.overlayViewModel);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(dimOverlayView, params);
    }

    /**
     * Full-size host for the external overlay. Its component is given the baseOverlay passed to
     * the constructor.
     */
    private void addExternalOverlay() {
        DorisExternalOverlayView externalOverlayView = new DorisExternalOverlayView(parentView, mainViewModel);
        externalOverlayView.setId(R.id.component_external_overlay);
        this.externalOverlay = new DorisExternalOverlayComponent(externalOverlayView, baseOverlay);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(externalOverlayView, params);
    }

    /**
     * Full-size error overlay pinned to all four parent edges.
     */
    private void addErrorOverlay() {
        DorisErrorOverlayView errorOverlayView = new DorisErrorOverlayView(parentView, mainViewModel);
        errorOverlayView.setId(R.id.component_error_overlay);
        this.error = new DorisErrorOverlayComponent(errorOverlayView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(errorOverlayView, params);
    }

    /**
     * Match-parent nerd stats view constrained to the parent's start, top and bottom only, with no
     * end constraint.
     */
    private void addNerdStatsOverlay() {
        DorisNerdStatsView nerdStatsOverlayView = new DorisNerdStatsView(parentView, mainViewModel);
        nerdStatsOverlayView.setId(R.id.component_nerd_stats);
        this.nerdStats = new DorisNerdStatsComponent(nerdStatsOverlayView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(nerdStatsOverlayView, params);
    }

    /**
     * Wrap-content playback controls, centred because they are constrained to all four parent
     * edges.
     */
    private void addPlaybackControls() {
        DorisPlaybackControlsView playbackControlsView = new DorisPlaybackControlsView(parentView, mainViewModel);
        playbackControlsView.setId(R.id.component_playback_controls);
        this.controls = new DorisPlaybackControlsComponent(playbackControlsView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(playbackControlsView, params);
    }

    /**
     * Full-size delayed load controls, identified by R.id.component_resume_controls.
     */
    private void addDelayedLoadControls() {
        DorisDelayedLoadControlsView delayedLoadControlsView = new DorisDelayedLoadControlsView(parentView, mainViewModel);
        delayedLoadControlsView.setId(R.id.component_resume_controls);
        this.delayedLoadControls = new DorisDelayedLoadControlsComponent(delayedLoadControlsView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(delayedLoadControlsView, params);
    }

    /**
     * Full-size restart controls inset horizontally by edgeMargin + 24. onConfigurationChanged
     * reapplies the same rule.
     */
    private void addRestartControls() {
        DorisRestartControlsView restartControlsView = new DorisRestartControlsView(parentView, mainViewModel);
        restartControlsView.setId(R.id.component_restart_controls);
        this.restartControls = new DorisRestartControlsComponent(restartControlsView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        params.leftMargin = edgeMargin + 24;
        params.rightMargin = edgeMargin + 24;
        parentView.addView(restartControlsView, params);
    }

    /**
     * Wrap-content loading view centred by constraints to all four parent edges.
     */
    private void addLoading() {
        DorisLoadingView loadingView = new DorisLoadingView(parentView, mainViewModel);
        loadingView.setId(R.id.component_loading);
        this.loading = new DorisLoadingComponent(loadingView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = parentView.getId();
        params.endToEnd = parentView.getId();
        params.topToTop = parentView.getId();
        params.bottomToBottom = parentView.getId();
        parentView.addView(loadingView, params);
    }

    /**
     * Full-width container pinned to the parent's top that holds the close button and the top bar.
     * The top bar starts at the close button's end and fills the space to the container's end.
     */
    private void addTopBar() {
        topBarContainer = new ConstraintLayout(parentView.getContext());
        topBarContainer.setId(R.id.component_top_bar_container);

        ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        containerParams.startToStart = parentView.getId();
        containerParams.endToEnd = parentView.getId();
        containerParams.topToTop = parentView.getId();

        DorisCloseButtonView closeView = new DorisCloseButtonView(parentView, mainViewModel);
        closeView.setId(R.id.component_close);
        this.close = new DorisCloseButtonComponent(closeView);

        // Same margin rule that onConfigurationChanged applies later: top 24 or 8, and left
        // edgeMargin - 12 unless RTL.
        ConstraintLayout.LayoutParams closeParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        closeParams.startToStart = topBarContainer.getId();
        closeParams.topToTop = topBarContainer.getId();
        closeParams.bottomToBottom = topBarContainer.getId();
        closeParams.topMargin = isLandscape ? LANDSCAPE_TOP_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        closeParams.leftMargin = isRtl ? 0 : edgeMargin - 12;

        DorisTopBarView topBarView = new DorisTopBarView(parentView, mainViewModel);
        topBarView.setId(R.id.component_top_bar);
        this.topBar = new DorisTopBarComponent(topBarView, mainViewModel);

        // Width 0 is match-constraint, so the top bar spans from the close button to the
        // container's end, inset by edgeMargin on both sides.
        ConstraintLayout.LayoutParams topBarParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        topBarParams.startToEnd = closeView.getId();
        topBarParams.endToEnd = topBarContainer.getId();
        topBarParams.topToTop = topBarContainer.getId();
        topBarParams.topMargin = isLandscape ? LANDSCAPE_TOP_EDGE_MARGIN_PX : PORTRAIT_EDGE_MARGIN_PX;
        topBarParams.leftMargin = edgeMargin;
        topBarParams.rightMargin = edgeMargin;
        topBarContainer.addView(topBarView, topBarParams);

        // The top bar joins the container at once, but the close button and the container itself
        // are attached only in this posted task. The isInitialized post is queued behind it.
        parentView.post(() -> {
            topBarContainer.addView(closeView, closeParams);
            parentView.addView(topBarContainer, containerParams);
        });
    }

    /**
     * Full-width container pinned to the parent's bottom. It holds the screen controls at the end,
     * the time bar filling the remaining width, and the now playing view stacked above the time
     * bar.
     */
    private void addBottomBar() {
        bottomBarContainer = new ConstraintLayout(parentView.getContext());
        bottomBarContainer.setId(R.id.component_bottom_bar_container);

        ConstraintLayout.LayoutParams containerParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        containerParams.startToStart = parentView.getId();
        containerParams.endToEnd = parentView.getId();
        containerParams.bottomToBottom = parentView.getId();

        DorisScreenControlsView screenControlsView = new DorisScreenControlsView(parentView, mainViewModel);
        screenControlsView.setId(R.id.component_screen_controls);
        this.screenControls = new DorisScreenControlsComponent(screenControlsView);

        ConstraintLayout.LayoutParams screenControlsParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        screenControlsParams.endToEnd = bottomBarContainer.getId();
        screenControlsParams.bottomToBottom = bottomBarContainer.getId();
        screenControlsParams.rightMargin = isRtl ? 0 : edgeMargin;
        screenControlsParams.leftMargin = isRtl ? edgeMargin : 0;
        // Same bottom margin rule as the time bar: 96, 24 or 0.
        screenControlsParams.bottomMargin = isLandscape ? (hasPlaylist ? 96 : edgeMargin - 12) : 0;
        bottomBarContainer.addView(screenControlsView, screenControlsParams);

        DorisTimeBarView timeBarView = new DorisTimeBarView(parentView, mainViewModel);
        timeBarView.setId(R.id.component_time_bar);
        this.timeBar = new DorisTimeBarComponent(timeBarView);

        // Width 0 makes the time bar stretch from the container's start to the screen controls'
        // start.
        ConstraintLayout.LayoutParams timeBarParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        timeBarParams.startToStart = bottomBarContainer.getId();
        timeBarParams.endToStart = screenControlsView.getId();
        timeBarParams.bottomToBottom = bottomBarContainer.getId();
        timeBarParams.bottomMargin = isLandscape ? (hasPlaylist ? 96 : edgeMargin - 12) : 0;
        timeBarParams.leftMargin = isRtl ? 0 : edgeMargin;
        timeBarParams.rightMargin = isRtl ? edgeMargin : 0;

        // Ten dp in pixels, used as the now playing view's inset on the start side.
        int leftMargin = ScreenUtils.convertDpToPixel(rootView.getContext(), 10);
        // Constructed against rootView rather than parentView, yet added to bottomBarContainer
        // below.
        DorisNowPlayingView nowPlayingView = new DorisNowPlayingView(rootView, mainViewModel);
        nowPlayingView.setId(R.id.component_now_playing);
        this.nowPlaying = new DorisNowPlayingComponent(nowPlayingView);

        // These constraints use the time bar's id, which is already set even though the time bar
        // joins the container only in the posted task.
        ConstraintLayout.LayoutParams nowPlayingParams = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        nowPlayingParams.startToStart = timeBar.getView().getId();
        nowPlayingParams.endToEnd = timeBar.getView().getId();
        nowPlayingParams.bottomToBottom = timeBar.getView().getId();
        nowPlayingParams.horizontalBias = 0f;
        nowPlayingParams.leftMargin = isRtl ? 0 : leftMargin;
        nowPlayingParams.rightMargin = isRtl ? leftMargin : 0;
        nowPlayingParams.bottomMargin = ScreenUtils.convertDpToPixel(nowPlaying.getView().getContext(), 55);
        bottomBarContainer.addView(nowPlayingView, nowPlayingParams);

        // The container attaches first, then the time bar. Both happen after initComponents
        // returns, so the now playing view's constraints to the time bar resolve only from then
        // on.
        parentView.post(() -> {
            parentView.addView(bottomBarContainer, containerParams);
            bottomBarContainer.addView(timeBarView, timeBarParams);
        });
    }

    /**
     * Wrap-content watermark inserted into rootView at index 1. That index needs at least one
     * existing child, which the playlist view added earlier in initComponents provides. It places
     * the watermark below children already at index 1 and above.
     */
    private void addWatermark() {
        DorisWatermarkView watermarkView = new DorisWatermarkView(rootView, mainViewModel);
        watermarkView.setId(R.id.component_watermark);
        this.watermark = new DorisWatermarkComponent(watermarkView);

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        rootView.addView(watermarkView, 1, params);
    }

    /**
     * Placed in rootView at the bottom start corner through coordinator gravity.
     * onConfigurationChanged rewrites its margins later.
     */
    private void addWatchFrom() {
        DorisWatchFromView watchFromView = new DorisWatchFromView(rootView, mainViewModel);
        watchFromView.setId(R.id.component_watch_from);
        this.watchFrom = new DorisWatchFromComponent(watchFromView);

        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // START follows layout direction. The 10 dp plus edgeMargin inset goes on the left in LTR
        // and on the right in RTL; in landscape LTR, with a conversion of 20, it is 56.
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.bottomMargin = isLandscape && hasPlaylist ? 232 : 132;
        int leftMargin = ScreenUtils.convertDpToPixel(rootView.getContext(), 10);
        params.leftMargin = isRtl ? 0 : edgeMargin + leftMargin;
        params.rightMargin = isRtl ? edgeMargin + leftMargin : 0;

        rootView.addView(watchFromView, params);
    }

    /**
     * Channel logo 60 dp wide, centred horizontally at the top of the parent by its start and end
     * constraints.
     */
    private void addChannelLogo() {
        DorisChannelLogoView channelLogoView = new DorisChannelLogoView(rootView, mainViewModel);
        channelLogoView.setId(R.id.component_channel_logo);
        this.channelLogo = new DorisChannelLogoComponent(channelLogoView);

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ScreenUtils.convertDpToPixel(channelLogoView.getContext(), 60), ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = parentView.getId();
        params.topToTop = parentView.getId();
        params.endToEnd = parentView.getId();
        // The top offset combines 8 dp converted to pixels with 24 raw pixels.
        params.topMargin = ScreenUtils.convertDpToPixel(channelLogoView.getContext(), 8) + 24;
        parentView.addView(channelLogoView, params);
    }

    /**
     * The playlist is a direct child of the CoordinatorLayout root, carrying the custom bottom
     * sheet behavior. That behavior is created enabled only in landscape with a playlist.
     */
    private void addPlaylist() {
        DorisPlaylistView playlistView = new DorisPlaylistView(rootView, mainViewModel);
        playlistView.setId(R.id.component_playlist);
        this.playlist = new DorisPlaylistComponent(playlistView);

        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        this.bottomSheetBehavior = new DorisBottomSheetBehavior<>(rootView.getContext(), isLandscape && hasPlaylist);
        layoutParams.setBehavior(bottomSheetBehavior);
        rootView.addView(playlistView, layoutParams);

        // Padding of 10 dp plus edgeMargin on left, right and bottom, and none on top.
        // onConfigurationChanged recomputes it with the same rule.
        int leftMargin = ScreenUtils.convertDpToPixel(rootView.getContext(), 10);
        playlist.setListPadding(leftMargin + edgeMargin, 0, leftMargin + edgeMargin, edgeMargin + leftMargin);
    }

    /**
     * Returns true only when the component has a view whose own visibility is VISIBLE. A null
     * view, INVISIBLE or GONE all return false, and ancestor visibility is not checked.
     */
    @Override
    public boolean isVisible(@NonNull BaseComponent<?> baseComponent) {
        BaseView view = baseComponent.getView();
        if (view == null) {
            return false;
        } else {
            return view.getVisibility() == View.VISIBLE;
        }
    }

}
