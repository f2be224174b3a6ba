/*
 * Builds and hosts the video display for a player. The constructor creates a centered aspect-ratio
 * frame holding the main surface, a hidden live-ad surface, a black shutter and subtitles. It adds
 * that frame, an ad overlay frame and then this view to the given coordinator root, and registers
 * this view as the root's proxy. Subclasses then supply the overlay, the UI components and the
 * view plugins through three factory methods, called in that order. Configuration changes and
 * touches go on to components and plugins, and while attached the view pads the top or bottom bar
 * away from a single side display cutout.
 */
package com.alletec.doris.custom.ui.view.components;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.media3.common.AdViewProvider;
import androidx.media3.common.text.Cue;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.SubtitleView;

import com.alletec.doris.custom.ui.view.components.overlay.OverlayViewFactory;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.plugin.ViewPlugins;
import com.alletec.doris.custom.ui.view.plugin.chromecast.ViewChromecastManager;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;

import java.util.List;

/**
 * Base view hosting the video surfaces, subtitles, ad overlay and player UI components.
 */
public abstract class PlayerView extends ConstraintLayout implements AdViewProvider {

    public final PlayerViewComponents components;
    public final DorisCoordinatorLayout rootView;
    public final ViewPlugins plugins;

    protected final BaseOverlay overlay;
    protected final OverlayViewFactory overlayViewFactory;
    protected final MainViewModel viewModel;

    protected FrameLayout adOverlayFrameLayout;
    protected AspectRatioFrameLayout aspectRatioFrameLayout;
    protected SurfaceView surfaceView;
    protected SurfaceView liveAdSurfaceView;
    protected SubtitleView subtitleView;
    protected View shutterView;

    /**
     * initView runs before the three factories, so the surfaces, frames and root wiring already
     * exist when they are called. Because the factories are invoked from this constructor, field
     * initializers declared in a subclass have not yet run when they execute.
     */
    public PlayerView(
            @NonNull DorisCoordinatorLayout rootView, @NonNull OverlayViewFactory overlayViewFactory,
            @NonNull ViewChromecastManager chromecastManager, @NonNull MainViewModel viewModel
    ) {
        super(rootView.getContext());

        this.rootView = rootView;
        this.overlayViewFactory = overlayViewFactory;
        this.viewModel = viewModel;
        initView();
        overlay = createOverlay();
        components = createComponents();
        plugins = createViewPlugins(chromecastManager);
    }

    /**
     * The order of addView calls sets drawing order. In the aspect frame the shutter covers both
     * surfaces and the subtitles sit on top of it. In the root, the ad overlay frame lies above
     * the video and this view above both, so this view is the topmost child.
     */
    private void initView() {
        surfaceView = new SurfaceView(rootView.getContext());
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        liveAdSurfaceView = new SurfaceView(rootView.getContext());
        liveAdSurfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        liveAdSurfaceView.setVisibility(GONE);

        shutterView = new View(rootView.getContext());
        shutterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque black so that, while visible, it hides both surfaces beneath it.
        shutterView.setBackgroundColor(Color.BLACK);

        subtitleView = new SubtitleView(rootView.getContext());
        subtitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();

        aspectRatioFrameLayout = new AspectRatioFrameLayout(rootView.getContext());
        // FIT keeps the whole video inside the frame; zoomIn switches to ZOOM and zoomOut restores
        // FIT.
        aspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // Coordinator params because the frame is a child of rootView; CENTER gravity keeps a
        // frame sized to the video's ratio in the middle.
        CoordinatorLayout.LayoutParams aspectFrameLayoutParams = new CoordinatorLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        );
        aspectFrameLayoutParams.gravity = Gravity.CENTER;
        aspectRatioFrameLayout.setLayoutParams(aspectFrameLayoutParams);
        aspectRatioFrameLayout.addView(surfaceView);
        aspectRatioFrameLayout.addView(liveAdSurfaceView);
        aspectRatioFrameLayout.addView(shutterView);
        aspectRatioFrameLayout.addView(subtitleView);
        rootView.addView(aspectRatioFrameLayout);

        adOverlayFrameLayout = new FrameLayout(rootView.getContext());
        adOverlayFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.addView(adOverlayFrameLayout);

