/*
 * Connects DorisPlaybackControlsView's buttons to the component Output. The play button sends a
 * pause or a play request depending on the last showPlaying or showPaused call. Forward and rewind
 * taps go through a TapToSeekGestureHelper, whose seek callbacks are relayed unchanged to the
 * Output. Show, seek-text and go-to-live requests from the base component are passed down to the
 * view.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import com.alletec.doris.custom.ui.view.components.controls.base.PlaybackControlsComponent;
import com.alletec.doris.custom.ui.view.plugin.gesture.TapToSeekGestureHelper;

public class DorisPlaybackControlsComponent extends PlaybackControlsComponent<DorisPlaybackControlsView> implements TapToSeekGestureHelper.Listener {

    private static final long SEEK_MS = 30000L;

    private TapToSeekGestureHelper seekGestureHelper;

    /**
     * Mirrors the last showPlaying or showPaused call. It starts false, so a play-button press
     * before either call requests play.
     */
    private boolean isPlaying;

    public DorisPlaybackControlsComponent(DorisPlaybackControlsView view) {
        super(view);
        init();
    }

    private void init() {
        seekGestureHelper = new TapToSeekGestureHelper(this, SEEK_MS, true);
        view.playButton.setOnClickListener(v -> {
            if (isPlaying) {
                output.onPause();
            } else {
                output.onPlay();
            }
        });
        // Each tap hands the helper the current time and a direction, 1 for forward and -1 for
        // rewind. The helper was built with a 30000 ms step.
        view.forwardButton.setOnClickListener(v -> seekGestureHelper.onTap(System.currentTimeMillis(), 1));
        view.rewindButton.setOnClickListener(v -> seekGestureHelper.onTap(System.currentTimeMillis(), -1));
        view.goToLiveButton.setOnClickListener(v -> output.onGoToLive());
    }

    @Override
    public void showPlaying() {
        isPlaying = true;
        view.animateToPauseButton();
    }

    @Override
    public void showPaused() {
        isPlaying = false;
        view.animateToPlayButton();
    }

    @Override
    public void show() {
        view.show();
        super.show();
    }

    @Override
    public void showSeekText(long milliseconds) {
        view.showSeekSeconds(milliseconds);
    }

    @Override
    public void hideSeekText() {
        view.hideSeekSeconds();
    }

    @Override
    public void enableGoToLive(boolean enable) {
        view.enableGoToLive(enable);
    }

    @Override
    public void onSeekStarted() {
        output.onSeekStarted();
    }

    @Override
    public void onSeekTimeChanged(long accumulatedMs, long incrementMs) {
        output.onSeekTimeChanged(accumulatedMs, incrementMs);
    }

    @Override
    public void onSeekEnded(long seekTimeToActivate) {
        output.onSeekEnded(seekTimeToActivate);
    }

    @Override
    public void onDetached() {
        seekGestureHelper = null;
    }
}
