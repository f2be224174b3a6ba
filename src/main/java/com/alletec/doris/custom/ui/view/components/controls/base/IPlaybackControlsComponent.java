package com.alletec.doris.custom.ui.view.components.controls.base;

public interface IPlaybackControlsComponent {
    interface Output {
        default void onPlay() {}
        default void onPause() {}

        default void onSeekStarted() {}
        /**
         * Reports the seek time accumulated so far and the step just added to it, both in
         * milliseconds.
         */
        default void onSeekTimeChanged(long accumulatedMs, long incrementMs) {}
        default void onSeekEnded(long seekTime) {}
        default void onGoToLive() {}
    }

    interface Input {
        default void showPlaying() {}
        default void showPaused() {}

        /**
         * Shows the seek position text during a drag and stays visible until hideSeekText is
         * called.
         */
        default void showSeekText(long seekTime) {}
        default void hideSeekText() {}

        default void enableGoToLive(boolean enable) {}
    }
}
