/*
 * Connects the error overlay view to the component's output. A click on the retry button is
 * forwarded as onRetry, and requests to show an error are passed on to the view.
 */
package com.alletec.doris.custom.ui.view.components.error;

import androidx.annotation.NonNull;

import com.alletec.doris.custom.ui.view.components.error.base.ErrorOverlayComponent;

/**
 * The error overlay component. Controls the error text and the retry button.
 *
 * @see DorisErrorOverlayView
 */
public class DorisErrorOverlayComponent
        extends ErrorOverlayComponent<DorisErrorOverlayView> {

    public DorisErrorOverlayComponent(@NonNull DorisErrorOverlayView view) {
        super(view);

        // view.retryButton is only assigned in the view's init, so init must have run before this
        // component is built.
        view.retryButton.setOnClickListener(v -> output.onRetry());
    }

    @Override
    public void showError(String errorText, String errorCode) {
        view.showError(errorText, errorCode);
    }

    @Override
    public void showError(String errorText) {
        // The one-argument form passes null as the error code.
        this.showError(errorText, null);
    }

}
