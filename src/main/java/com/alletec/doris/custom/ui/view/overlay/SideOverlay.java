/*
 * A panel anchored to the right edge that wraps one content view plus a close button and slides
 * horizontally: show moves it in from just past the right edge, and hide moves it back out. Its
 * width fraction is kept per instance and also written to the shared static RATIO_WIDTH, which
 * other overlays read when sizing themselves. A click on the close button reaches the base class's
 * onCloseListener when one is set.
 */
package com.alletec.doris.custom.ui.view.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

import java.util.Collections;
import java.util.List;

public class SideOverlay extends BaseOverlay {

    /**
     * Shared by every overlay and reset by each new SideOverlay; bottom and expanded layout math
     * reads it, so the ratio of the latest instance wins there.
     */
    public static float RATIO_WIDTH = 0.48f;
    /** This overlay's own ratio, which its width and slide positions use. */
    private final float ratioWidth;
    private final IOverlayContentView overlayContentView;

    public SideOverlay(final IOverlayContentView overlay, final float ratioWidth) {
        super(overlay.getAsView().getContext());
        this.overlayContentView = overlay;
        this.ratioWidth = ratioWidth;
        RATIO_WIDTH = ratioWidth;
        addView(overlay.getAsView());
        addCloseButton();
        initLayoutParams();
    }

    public void initLayoutParams() {
        // The width is the ratio times the screen width, e.g. 1920 * 0.48 = 921.6, truncated to
        // 921, and the panel is aligned to the parent's end edge.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (screenWidth * ratioWidth), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        setLayoutParams(layoutParams);
    }

    @Override
    public void show(Runnable callback) {
        // Starts just beyond the right screen edge and ends where the remaining left part is
        // screenWidth * (1 - ratioWidth) wide.
        float fromX = screenWidth;
        float targetX = screenWidth * (1f - ratioWidth);
        // With 1920 and 0.48, X goes from 1920 to 998.4. The panel becomes visible and the
        // callback runs at the start, and onShow is called once start() returns.
        final ValueAnimator animator = ValueAnimator.ofFloat(fromX, targetX);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setX((float) animation.getAnimatedValue()));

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
        float fromX = screenWidth * (1f - ratioWidth);
        float targetX = screenWidth;
        // The reverse of show, always starting from the resting X rather than the current one.
        // Visibility goes to GONE and the callback runs only when the animation ends.
        final ValueAnimator animator = ValueAnimator.ofFloat(fromX, targetX);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> setX((float) animation.getAnimatedValue()));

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
        return Type.SIDE;
    }

    private void addCloseButton() {
        ImageButton closeButton = new ImageButton(getContext());
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's selectableItemBackground, so the button gets the theme's standard
        // pressed-state background instead of a fixed drawable.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        closeButton.setImageResource(R.drawable.ic_close);
        closeButton.setBackgroundResource(typedValue.resourceId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        // The padding is in raw pixels, so it does not scale with screen density.
        closeButton.setPadding(24,24,24,24);
        addView(closeButton, layoutParams);
        closeButton.setOnClickListener(v -> {
            // The listener is read at click time, so one set after construction is still used.
            // With none set, a click does nothing.
            if (onCloseListener != null)
                onCloseListener.onClose();
        });
    }
}
