/*
 * Shows resume and restart buttons with a progress bar that fills over five seconds and, if the
 * user does nothing, reports a resume to the registered Output. init must run first because it
 * creates the animator and wires both buttons. startAnimation then drives the bar through a linear
 * 0 to 1000 animation whose end callback triggers onResume. Pressing either button, or detaching
 * from the window, stops the countdown, and detaching also drops the Output so no callback fires
 * afterwards.
 */
package com.alletec.doris.custom.ui.view.components.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;

import javax.annotation.Nullable;

public class DorisDelayedLoadControlsView extends BaseView {

    /**
     * Progress units for the bar. With the 5000 ms duration the bar gains 200 units per second, so
     * at 2500 ms it shows 500.
     */
    private static final int PROGRESS_MAX = 1000;
    private static final long DURATION_MS = 5000L;

    @Nullable
    private Output output;

    private ProgressBar progressBar;
    private ValueAnimator valueAnimator;

    public DorisDelayedLoadControlsView(ViewGroup root, MainViewModel viewModel) {
        super(root, viewModel);
    }

    public void setOutput(@Nullable Output output) {
        this.output = output;
    }

    @Override
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_resume_controls, this);

        progressBar = findViewById(R.id.button_resume_progress);
        progressBar.setMax(PROGRESS_MAX);
        valueAnimator = ValueAnimator.ofInt(0, PROGRESS_MAX);
        valueAnimator.setDuration(DURATION_MS);
        valueAnimator.setInterpolator(new LinearInterpolator());

        findViewById(R.id.button_resume).setOnClickListener(clickedView -> {
            stopAnimation();
            if (output != null) {
                output.onResume();
            }
        });
        ((TextView) findViewById(R.id.text_resume)).setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_resume_resume));
        findViewById(R.id.button_restart).setOnClickListener(clickedView -> {
            stopAnimation();
            if (output != null) {
                output.onRestart();
            }
        });
        ((TextView) findViewById(R.id.text_restart)).setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_resume_restart));
    }

    public void startAnimation() {
        // Clears listeners from any earlier start so that repeated calls do not stack update and
        // end listeners, which would call onResume more than once.
        stopAnimation();
        valueAnimator.addUpdateListener(animation -> progressBar.setProgress((Integer) animation.getAnimatedValue()));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                stopAnimation();
                if (output != null) {
                    output.onResume();
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Listeners are removed before cancel because cancelling a ValueAnimator still delivers
     * onAnimationEnd, which would otherwise fire an automatic resume right after a button press.
     */
    public void stopAnimation() {
        valueAnimator.removeAllListeners();
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.cancel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        output = null;
    }

    public interface Output {

        void onResume();

        void onRestart();
    }
}
