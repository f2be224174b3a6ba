/*
 * Combines a bottom panel and a 0.35-wide side panel into one overlay and shrinks an outside
 * surface view into the area they leave free. show records the content frame's X and slides the
 * frame to a computed offset over 200 ms. In parallel it drives one value from screenWidth down to
 * the free width, and derives from it the bottom panel's width and Y, the side panel's X and the
 * surface's scale. hide runs the same steps in reverse back to the recorded offset, so it relies
 * on show having run first, and hideImmediately resets without animating.
 */
package com.alletec.doris.custom.ui.view.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

import java.util.Arrays;
import java.util.List;

public class ExpandedOverlay extends BaseOverlay {

    private final View contentFrame;
    private final View surfaceView;
    private final IOverlayContentView sideOverlayContentView;
    private final IOverlayContentView bottomOverlayContentView;
    private final BottomOverlay bottomOverlay;
    private final SideOverlay sideOverlay;
    /**
     * The contentFrame's X when show began. hide animates back to it and uses it to choose the
     * surface pivot, and it stays 0 until show runs.
     */
    private float originalContentFrameOffset;

    public ExpandedOverlay(final View contentFrame,
                           final View surfaceView,
                           final IOverlayContentView sideOverlayContentView,
                           final IOverlayContentView bottomOverlayContentView) {
        super(contentFrame.getContext());
        this.contentFrame = contentFrame;
        this.surfaceView = surfaceView;
        this.surfaceView.setPivotX(0f);
        this.surfaceView.setPivotY(0f);
        this.sideOverlayContentView = sideOverlayContentView;
        this.bottomOverlayContentView = bottomOverlayContentView;
        // The bottom panel is built first, so its initial targetHeight uses RATIO_WIDTH as it
        // stood before. The SideOverlay made next sets it to 0.35, and every later calculation
        // here reads that value.
        bottomOverlay = new BottomOverlay(bottomOverlayContentView);
        sideOverlay = new SideOverlay(sideOverlayContentView, 0.35f);

        addView(bottomOverlay);
        addView(sideOverlay);
        initLayoutParams();
    }

