/*
 * Wraps a component so that show and hide fade the component's view by animating its alpha over a
 * set duration. On show, the component's own show runs when the fade-in starts, so the view is
 * visible while its alpha rises. On hide, the component's own hide runs only once the fade-out
 * ends. The static factories default the duration to 150 ms.
 */
package com.alletec.doris.custom.ui.view.plugin.appearance;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.alletec.doris.custom.ui.view.components.base.BaseComponent;

public class FadeComponentProxy extends BaseComponentProxy {

    /**
     * Used by the one-argument factory; ViewAppearanceManager passes 500 for the slower thumbnail
     * fade.
     */
    public static final long FADE_DURATION_MS = 150;

    private final long duration;

    public static FadeComponentProxy of(BaseComponent<?> component) {
        return new FadeComponentProxy(component, FADE_DURATION_MS);
    }

    public static FadeComponentProxy of(BaseComponent<?> component, long duration) {
        return new FadeComponentProxy(component, duration);
    }

    public FadeComponentProxy(BaseComponent<?> component, long duration) {
        super(component);
        this.duration = duration;
    }

    @Override
    public void show() {
        // With no view there is nothing to animate, and the component's own show is not called
        // either.
        if (component.getView() == null) {
            return;
        }
        // A view has a single property animator holding one listener, so this replaces any
        // listener left by an earlier fade of the same view.
        component.getView().animate().alpha(1.0F).setDuration(this.duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        component.show();
                    }
                });
    }

    @Override
    public void hide() {
        if (component.getView() == null) {
            return;
        }
        // The component's own hide waits for onAnimationEnd, so it runs about duration
        // milliseconds after this call, not at once.
        component.getView().animate().alpha(0.0F).setDuration(this.duration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        component.hide();
                    }
                });
    }
}
