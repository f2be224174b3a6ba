/*
 * Builds the end-of-playback screen: a restart label plus cards for the next and previous playlist
 * items taken from the related-videos view model. When a next item exists, startAnimation fills
 * the next card's progress bar over five seconds and then reports that item to the Output as
 * autoplayed. Tapping a card reports its item as not autoplayed. Which cards are bound is decided
 * once in init, and the countdown methods do nothing when there is no next item.
 * adjustPlaylistCardSize sets card width, height and side margin by orientation.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.playlist.PlaylistItem;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.components.playlist.DorisPlaylistItemView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;

public class DorisRestartControlsView extends BaseView {

    private static final int PROGRESS_MAX = 1000;
    private static final long DURATION_MS = 5000L;

    private Output output;

    private ProgressBar progressBar;
    private ValueAnimator valueAnimator;

    public DorisPlaylistItemView nextCardView;
    public DorisPlaylistItemView previousCardView;

    /**
     * Read once in init. Later changes in the view model do not rebind cards or re-enable the
     * countdown.
     */
    private boolean hasNextVideo;
    private boolean hasPreviousVideo;

    public DorisRestartControlsView(ViewGroup root, MainViewModel viewModel) {
        super(root, viewModel);
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_restart_controls, this);

        ((TextView) findViewById(R.id.text_restart)).setText(
                viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_resume_restart));

        nextCardView = findViewById(R.id.card_next);
        previousCardView = findViewById(R.id.card_previous);
        // Must run after both cards are found, because it casts and edits their RelativeLayout
        // params.
        adjustPlaylistCardSize();
        // The bar lives inside the next card, so it is only animated when hasNextVideo is true.
        progressBar = nextCardView.findViewById(R.id.progress_bar_skip);
        progressBar.setMax(PROGRESS_MAX);

        hasNextVideo = viewModel.relatedVideosViewModel.hasNextVideo();
        hasPreviousVideo = viewModel.relatedVideosViewModel.hasPreviousVideo();

        if (hasNextVideo) {
            PlaylistItem playlistItem = viewModel.relatedVideosViewModel.getNextPlaylistItem();
            nextCardView.bind(playlistItem);
            nextCardView.showSkipNext();
            nextCardView.setOnClickListener(clickedView -> {
                if (output != null) {
                    // false marks a user choice, as opposed to the true sent when the countdown
                    // finishes.
                    output.onNextPlaylistItemSelected(playlistItem, false);
                }
            });
        }

        if (hasPreviousVideo) {
            PlaylistItem playlistItem = viewModel.relatedVideosViewModel.getPreviousPlaylistItem();
            previousCardView.bind(playlistItem);
            previousCardView.showSkipPrevious();
            previousCardView.setOnClickListener(clickedView -> {
                if (output != null) {
                    output.onPreviousPlaylistItemSelected(playlistItem);
                }
            });
        }

        // Created even when there is no next video. In that case startAnimation and stopAnimation
        // return early, so the animator stays idle.
        valueAnimator = ValueAnimator.ofInt(0, PROGRESS_MAX);
        valueAnimator.setDuration(DURATION_MS);
        valueAnimator.setInterpolator(new LinearInterpolator());
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    public void startAnimation() {
        if (!hasNextVideo) {
            return;
        }
        // Clears any previous run's listeners so that a second start does not stack end callbacks
        // and select the next item twice.
        stopAnimation();
        valueAnimator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (output != null) {
                    // Looks the next item up again rather than reusing the one bound in init.
                    output.onNextPlaylistItemSelected(viewModel.relatedVideosViewModel.getNextPlaylistItem(), true);
                }
                stopAnimation();
            }
        });
        valueAnimator.start();
    }

    public void stopAnimation() {
        if (!hasNextVideo) {
            return;
        }
        // Listeners are removed before cancel because cancelling still delivers onAnimationEnd,
        // which would autoplay the next item.
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void adjustPlaylistCardSize() {
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.playlist_card_width);
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.playlist_card_height);

        RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextCardView.getLayoutParams();
        RelativeLayout.LayoutParams previousParams = (RelativeLayout.LayoutParams) previousCardView.getLayoutParams();
        if (ScreenUtils.isLandscape(getContext())) {
            nextParams.width = maxWidth;
            nextParams.height = maxHeight;
            nextParams.leftMargin = 48;
            previousParams.width = maxWidth;
            previousParams.height = maxHeight;
            previousParams.rightMargin = 48;
        } else {
            // Portrait uses two thirds of the dimension resources, so a 300 px width becomes 200
            // px, and the cast drops any fraction. The side margins also halve, from 48 to 24 px.
            nextParams.width = (int) (maxWidth / 1.5);
            nextParams.height = (int) (maxHeight / 1.5);
            nextParams.leftMargin = 24;
            previousParams.width = (int) (maxWidth / 1.5);
            previousParams.height = (int) (maxHeight / 1.5);
            previousParams.rightMargin = 24;
        }

    }

    public interface Output {

        void onNextPlaylistItemSelected(PlaylistItem playlistItem, boolean autoplayed);

        void onPreviousPlaylistItemSelected(PlaylistItem playlistItem);
    }
}
