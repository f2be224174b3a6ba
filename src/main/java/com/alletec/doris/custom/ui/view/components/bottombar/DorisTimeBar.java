package com.alletec.doris.custom.ui.view.components.bottombar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.TimeBar;

import com.alletec.doris.custom.ui.R;
import com.alletec.doris.custom.ui.entity.annotation.Annotation;
import com.alletec.doris.custom.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom time bar which add visual support for {@code List<Annotation>}.
 *
 */
public class DorisTimeBar extends DefaultTimeBar implements TimeBar.OnScrubListener {

    /**
     * Snap range as percentage of video duration.
     * Used when seeking and snapping to {@link Annotation}.
     * Checks range for both sides.
     */
    private static final float SNAP_RANGE_PERCENTAGE = 0.02f;

    /**
     * Fixed marker width of {@link Annotation}.
     */
    private static final int MARKER_WIDTH_PX = 8;

    /**
     * The list is held by reference, not copied. Null is allowed and turns off both marker drawing
     * and snapping.
     */
    private List<Annotation> annotations = new ArrayList<>();
    /**
     * Starts as EMPTY so callbacks work before setScrubListener is called. onDetachedFromWindow
     * sets it to null, which is why each call is null-checked.
     */
    private OnScrubListener listener = OnScrubListener.EMPTY;

    private Paint playedPaint;
    private Paint bufferedPaint;
    private Paint unplayedPaint;
    private int scrubberPadding;
    private int defaultBarHeight;
    private int annotationMarkerOffset;

    /**
     * Local copies of the values pushed into the superclass. They drive marker colouring and snap
     * range.
     */
    private long position;
    private long bufferedPosition;
    private long duration;
    private long scrubPosition;

    private Rect progressBar;
    private boolean scrubbing;
    private boolean snappedToAnnotation;

    public DorisTimeBar(Context context) {
        super(context);
        init();
    }

    public DorisTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DorisTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Initializes required components and fields of this
     * Time Bar.
     */
    private void init() {
        progressBar = new Rect();
        playedPaint = new Paint();
        bufferedPaint = new Paint();
        unplayedPaint = new Paint();

        playedPaint.setColor(getResources().getColor(R.color.color_main_accent));
        unplayedPaint.setColor(0x33FFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);

        defaultBarHeight = ScreenUtils.convertDpToPixel(getContext(), 4);
        scrubberPadding = (int)(ScreenUtils.convertDpToPixel(getContext(), 16) + 0.5f);
        annotationMarkerOffset = getResources().getDimensionPixelSize(R.dimen.annotations_marker_offset);

        // Registers on DefaultTimeBar's own listener list so scrub state is tracked here before
        // events reach the external listener. It is removed again in onDetachedFromWindow and
        // added again in onAttachedToWindow.
        addListener(this);
    }

    /**
     * Sets {@code List<Annotation>} to be displayed.
     *
     * @param annotations list of annotations which will
     *                    be displayed as markers.
     */
    public void setAnnotations(List<Annotation> annotations) {
        this.annotations = annotations;
    }

    /**
     * Sets scrub listener to consume seek events.
     *
     * @param listener see {@link OnScrubListener}.
     */
    public void setScrubListener(OnScrubListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the {@code position} in milliseconds.
     *
     * @param position in milliseconds time stamp
     * @see DefaultTimeBar#setPosition(long)
     */
    @Override public void setPosition(long position) {
        // The superclass still gets the value so it draws its own bar. The copy feeds marker
        // drawing.
        super.setPosition(position);

        this.position = position;
    }

    /**
     * Sets the {@code bufferedPosition} in milliseconds.
     *
     * @param bufferedPosition in milliseconds time stamp
     * @see DefaultTimeBar#setBufferedPosition(long)
     */
    @Override public void setBufferedPosition(long bufferedPosition) {
        super.setBufferedPosition(bufferedPosition);

        this.bufferedPosition = bufferedPosition;
    }

    /**
     * Sets the {@code duration} in milliseconds.
     *
     * @param duration in milliseconds time stamp
     * @see DefaultTimeBar#setDuration(long)
     */
    @Override public void setDuration(long duration) {
        super.setDuration(duration);

        this.duration = duration;
    }

    /**
     * Called when the size or position changes.
     *
     * @see DefaultTimeBar#onLayout(boolean, int, int, int, int)
     * @param changed A {@code boolean} indicating whether
     *                the size, position or visibility has
     *                been changed.
     * @param left the left position.
     * @param top the top position.
     * @param right the right position.
     * @param bottom the bottom position.
     */
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int progressLeft = getPaddingLeft();
        int progressRight = right - left - getPaddingRight();
        // The bar is inset by half the scrubber padding on each side, e.g. 8px each for 16px, so
        // markers line up with the scrubber's travel.
        progressBar.set(progressLeft + scrubberPadding / 2, top, progressRight - scrubberPadding / 2,
                bottom);
    }

