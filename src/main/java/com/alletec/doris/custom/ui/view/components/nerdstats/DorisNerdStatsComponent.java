package com.alletec.doris.custom.ui.view.components.nerdstats;

import com.alletec.doris.analytics.PlaybackStats;
import com.alletec.doris.custom.ui.view.components.nerdstats.base.NerdStatsComponent;

/**
 * The nerd stats overlay. It starts hidden, since the stats are switched on from the settings; a
 * tap on the stats text reports a close.
 */
public class DorisNerdStatsComponent extends NerdStatsComponent<DorisNerdStatsView> {

    public DorisNerdStatsComponent(DorisNerdStatsView view) {
        super(view);
        // The lambda reads output at tap time, so an output given later through setOutput is the
        // one told.
        view.statsTextView.setOnClickListener(v -> output.onClose());
        // Hidden last, after the listener is in place.
        hide();
    }

    @Override
    public void updateStats(PlaybackStats playbackStats) {
        view.updateStats(playbackStats);
    }
}
