/*
 * Declares the close callback, flagged for user interaction, and a request to hide without
 * animation.
 */
package com.alletec.doris.custom.ui.view.components.externaloverlay.base;

public interface IExternalOverlayComponent {
    interface Output {
        default void onClose(boolean userInteraction) {}
    }

    interface Input {
        default void hideImmediately() {}
    }
}
