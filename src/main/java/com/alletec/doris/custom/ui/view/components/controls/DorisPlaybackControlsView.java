/*
 * Renders the rewind, play/pause, forward and go-to-live buttons plus a short-lived seek-seconds
 * label. The play button's icon is swapped with animated vector drawables by animateToPauseButton
 * and animateToPlayButton, guarded by a local isPlaying flag so repeated calls do not replay the
 * animation. show chooses between forward and go-to-live depending on whether the video is live.
 * showSeekSeconds and hideSeekSeconds share one delayed runnable, so the label hides one second
 * after the last seek unless another value arrives.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.utils.TouchDelegateComposite;

public class DorisPlaybackControlsView extends BaseView {

    protected ImageView rewindButton;
    protected ImageView playButton;
    protected ImageView forwardButton;
    protected ImageView goToLiveButton;
    protected TextView textSeekSeconds;
    /** The one pending hide of the seek text, so a newer seek value is not blanked early. */
    private final Runnable hideSeekSecondsRunnable = () -> textSeekSeconds.setVisibility(INVISIBLE);

    /**
     * Starts true to match the static pause icon set in init. As a result, the first
     * animateToPauseButton call is ignored and the first animateToPlayButton call animates.
     */
    private boolean isPlaying = true;
    private AnimatedVectorDrawableCompat animatedDrawable;

    public DorisPlaybackControlsView(ViewGroup root, MainViewModel viewModel) {
        super(root, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_playback_controls, this);

        rewindButton = findViewById(R.id.button_rewind);
        forwardButton = findViewById(R.id.button_forward);
        goToLiveButton = findViewById(R.id.button_live);
        playButton = findViewById(R.id.button_play);
        playButton.setImageResource(R.drawable.ic_pause);
        textSeekSeconds = findViewById(R.id.text_seek_seconds);
    }

    public void animateToPauseButton() {
        if (isPlaying) {
            return;
        }
        isPlaying = true;
        animatedDrawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ic_play_animatable);
        playButton.setImageDrawable(animatedDrawable);
        animatedDrawable.start();
    }

    public void animateToPlayButton() {
        if (!isPlaying) {
            return;
        }
        isPlaying = false;
        animatedDrawable = AnimatedVectorDrawableCompat.create(getContext(), R.drawable.ic_pause_animatable);
        playButton.setImageDrawable(animatedDrawable);
        animatedDrawable.start();
    }

    public void show() {
        // Grows the touch targets of all four buttons by 25 through TouchDelegateComposite each
        // time the controls are shown.
        TouchDelegateComposite.increaseHitArea(25, rewindButton, playButton, forwardButton, goToLiveButton);
        // For live video the forward button gives way to go-to-live. Otherwise forward is visible
        // and go-to-live is gone.
        if (viewModel.visibilityViewModel.videoType.isLive()) {
            forwardButton.setVisibility(GONE);
            goToLiveButton.setVisibility(VISIBLE);
        } else {
            forwardButton.setVisibility(VISIBLE);
            goToLiveButton.setVisibility(GONE);
        }
    }

    public void showSeekSeconds(long milliseconds) {
        removeCallbacks(hideSeekSecondsRunnable);
        textSeekSeconds.setVisibility(VISIBLE);
        // Integer division truncates toward zero. For example, 30000 ms gives "+30", -30000 gives
        // "-30", 1500 gives "+1" and -999 gives "0".
        int seekSeconds = (int) (milliseconds / 1000L);
        String secondsStr;
        if (seekSeconds > 0) {
            secondsStr = "+" + seekSeconds;
        } else {
            secondsStr = String.valueOf(seekSeconds);
        }
        textSeekSeconds.setText(
                secondsStr
                        + " "
                        + viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_seconds)
        );
    }

    public void hideSeekSeconds() {
        // The text is hidden one second later so the last seek value stays readable. A newer
        // seek cancels the pending hide.
        removeCallbacks(hideSeekSecondsRunnable);
        postDelayed(hideSeekSecondsRunnable, 1000L);
    }

    public void enableGoToLive(boolean enable) {
        // When disabled, the button stops taking clicks and shows the disabled icon. Its
        // visibility is left to show.
        goToLiveButton.setClickable(enable);
        goToLiveButton.setImageResource(enable ? R.drawable.ic_go_live : R.drawable.ic_go_live_disabled);
    }

    @Override
    public boolean shouldForceLtrLayoutDirection() {
        return true;
    }
}
