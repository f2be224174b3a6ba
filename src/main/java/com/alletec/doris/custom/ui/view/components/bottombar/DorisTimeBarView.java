/*
 * Hosts a DorisTimeBar with a duration label, a scrub position label, a live badge and a preview
 * image, and relays the bar's scrub and snap events to one Output set by the owning component.
 * update feeds position, buffered position and duration into the labels and the bar.
 * updateRelativePosition steps the cached position by a delta, clamping at zero and at the
 * duration and reporting a scrub stop at either end. The preview and annotation methods place the
 * image over the bar. Layout and label formats follow visibilityViewModel.videoType, which is read
 * on every call.
 */
package com.alletec.doris.custom.ui.view.components.bottombar;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.util.Util;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.ui.view.components.base.BaseView;
import com.alletec.doris.custom.ui.view.viewmodels.MainViewModel;
import com.alletec.doris.custom.ui.view.viewmodels.UiViewModel;
import com.alletec.doris.custom.utils.ScreenUtils;
import com.alletec.doris.entity.VideoType;

import java.util.Formatter;
import java.util.Locale;

/**
 * Time bar view built around {@link DorisTimeBar}, with position, duration and live labels.
 *
 */
public class DorisTimeBarView extends BaseView implements DorisTimeBar.OnScrubListener {

    /**
     * With LIVE_WITH_DVR, a gap between duration and position above 25 seconds switches the badge
     * icon to the #FFFFFF tint.
     */
    public static final int LIVE_BUFFER_MILLISECONDS = 25_000;

    private DorisTimeBar timeBar;
    private TextView positionTextView;
    private TextView durationTextView;
    private TextView liveTextView;
    private PreviewImageView previewImageView;

    private Output output;

    /**
     * Cached from update so the duration label and relative stepping work between updates;
     * updateRelativePosition moves currentPosition but never changes duration.
     */
    private long currentPosition;
    private long duration;
    /**
     * Flipped by tapping the duration label: true shows the total duration, false the remaining
     * time.
     */
    private boolean showTotalDuration;

    /**
     * One builder and formatter are shared by every time string here. Util.getStringForTime clears
     * and refills the builder, so these calls must stay on one thread.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public DorisTimeBarView(@Nullable ViewGroup parent, @NonNull MainViewModel viewModel) {
        super(parent, viewModel);
    }

    @Override public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_time_bar, this);

        timeBar = findViewById(R.id.time_bar);
        timeBar.setScrubListener(this);
        // The bar keeps this same list object, so in-place changes to it appear at the next draw
        // and scrub, but a list replaced in the view model does not.
        timeBar.setAnnotations(viewModel.metadataViewModel.annotations);

        previewImageView = findViewById(R.id.preview_image_view);

        durationTextView = findViewById(R.id.text_view_duration);
        positionTextView = findViewById(R.id.text_view_position);

        liveTextView = findViewById(R.id.text_live);
        liveTextView.setText(viewModel.uiViewModel.translation.string(UiViewModel.UiTranslationViewModel.StringId.player_live_badge_text));
        // The tap reaches the component only while an output is set; it is cleared on detach.
        liveTextView.setOnClickListener(v -> {
            if (output != null) { output.onGoToLive(); }
        });

        durationTextView.setOnClickListener(v -> {
            // The label is redrawn at once instead of waiting for the next update.
            showTotalDuration = !showTotalDuration;
            updateDurationText();
        });
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    @Override
    public void onScrubStart(long position) {
        if (output != null) { output.onScrubStart(); }
    }

    @Override
    public void onScrubMove(long position) {
        showPositionAboveSeekThumb(position);
        if (output != null) { output.onScrubMove(position); }
    }

    @Override
    public void onScrubStop(long position) {
        if (output != null) { output.onScrubStop(position); }

        // The label turns INVISIBLE here and keeps its layout space, while
        // hidePositionAboveSeekThumb uses GONE.
        positionTextView.setVisibility(View.INVISIBLE);
        previewImageView.setVisibility(View.GONE);
    }

    @Override
    public void onSnappedToAnnotation(Annotation annotation) {
        if (output != null) {
            output.onSnappedToAnnotation(annotation);
        }
    }

    /**
     * LIVE hides the bar and duration and shows the badge. LIVE_WITH_DVR keeps the bar but still
     * hides the duration. Any other type shows the bar and duration and hides the badge.
     */
    public void show() {
        if (viewModel.visibilityViewModel.videoType == VideoType.LIVE) {
            timeBar.setVisibility(View.GONE);
            durationTextView.setVisibility(View.GONE);
            liveTextView.setVisibility(View.VISIBLE);
        } else if (viewModel.visibilityViewModel.videoType == VideoType.LIVE_WITH_DVR) {
            timeBar.setVisibility(View.VISIBLE);
            durationTextView.setVisibility(View.GONE);
            liveTextView.setVisibility(View.VISIBLE);
        } else {
            timeBar.setVisibility(View.VISIBLE);
            durationTextView.setVisibility(View.VISIBLE);
            liveTextView.setVisibility(View.GONE);
        }
    }

