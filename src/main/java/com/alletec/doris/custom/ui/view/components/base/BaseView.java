package com.alletec.doris.custom.ui.view.components.base;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;

/**
 * Base of every component view. The constructor takes its context from the parent, sets the layout
 * direction and runs init(), so subclasses inflate their layout before the constructor returns.
 * Fields assigned in init() must have no initialiser, since those run after this constructor.
 */
public abstract class BaseView extends RelativeLayout {

    protected final MainViewModel viewModel;
    protected final ViewGroup parent;

    /**
     * Null until setBaseViewListener; only one listener is held.
     */
    private Listener listener;

    public BaseView(ViewGroup parent, MainViewModel viewModel) {
        super(parent.getContext());
        this.parent = parent;
        this.viewModel = viewModel;

        // RTL only when the UI is RTL and the view does not force LTR; any other case is LTR.
        setLayoutDirection(shouldForceLtrLayoutDirection() || !viewModel.uiViewModel.isRtl
                ? LAYOUT_DIRECTION_LTR : LAYOUT_DIRECTION_RTL);
        // Runs after parent and viewModel are assigned, so init() may use both.
        init();
    }

    public abstract void init();

    /**
     * Views whose order must not flip in right-to-left languages return true.
     */
    public boolean shouldForceLtrLayoutDirection() {
        return false;
    }

    /**
     * Replaces any earlier listener; null stops the attach and detach calls.
     */
    public void setBaseViewListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is attached before the listener hears of it.
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetached();
        }
    }

    public interface Listener {

        void onAttached();

        void onDetached();
    }
}
