package com.alletec.doris.plugin;

import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Extends the player, e.g. with analytics: it is told every event the player reports.
 */
public interface Plugin {

    default void onPlayerEvent(DorisPlayerEvent event) {
    }
}
