/*
 * A full-screen overlay that wraps one content view and toggles it at once, without animation. It
 * calls the content's onShow or onHide, switches visibility and then runs the callback
 * synchronously.
 */
package com.alletec.doris.custom.ui.view.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.view.overlay.base.BaseOverlay;
import com.alletec.doris.custom.ui.view.overlay.base.IOverlayContentView;

import java.util.Collections;
import java.util.List;

public class FullOverlay extends BaseOverlay {

    private final IOverlayContentView overlayContentView;

    public FullOverlay(final IOverlayContentView contentView) {
        super(contentView.getAsView().getContext());
        this.overlayContentView = contentView;
        addView(overlayContentView.getAsView());
        initLayoutParams();
    }

    private void initLayoutParams() {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean shouldDismissOnRotation() {
        // Reports that a screen rotation should not dismiss this overlay.
        return false;
    }

    @Override
    public void show(Runnable callback) {
        overlayContentView.onShow();
        setVisibility(View.VISIBLE);
        callback.run();
    }

    @Override
    public void hideImmediately(Runnable callback) {
        // With no animation to skip, immediate hiding is the same as hide, so onHide is still
        // called.
        hide(callback);
    }

    @Override
    public void hide(Runnable callback) {
        overlayContentView.onHide();
        setVisibility(View.GONE);
        callback.run();
    }

    @Override
    public Type getType() {
        return Type.FULL;
    }

    @Override
    public List<IOverlayContentView> getContentViews() {
        return Collections.singletonList(overlayContentView);
    }
}
