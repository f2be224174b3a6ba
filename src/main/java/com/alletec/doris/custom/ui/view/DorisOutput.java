package com.alletec.doris.custom.ui.view;

import com.alletec.doris.DorisPlayerOutput;

/**
 * Receives the UI's events on top of the player's and ad events. DorisGlue implements it, and a
 * host may pass its own to DorisGlue.setOutput to hear every event after the glue handled it.
 */
public interface DorisOutput extends DorisPlayerOutput {

    /**
     * Does nothing unless overridden, like the player and ad callbacks.
     */
    default void onViewEvent(DorisViewEvent viewEvent) {
    }
}
