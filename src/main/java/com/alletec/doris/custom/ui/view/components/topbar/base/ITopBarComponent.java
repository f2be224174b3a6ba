/*
 * Declares the top bar contract: Output holds the user actions the bar reports, and Input holds
 * the commands it accepts. Every method has an empty default, so implementers override only what
 * they need.
 */
package com.alletec.doris.custom.ui.view.components.topbar.base;

import com.alletec.doris.custom.ui.chromecast.ChromecastRouteDialog;

public interface ITopBarComponent {

    interface Output {

        default void onSettings() {}

        default void onExternalOverlay() {}

        default void onChromecast() {}

        default void onShare() {}
    }

    interface Input {

        default void showChromecastButton(boolean show) {}

        default void showChromecastDialog(ChromecastRouteDialog dialog) {}
    }
}
