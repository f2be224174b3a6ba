/*
 * A bottom-anchored panel that wraps one content view and slides it vertically. The constructor
 * adds the content view and sizes the panel, show animates its Y in from the screen height, and
 * hide animates it back out. Its height comes from the width left beside a side panel, read from
 * the shared SideOverlay.RATIO_WIDTH, so that ratio must hold its intended value before
 * construction.
 */
package com.alletec.doris.custom.ui.view.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

import java.util.Collections;
import java.util.List;

public class BottomOverlay extends BaseOverlay {

    private final IOverlayContentView overlayContentView;
    /**
     * The remaining width at 16:9, also the Y where show ends and hide starts; e.g. screenWidth
     * 1920 and RATIO_WIDTH 0.48 give 1920 * 0.52 * 9 / 16 = 561.6, truncated to 561.
     */
    public int targetHeight;

    public BottomOverlay(final IOverlayContentView overlay) {
        super(overlay.getAsView().getContext());
        overlayContentView = overlay;
        addView(overlay.getAsView());
        initLayoutParams();
    }

    public void initLayoutParams() {
        targetHeight = (int)(screenWidth * (1f - SideOverlay.RATIO_WIDTH) * 9f / 16f);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, targetHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(layoutParams);
    }

    @Override
    public void show(Runnable callback) {
        // The panel becomes visible and the callback runs when the slide starts, while onShow is
        // called once start() returns, with the slide still running.
        final ValueAnimator animator = ValueAnimator.ofFloat(screenHeight, targetHeight);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setY((float) animation.getAnimatedValue()));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(View.VISIBLE);
                callback.run();
            }
        });

        animator.start();
        overlayContentView.onShow();
    }

    @Override
    public void hide(Runnable callback) {
        // In the reverse slide the panel goes GONE and the callback runs only when the animation
        // ends, but onHide is called right after start().
        final ValueAnimator animator = ValueAnimator.ofFloat(targetHeight, screenHeight);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setY((float) animation.getAnimatedValue()));

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(View.GONE);
                callback.run();
            }
        });

        animator.start();
        overlayContentView.onHide();
    }

    @Override
    public List<IOverlayContentView> getContentViews() {
        return Collections.singletonList(overlayContentView);
    }

    @Override
    public Type getType() {
        return Type.BOTTOM;
    }
}
