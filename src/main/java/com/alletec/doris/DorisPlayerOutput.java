package com.alletec.doris;

import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Receives what the player reports. Every method does nothing by default, so a listener
 * overrides only what it needs.
 */
public interface DorisPlayerOutput {

    /**
     * Does nothing unless overridden; the output plugin calls it before any plugin sees the event.
     */
    default void onPlayerEvent(DorisPlayerEvent event) {
    }

    default void onAdEvent(DorisAdEvent event) {
    }
}
