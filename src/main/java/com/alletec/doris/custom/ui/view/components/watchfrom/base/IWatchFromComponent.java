/*
 * Declares the watch-from contract: Output reports which jump the user picked, and Input receives
 * new seek ranges. Every method defaults to doing nothing.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom.base;

import androidx.media3.common.endeavor.LimitedSeekRange;

public interface IWatchFromComponent {

    interface Output {

        default void onWatchFromBeginning() {}

        default void onWatchFromLive() {}
    }

    interface Input {

        default void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange) {}
    }
}