    public void update(long position, long bufferedPosition, long duration) {
        this.duration = duration;
        this.currentPosition = position;
        // The fields are set first so the label uses the new position and duration.
        updateDurationText();


        if (viewModel.visibilityViewModel.videoType == VideoType.LIVE) {
            // Index 0 is the start compound drawable and is tinted without a null check, so the
            // badge layout must supply one.
            liveTextView.getCompoundDrawablesRelative()[0].setTint(Color.parseColor("#FF0D0E"));
        } else if (viewModel.visibilityViewModel.videoType == VideoType.LIVE_WITH_DVR) {
            // Example: duration 600000 and position 580000 leave a gap of 20000, which is not
            // above 25000, so the #FF0D0E tint is used.
            if ((duration - position) > LIVE_BUFFER_MILLISECONDS) {
                liveTextView.getCompoundDrawablesRelative()[0].setTint(Color.parseColor("#FFFFFF"));
            } else {
                liveTextView.getCompoundDrawablesRelative()[0].setTint(Color.parseColor("#FF0D0E"));
            }
        }

        timeBar.setPosition(position);
        timeBar.setBufferedPosition(bufferedPosition);
        timeBar.setDuration(duration);
    }

    /**
     * Example: duration 90000 and position 30000 give "-01:00". A position at or past the duration
     * shows "00:00". Total mode prints the duration alone.
     */
    private void updateDurationText() {
        if (showTotalDuration) {
            durationTextView.setText(Util.getStringForTime(formatBuilder, formatter, duration));
        } else if (currentPosition >= duration) {
            durationTextView.setText("00:00");
        } else {
            durationTextView.setText(String.format("-%s", Util.getStringForTime(formatBuilder, formatter, duration - currentPosition)));
        }
    }

    public void updateAdMarkers(long[] adGroupTimesMs, boolean[] playedAdGroups) {
        // The array length is passed as the group count, so playedAdGroups must be at least as
        // long as adGroupTimesMs.
        timeBar.setAdGroupTimesMs(adGroupTimesMs, playedAdGroups, adGroupTimesMs.length);
    }

    /**
     * Example: position 5000 with a delta of -8000 gives -3000. That is clamped to 0, the bar is
     * set to 0 and the output gets a scrub stop at 0. In-range steps only move the bar and the
     * position label and report nothing.
     */
    public void updateRelativePosition(long relativeMilliseconds) {
        currentPosition += relativeMilliseconds;

        if (currentPosition < 0) {
            currentPosition = 0;
            timeBar.setPosition(0);

            if (output != null) {
                output.onScrubStop(0);
            }
        } else if (currentPosition > duration) {
            currentPosition = duration;
            timeBar.setPosition(duration);
            if (output != null) {
                output.onScrubStop(duration);
            }
        } else {
            timeBar.setPosition(currentPosition);
            showPositionAboveSeekThumb(currentPosition);
        }
    }

    public void enableGoToLive(boolean enabled) {
        liveTextView.setEnabled(enabled);
    }