        rootView.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        rootView.setProxyView(this);
    }

    /**
     * Called after createOverlay, so the components can use the overlay; the result is read by
     * onConfigurationChanged and by the notch handling.
     */
    public abstract PlayerViewComponents createComponents();

    /**
     * Called last in the constructor; this class reads the returned plugins'
     * viewConfigChangePlugin, gestureManager and viewTimerManager.
     */
    public abstract ViewPlugins createViewPlugins(ViewChromecastManager chromecastManager);

    /**
     * Called first among the factories, right after initView; getOverlayView returns the result.
     */
    public abstract BaseOverlay createOverlay();

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Components are updated before the config-change plugin.
        components.onConfigurationChanged(newConfig);
        plugins.viewConfigChangePlugin.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to the gesture manager and is then dispatched by hand into the ad
        // overlay frame, which lies under this view. Returning true claims the whole gesture, so
        // its later events keep arriving here.
        plugins.gestureManager.onTouchEvent(event);
        adOverlayFrameLayout.dispatchTouchEvent(event);
        return true;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public SurfaceView getLiveAdSurfaceView() {
        return liveAdSurfaceView;
    }

    public View getShutterView() {
        return shutterView;
    }

    public AspectRatioFrameLayout  getContentFrame() {
        return aspectRatioFrameLayout;
    }

    @Override
    public ViewGroup getAdViewGroup() {
        // Fulfils AdViewProvider: the ad overlay frame above the video is the group handed out for
        // ad display.
        return adOverlayFrameLayout;
    }

    public BaseOverlay getOverlayView() {
        return overlay;
    }

    /**
     * True only in ZOOM mode; any other resize mode, including the initial FIT, counts as not
     * zoomed.
     */
    public boolean isZoomedIn() {
        return aspectRatioFrameLayout.getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
    }

    public void zoomIn() {
        aspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
    }

    public void zoomOut() {
        aspectRatioFrameLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * The ratio is width over height, for example 16/9, about 1.78; the frame sizes itself to it
     * under the current resize mode.
     */
    public void setAspectRatio(float aspectRatio) {
        aspectRatioFrameLayout.setAspectRatio(aspectRatio);
    }

    public void showCues(List<Cue> cueList) {
        // Replaces the subtitles currently drawn with this list.
        subtitleView.setCues(cueList);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener returns the insets unchanged, so they still reach child views, and it
        // repeats the notch check on each insets dispatch, such as after a rotation.
        ViewCompat.setOnApplyWindowInsetsListener(this, (v, windowInsets) -> {
            handleNotchOverlap(this);
            return windowInsets;
        });

        // Also check once right away, without waiting for an insets dispatch.
        post(() -> handleNotchOverlap(this));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer plugin and removes the insets listener added in onAttachedToWindow.
        plugins.viewTimerManager.stop();
        ViewCompat.setOnApplyWindowInsetsListener(this, null);
    }

    /**
     * Checks if the view is overlapping the device notch and adjust the view paddings to avoid it.
     *
     * @param view The view to be checked.
     */
    private void handleNotchOverlap(View view) {
        // Display cutouts and their API exist from Android P (API 28); older devices get no
        // padding change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;

        // Insets are read through the parent, the root view this view was added to in initView;
        // they are null until the window has insets.
        WindowInsets insets = ((ViewGroup) view.getParent()).getRootWindowInsets();
        if (insets == null) return;

        DisplayCutout displayCutout = insets.getDisplayCutout();
        if (displayCutout == null || displayCutout.getBoundingRects().isEmpty()) return;

        // With two or more cutouts the method returns before the reset below, so the bars keep
        // whatever padding they had.
        if (displayCutout.getBoundingRects().size() > 1) return;

        Rect rect = displayCutout.getBoundingRects().get(0);

        // A top of 0 marks a cutout touching the top edge; a bottom equal to the real screen
        // height marks one touching the bottom edge, both in pixels.
        boolean isNotchAtTop = rect.top == 0;
        boolean isNotchAtBottom = rect.bottom == ScreenUtils.getRealScreenHeight(getContext());

        int safeInsetLeft = displayCutout.getSafeInsetLeft();
        int safeInsetRight = displayCutout.getSafeInsetRight();

        // A positive left or right safe inset together with an edge-touching cutout selects which
        // bar and which side to pad.
        boolean isSideNotchAtTopLeft = safeInsetLeft > 0 && isNotchAtTop;
        boolean isSideNotchAtTopRight = safeInsetRight > 0 && isNotchAtTop;
        boolean isSideNotchAtBottomLeft = safeInsetLeft > 0 && isNotchAtBottom;
        boolean isSideNotchAtBottomRight = safeInsetRight > 0 && isNotchAtBottom;

        // Both bars first lose horizontal padding, undoing any earlier adjustment after a rotation
        // (also one to the opposite landscape side).
        ScreenUtils.resetHorizontalPadding(components.bottomBarContainer);
        ScreenUtils.resetHorizontalPadding(components.topBarContainer);
        // Only the first matching case applies: top before bottom, left before right. Example: a
        // rect with top 0 and safeInsetLeft 80 gives topBarContainer a left padding of 80 and
        // leaves the bottom bar with no horizontal padding.
        if (isSideNotchAtTopLeft) {
            ScreenUtils.setPaddingLeft(components.topBarContainer, safeInsetLeft);
        } else if (isSideNotchAtTopRight) {
            ScreenUtils.setPaddingRight(components.topBarContainer, safeInsetRight);
        } else if (isSideNotchAtBottomLeft) {
            ScreenUtils.setPaddingLeft(components.bottomBarContainer, safeInsetLeft);
        } else if (isSideNotchAtBottomRight) {
            ScreenUtils.setPaddingRight(components.bottomBarContainer, safeInsetRight);
        }
    }
}
