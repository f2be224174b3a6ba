/*
 * Shows a one-tap prompt that jumps either to live or back to the programme start, depending on
 * the limited seek range received last. Each new range updates the view's label and shows the
 * prompt, which hides itself after a delay or after a tap. While the range is null or marked for
 * VOD use, show, hide and taps all do nothing.
 */
package com.alletec.doris.custom.ui.view.components.watchfrom;

import android.view.View;

import androidx.media3.common.endeavor.LimitedSeekRange;

import com.alletec.doris.custom.ui.view.components.watchfrom.base.WatchFromComponent;

public class DorisWatchFromComponent extends WatchFromComponent<DorisWatchFromView> {

    /**
     * Held as a single instance so that removeCallbacks cancels the exact runnable posted earlier.
     */
    private final Runnable hideRunnable = this::hide;
    private LimitedSeekRange limitedSeekRange;

    public DorisWatchFromComponent(DorisWatchFromView view) {
        super(view);

        view.setOnClickListener(v -> {
            if (isLimitedSeekRangeValid()) {
                // isSeekToStart means the prompt offers live, which matches the label the view
                // shows in that case.
                if (limitedSeekRange.isSeekToStart()) {
                    output.onWatchFromLive();
                } else {
                    output.onWatchFromBeginning();
                }
                hide();
            }
        });
        // Starts GONE, since hide() does nothing until a valid range arrives.
        view.setVisibility(View.GONE);
    }

    @Override
    public void updateLimitedSeekRange(LimitedSeekRange limitedSeekRange) {
        this.limitedSeekRange = limitedSeekRange;
        view.updateLimitedSeekRange(limitedSeekRange);
        show();
    }

    @Override
    public void show() {
        if (isLimitedSeekRangeValid()) {
            super.show();
            // Hides the prompt automatically after 20 seconds, counted from the latest showing.
            view.removeCallbacks(hideRunnable);
            view.postDelayed(hideRunnable, 20_000L);
        }
    }

    @Override
    public void hide() {
        if (isLimitedSeekRangeValid()) {
            super.hide();
        }
    }

    private boolean isLimitedSeekRangeValid() {
        // The range is null until the first update. A range that isUseAsVod accepts also disables
        // the prompt.
        return limitedSeekRange != null && !LimitedSeekRange.isUseAsVod(limitedSeekRange);
    }
}