    /**
     * Centres the position label and the preview over the annotation's marker. Only the preview is
     * kept inside the bar, between its x plus left padding and that bound plus its width minus end
     * padding.
     */
    public void showAnnotation(Annotation annotation) {
        int annotationPositionX  = timeBar.getMarkerPositionX(annotation.getPosition());
        previewImageView.setVisibility(View.VISIBLE);
        positionTextView.setX(annotationPositionX - (positionTextView.getWidth() / 2f));

        int positionX = (int) (annotationPositionX - (previewImageView.getWidth() / 2f));
        int minValueX = (int) (timeBar.getX() + timeBar.getPaddingLeft());
        int maxValueX = minValueX + timeBar.getWidth() - timeBar.getPaddingEnd();

        if (positionX < minValueX) {
            positionX = minValueX;
        } else if (positionX + previewImageView.getWidth() > maxValueX) {
            positionX = maxValueX - previewImageView.getWidth();
        }

        previewImageView.setX(positionX);

        previewImageView.showAnnotation(annotation);
    }

    /**
     * Shows/hides trick play thumbnail.
     * Does not update it if {@link #timeBar} is snapped to {@code Annotation}.
     * @param bitmap The image that will updated if previewImageView is visible.
     */
    public void showPreview(Bitmap bitmap, long seekPosition) {
        // snapping into specific annotation means views
        // will be set by seeking to that annotation
        if (timeBar.isSnappedToAnnotation()) { return; }

        // With no bitmap, the preview is hidden instead of keeping a stale frame.
        if (bitmap == null) {
            previewImageView.setVisibility(View.GONE);
            return;
        }

        previewImageView.setVisibility(View.VISIBLE);
        previewImageView.setX(getViewPositionX(previewImageView, seekPosition));
        previewImageView.showBif(bitmap);
    }

    public void hidePositionAboveSeekThumb() {
        positionTextView.setVisibility(View.GONE);
    }

    private void showPositionAboveSeekThumb(long position) {
        // Live types show time behind the end. For example, duration 600000 and position 540000
        // display "-01:00".
        if (viewModel.visibilityViewModel.videoType.isLive()) {
            positionTextView.setText(String.format("-%s", Util.getStringForTime(formatBuilder, formatter, duration - position)));
        } else {
            positionTextView.setText(Util.getStringForTime(formatBuilder, formatter, position));
        }

        positionTextView.setVisibility(View.VISIBLE);
        positionTextView.setX(getViewPositionX(positionTextView, position));
    }

    /**
     * Maps a time to an x that centres the view over that point. The track width is the bar width
     * minus both paddings and a 16dp inset, offset by the bar x, both paddings and half the inset.
     * The result is clamped to the bar's bounds. Example: bar at x 0, width 1000, no padding, 48px
     * inset, view width 100, half-way position: 952*0.5+24-50=450.
     */
    private float getViewPositionX(@NonNull View view, float position) {
        float ratio = position / duration;

        float timeBarPadding = (timeBar.getPaddingLeft() + timeBar.getPaddingRight());
        float timeBarScrubberPadding = ScreenUtils.convertDpToPixel(getContext(), 16);

        int halfMargin = view.getWidth() / 2;
        float positionX = ((timeBar.getWidth() - timeBarPadding - timeBarScrubberPadding) * ratio) + timeBar.getX() + timeBarPadding + timeBarScrubberPadding / 2f - halfMargin;

        if (positionX < timeBar.getX()) {
            positionX = timeBar.getX();
        } else if (view.getWidth() + positionX > timeBar.getX() + timeBar.getWidth()) {
            positionX = timeBar.getX() + timeBar.getWidth() - view.getWidth();
        }

        return positionX;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops event forwarding; the component must call setOutput again after a
        // reattach.
        output = null;
    }

    /**
     * UI events output listener.
     */
    public interface Output {

        void onScrubStart();

        void onScrubMove(long position);

        void onScrubStop(long position);

        void onSnappedToAnnotation(Annotation annotation);

        void onGoToLive();
    }
}