    public void initLayoutParams() {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void show(Runnable callback) {
        originalContentFrameOffset = contentFrame.getX();
        float target = 0;
        // The frame is shifted only when it sits at 0 and the surface is not screen-high. In that
        // case scaling pivots at a Y offset of half the difference between the surface height and
        // screenHeight.
        if (contentFrame.getX() == 0 && surfaceView.getHeight() != screenHeight) {
            surfaceView.setPivotX(0f);
            surfaceView.setPivotY((surfaceView.getHeight() - screenHeight) / 2f);
            // Horizontal offset of the content frame for the scaled-down surface
            float widthChunk = (1f - SideOverlay.RATIO_WIDTH) * screenWidth;
            float targetWidth = (screenWidth * (1f - SideOverlay.RATIO_WIDTH)) / screenHeight * 9f / 16f * screenWidth;
            // Example, 2340 x 1080 at ratio 0.35: widthChunk = 1521 and targetWidth = 1521 / 1080
            // * 9 / 16 * 2340 ≈ 1853.7, so target ≈ -166.4, half the excess width. On a 16:9
            // screen the two widths match and target is 0.
            target = -1 * (targetWidth - widthChunk) / 2;
        } else {
            surfaceView.setPivotX(0f);
            surfaceView.setPivotY(0f);
        }

        final ValueAnimator resizeAnimRight = ValueAnimator.ofFloat(originalContentFrameOffset, target);
        resizeAnimRight.setDuration(200);
        resizeAnimRight.addUpdateListener(animation -> contentFrame.setX((float) animation.getAnimatedValue()));

        resizeAnimRight.start();

        // Each frame sets the bottom width to the value, the bottom Y to 9/16 of it, the side X to
        // it, and the surface scale to that height over screenHeight, capped at 1. For 1920 x 1080
        // at 0.35 it starts at height 1080 with scale 1 and ends at 1248, Y 702, scale 0.65.
        final ValueAnimator animator = ValueAnimator.ofFloat(screenWidth, screenWidth * (1f - SideOverlay.RATIO_WIDTH));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            float animatedHeight = 9f * animatedValue / 16f;
            bottomOverlay.getLayoutParams().width = (int) animatedValue;
            bottomOverlay.requestLayout();
            // Positions and scale are posted to the view's message queue instead of being set
            // inside the update callback, so they run on a later turn after the requestLayout
            // above.
            bottomOverlay.post(() -> {
                sideOverlay.setX((int) animatedValue);
                bottomOverlay.setY(animatedHeight);
                float scale = (animatedHeight / screenHeight);
                scale = scale > 1f ? 1f : scale;
                surfaceView.setScaleX(scale);
                surfaceView.setScaleY(scale);
            });
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sideOverlay.setVisibility(View.VISIBLE);
                bottomOverlay.setVisibility(View.VISIBLE);
                callback.run();
            }
        });

        animator.start();
        sideOverlayContentView.onShow();
        bottomOverlayContentView.onShow();
    }

    @Override
    public void hide(Runnable callback) {

        // The offset saved by show is used rather than the current X, so the pivot matches the one
        // show chose even though the frame has moved since.
        if (originalContentFrameOffset == 0 && surfaceView.getHeight() != screenHeight) {
            surfaceView.setPivotX(0f);
            surfaceView.setPivotY((surfaceView.getHeight() - screenHeight) / 2f);
        } else {
            surfaceView.setPivotX(0f);
            surfaceView.setPivotY(0f);
        }

        final ValueAnimator resizeAnimRight = ValueAnimator.ofFloat(contentFrame.getX(), originalContentFrameOffset);
        resizeAnimRight.setDuration(200);
        resizeAnimRight.addUpdateListener(animation -> contentFrame.setX((float) animation.getAnimatedValue()));
        resizeAnimRight.start();

        final ValueAnimator animator = ValueAnimator.ofFloat(screenWidth * (1f - SideOverlay.RATIO_WIDTH), screenWidth);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            float animatedHeight = 9f * animatedValue / 16f;
            bottomOverlay.getLayoutParams().width = (int) animatedValue;
            bottomOverlay.requestLayout();
            bottomOverlay.post(() -> {
                sideOverlay.setX((int) animatedValue);
                bottomOverlay.setY(animatedHeight);
                float scale = (animatedHeight / screenHeight);
                scale = scale > 1f ? 1f : scale;
                surfaceView.setScaleX(scale);
                surfaceView.setScaleY(scale);
            });
        });

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Both panels are hidden and the callback runs only after the value has returned
                // to full width.
                sideOverlay.setVisibility(View.GONE);
                bottomOverlay.setVisibility(View.GONE);
                callback.run();
            }
        });
        
        animator.start();
        sideOverlayContentView.onHide();
        bottomOverlayContentView.onHide();
    }

    @Override
    public void hideImmediately(Runnable callback) {
        // The frame's translationX is zeroed instead of restoring the saved X, the surface goes
        // back to scale 1, and the content views' onHide is not called here.
        sideOverlay.setVisibility(View.GONE);
        bottomOverlay.setVisibility(View.GONE);
        this.contentFrame.setTranslationX(0f);
        this.surfaceView.setScaleX(1f);
        this.surfaceView.setScaleY(1f);
        callback.run();
    }

    @Override
    public void setOnCloseListener(OnCloseListener onCloseListener) {
        // Only the side panel has a close button, so its click stands for closing the whole
        // expanded overlay.
        sideOverlay.setOnCloseListener(onCloseListener);
    }

    @Override
    public List<IOverlayContentView> getContentViews() {
        return Arrays.asList(sideOverlayContentView, bottomOverlayContentView);
    }

    @Override
    public Type getType() {
        return Type.EXPANDED;
    }
}
