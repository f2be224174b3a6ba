/*
 * Declares the error overlay's retry callback and requests to show an error, with or without a
 * code.
 */
package com.alletec.doris.custom.ui.view.components.error.base;

public interface IErrorOverlayComponent {
    interface Output {
        default void onRetry() {}
    }

    interface Input {
        default void showError(String errorText, String errorCode) {}
        default void showError(String errorText) {}
    }
}
