/*
 * Abstract base for panels laid over the player. The constructor stores the context and the
 * landscape screen size and starts the view hidden. Subclasses supply the animated show and hide,
 * the overlay type and the content views.
 */
package com.alletec.doris.custom.ui.view.overlay.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.alletec.doris.custom.utils.ScreenUtils;

import java.util.List;

public abstract class BaseOverlay extends FrameLayout {

    protected static final int DURATION_MS = 300;

    protected Context context;
    protected int screenHeight;
    protected int screenWidth;

    protected OnCloseListener onCloseListener;

    public enum Type {SIDE, BOTTOM, EXPANDED, FULL}

    public BaseOverlay(Context context) {
        super(context);
        this.context = context;

        // Both sizes are read once, here, from the landscape figures, whatever the orientation is
        // at construction.
        screenHeight = ScreenUtils.getLandscapeScreenHeight(context);
        screenWidth = ScreenUtils.getLandscapeScreenWidth(context);

        setVisibility(GONE);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    /**
     * Skips any animation and calls onHide synchronously on the caller's thread, so onHide must be
     * non-null.
     */
    public void hideImmediately(Runnable onHide) {
        setVisibility(GONE);
        onHide.run();
    }

    public abstract void show(Runnable onShow);

    public abstract void hide(Runnable onHide);

    public abstract Type getType();

    /**
     * Defaults to true, so a subclass must override this to stay open across a rotation.
     */
    public boolean shouldDismissOnRotation() {
        return true;
    }

    public abstract List<IOverlayContentView> getContentViews();

    public interface OnCloseListener {

        void onClose();
    }
}