    /**
     * Draws {@link Annotation} as markers on top of the time bar.
     *
     * @see DefaultTimeBar#onDraw(Canvas)
     * @param canvas see {@link Canvas}
     */
    @Override public void onDraw(Canvas canvas) {

        // Without a positive duration the marker maths would divide by zero, so only the default
        // bar is drawn.
        if (duration <= 0 || annotations == null) {
            super.onDraw(canvas);
            return;
        }

        // While scrubbing, the thumb position rather than playback decides marker colours.
        long playerPosition = scrubbing ? scrubPosition : position;

        // The product is computed in long, avoiding int overflow. Example: width 1000px, 30000 of
        // 120000 ms gives 250px. Results past the right edge are clamped.
        int playedBarEndX = (int) (progressBar.width() * playerPosition / duration);
        int playedX = Math.min(progressBar.left + playedBarEndX, progressBar.right);
        int bufferedBarEndX = (int) (progressBar.width() * bufferedPosition / duration);
        int bufferedX = Math.min(progressBar.left + bufferedBarEndX, progressBar.right);

        for (Annotation annotation : annotations) {
            int annotationPositionX = getMarkerPositionX(annotation.getPosition());
            Paint marksPaint = unplayedPaint;

            // A marker is played if the played end is past its left edge, otherwise buffered if
            // the buffered end is, otherwise unplayed.
            if (playedX > annotationPositionX) {
                marksPaint = playedPaint;
            } else if (bufferedX > annotationPositionX) {
                marksPaint = bufferedPaint;
            }

            // barBottom is half the view height minus half the bar height, the top edge of a
            // centred bar. Example: 40px tall with a 12px bar gives 14.
            int barTop = (progressBar.bottom - progressBar.top) / 2 - defaultBarHeight / 2 - 1;
            int barBottom = barTop + 1;
            canvas.drawRect(annotationPositionX, annotationMarkerOffset, annotationPositionX + MARKER_WIDTH_PX, barBottom, marksPaint);
        }

        // Drawn after the markers so the default bar and scrubber paint over them.
        super.onDraw(canvas);
    }

    /**
     * Calculates marker's X-axis position relative to it's media time.
     *
     * @param milliseconds media time to be used in calculations
     * @return marker's X-axis position
     */
    protected int getMarkerPositionX(long milliseconds) {
        // Centres the marker on its time, then clamps it into [left, right - MARKER_WIDTH_PX].
        // Example: width 1000, 60000 of 120000 ms gives 496 plus left. Requires a nonzero
        // duration.
        int position = (int) (progressBar.width() * (milliseconds) / duration) - MARKER_WIDTH_PX / 2;
        return progressBar.left + Math.min(progressBar.width() - MARKER_WIDTH_PX, Math.max(0, position));
    }

    @Override
    public void onScrubStart(TimeBar timeBar, long position) {
        scrubPosition = position;
        // Makes onDraw use scrubPosition until onScrubStop.
        scrubbing = true;
        if (listener != null) {
            listener.onScrubStart(position);
        }
    }

    @Override
    public void onScrubMove(TimeBar timeBar, long position) {
        scrubPosition = position;
        // Reset on every move, so it is true only while the latest move is within snap range.
        snappedToAnnotation = false;
        long nearestAnnotationDiff = Long.MAX_VALUE;
        Annotation nearestAnnotation = null;

        if (listener != null) {
            listener.onScrubMove(position);
        }

        if (annotations != null && duration > 0) {

            for (Annotation annotation : annotations) {
                long diff = Math.abs(position - annotation.getPosition());
                // The range is 2% of duration on either side, e.g. 12000 ms for 600000 ms. The
                // closest annotation wins, and ties keep the earliest in list order.
                if (diff <= duration * SNAP_RANGE_PERCENTAGE && diff < nearestAnnotationDiff) {
                    nearestAnnotationDiff = diff;
                    nearestAnnotation = annotation;
                }
            }

            if (nearestAnnotation != null) {
                snappedToAnnotation = true;
                setPosition(nearestAnnotation.getPosition());

                int annotationPositionX = getMarkerPositionX(nearestAnnotation.getPosition());

                // A synthetic ACTION_MOVE at the marker centre pulls DefaultTimeBar's scrubber
                // onto the annotation.
                MotionEvent motionEvent = MotionEvent.obtain
                        (SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_MOVE, annotationPositionX + MARKER_WIDTH_PX / 2f, 0, 0);
                dispatchTouchEvent(motionEvent);

                if (listener != null) {
                    // The listener has already received onScrubMove with the raw position before
                    // this call.
                    listener.onSnappedToAnnotation(nearestAnnotation);
                }
            }
        }
    }

    @Override
    public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
        // The released position becomes the playback position, so onDraw keeps colouring from it
        // until the next setPosition.
        this.position = position;
        scrubPosition = position;
        scrubbing = false;

        if (listener != null) {
            listener.onScrubStop(position);
        }
    }

    public boolean isSnappedToAnnotation() {
        return snappedToAnnotation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again when the bar is attached after a detach, e.g. moved to another parent.
        addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and drops the external listener. Later callbacks are skipped by the null
        // checks.
        removeListener(this);
        listener = null;
    }

    /**
     * Listener for {@link DorisTimeBar}.
     */
    public interface OnScrubListener {

        default void onScrubStart(long position) {

        }

        default void onScrubMove(long position) {

        }

        default void onScrubStop(long position) {

        }

        /**
         * Called when user's seek position has aligned itself to markers inside {@code DorisTimeBar}.
         *
         * @param annotation {@code Annotation} that listener is snapped into.
         */
        default void onSnappedToAnnotation(Annotation annotation) {

        }

        OnScrubListener EMPTY = new OnScrubListener() {};
    }
}
