/*
 * Output and Input contracts for a screen-controls component; Output methods do nothing by
 * default.
 */
package com.alletec.doris.custom.ui.view.components.bottombar.base;

public interface IScreenControlsComponent {
    interface Output {
        default void onFullScreen() {}
    }

    interface Input {

    }
}
