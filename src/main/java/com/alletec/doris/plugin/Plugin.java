package com.alletec.doris.plugin;

import com.alletec.doris.entity.DorisPlayerEvent;

/**
 * Extends the player, e.g. with analytics: it is told the events of the player's output plugin
 * (states, position, video type, tracks, aspect ratio, first frame, cues and errors). SCTE-35
 * signals and the VIDEO_TYPE_CHANGED of a range set after load go to the output only.
 */
public interface Plugin {

    /**
     * A no-op by default, so a plugin only overrides the events it uses.
     */
    default void onPlayerEvent(DorisPlayerEvent event) {
    }
}
