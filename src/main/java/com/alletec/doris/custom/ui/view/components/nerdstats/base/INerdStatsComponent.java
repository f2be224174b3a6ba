/*
 * Output carries close events out and Input carries playback stats in; every method defaults to
 * doing nothing.
 */
package com.alletec.doris.custom.ui.view.components.nerdstats.base;

import com.alletec.doris.analytics.PlaybackStats;

public interface INerdStatsComponent {
    interface Output {
        default void onClose() {}
    }

    interface Input {
        default void updateStats(PlaybackStats playbackStats) {}
    }
}
