/*
 * Adapts DorisTimeBarView to the TimeBarComponent contract in both directions. Scrub, snap and
 * go-to-live events from the view are forwarded to the inherited output. Position, ad markers,
 * relative steps, previews and annotations are passed down to the view. Only position updates are
 * posted to the view's queue; the other calls touch the view on the caller's thread.
 */
package com.alletec.doris.custom.ui.view.components.bottombar;

import android.graphics.Bitmap;

import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.view.components.bottombar.base.TimeBarComponent;

public class DorisTimeBarComponent extends TimeBarComponent<DorisTimeBarView> {

    public DorisTimeBarComponent(DorisTimeBarView view) {
        super(view);

        this.view.setOutput(new DorisTimeBarView.Output() {

            @Override
            public void onScrubStart() {
                output.onScrubStart();
            }

            @Override
            public void onScrubMove(long position) {
                output.onScrubMove(position);
            }

            @Override
            public void onScrubStop(long position) {
                output.onScrubStop(position);
            }

            @Override
            public void onSnappedToAnnotation(Annotation annotation) {
                output.onSnappedToAnnotation(annotation);
            }

            @Override
            public void onGoToLive() {
                output.onGoToLive();
            }
        });
    }

    @Override
    public void updatePosition(long position, long bufferedPosition, long duration) {
        // Posting runs update on the UI thread, so progress may be reported from elsewhere; the
        // three values are captured when the call is made.
        view.post(() -> view.update(position, bufferedPosition, duration));
    }

    @Override
    public void updateAdMarkers(long[] markers, boolean[] playedGroups) {
        view.updateAdMarkers(markers, playedGroups);
    }

    @Override
    public void updateRelativePosition(long relativeMilliseconds) {
        view.updateRelativePosition(relativeMilliseconds);
    }

    @Override
    public void showPreview(Bitmap bitmap, long seekPosition) {
        view.showPreview(bitmap, seekPosition);
    }

    @Override
    public void showAnnotation(Annotation annotation) {
        view.showAnnotation(annotation);
    }

    @Override
    public void hidePositionAboveSeekThumb() {
        view.hidePositionAboveSeekThumb();
    }

    @Override
    public void enableGoToLive(boolean enabled) {
        view.enableGoToLive(enabled);
    }

    @Override
    public void show() {
        // The view's show picks the time bar, duration label and live badge for the video type
        // before the base show makes the whole view visible.
        view.show();

        super.show();
    }
}
