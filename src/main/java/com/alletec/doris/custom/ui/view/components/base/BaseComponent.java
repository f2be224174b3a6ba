/*
 * Wraps a possibly null view of type T and registers itself as that view's listener when
 * constructed. Show, hide and setAlpha do nothing when no view was given. Subclasses override the
 * empty rotation, attach and detach hooks.
 */
package com.alletec.doris.custom.ui.view.components.base;

import android.view.View;

import com.alletec.doris.custom.ui.view.plugin.appearance.BaseComponentProxy;

public abstract class BaseComponent<T extends BaseView> implements IBaseComponentInput, BaseView.Listener {

    protected final T view;

    public BaseComponent(T view) {
        this.view = view;
        if (view != null) {
            view.setBaseViewListener(this);
        }
    }

    public void onRotation(boolean isLandscape) {

    }

    @Override
    public void onAttached() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void show() {
        if (view == null) {
            return;
        }

        view.setAlpha(1f);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (view == null) {
            return;
        }

        view.setVisibility(View.GONE);
    }

    public void setAlpha(float alpha) {
        if (view == null) {
            return;
        }

        view.setAlpha(alpha);
    }

    /**
     * Unlike setAlpha, this has no null check, so it needs a view to have been passed in.
     */
    public float getAlpha() {
        return view.getAlpha();
    }

    public T getView() {
        return view;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Equality holds for the same instance, or for a proxy whose wrapped component equals this
        // one, so a proxy compares equal from this side.
        if (obj instanceof BaseComponentProxy) {
            return ((BaseComponentProxy) obj).getComponent().equals(this);
        }

        return false;
    }
}
