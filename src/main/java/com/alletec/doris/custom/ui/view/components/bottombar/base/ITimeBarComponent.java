package com.alletec.doris.custom.ui.view.components.bottombar.base;

import android.graphics.Bitmap;

import com.alletec.doris.custom.ui.entity.annotation.Annotation;

/**
 * Contains all the Inputs and Outputs which the TimeBarView needs to communicate with the Time Bar Component.
 */
public interface ITimeBarComponent {

    /**
     * Calls from the time bar view into the component. Every method has an empty default, so an
     * implementation only overrides what it supports.
     */
    interface Input {

        default void enableGoToLive(boolean enable) {
            // default
        }

        /**
         * Positions and duration are in milliseconds, as the other members of this interface are.
         */
        default void updatePosition(long currentPosition, long bufferedPosition, long duration) {
            // default
        }

        default void updateRelativePosition(long relativePositionMs) {
            // default
        }

        default void updateAdMarkers(long[] adGroupTimesMs, boolean[] playedAdGroups) {
            // default
        }

        default void hidePositionAboveSeekThumb() {
            // default
        }

        default void showPreview(Bitmap previewFrame, long showAtMs) {
            // default
        }

        default void showAnnotation(Annotation annotation) {
            // default
        }
    }

    /**
     * Events the component reports back. Each has an empty default, so a listener can ignore
     * events it does not handle.
     */
    interface Output {

        default void onScrubStart() {
            // default
        }

        default void onScrubMove(long scrubValue) {
            // default
        }

        default void onScrubStop(long scrubValue) {
            // default
        }

        default void onSnappedToAnnotation(Annotation annotation) {
            // default
        }

        default void onGoToLive() {
            // default
        }
    }
}
