/*
 * Output reports onClose, which does nothing by default; Input declares nothing.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

public interface ICloseButtonComponent {
    interface Output {
        default void onClose() {}
    }

    interface Input {

    }
}
