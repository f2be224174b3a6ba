package com.garlavo.nlplayer.exoplayer;

/**
 * An error after which the player cannot go on but a new one can, such as falling behind the
 * live window: PlayView drops the player so that it can be rebuilt.
 */
public class ExoPlayerRecoverableException extends Exception {

    /**
     * Keeps the cause's message as its own, so a log of this exception still shows why playback
     * failed.
     */
    public ExoPlayerRecoverableException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
