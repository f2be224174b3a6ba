/*
 * Schedules live ad-break cue points against the stream's wall clock and tells listeners when each
 * break should be prepared, entered and exited. Start and end signals go into an ordered ring
 * buffer of immutable LiveCuePoint records held by LiveCuePointCollector. A Handler timer polls
 * every 500 ms, picks the next upcoming cue point as active, and gives way to one-shot enter or
 * exit timers once those moments are near. Entering pins a wall-time to elapsed-realtime offset,
 * so the exit delay is measured on the monotonic clock rather than on the player position. The
 * same buffer drives seek snapping and ad-marker positions relative to the window start.
 */
package com.alletec.doris.ext.imacsailive;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;

import com.alletec.doris.DorisPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public final class LiveCuePointManager {
    private static final String TAG = "LiveCuePointManager";

    /**
     * Lead time for the prepare event, checked in isPrepareTime: a break starting 8 s or less
     * after the playback position triggers prepare.
     */
    private static final long CUE_POINT_PREPARE_US = 8000000;
    /**
     * Planned duration used when a cue point is created with zero or a negative planned duration;
     * it also limits how long a break without cue-in can stay open.
     */
    private static final long CUE_POINT_SAFETY_DURATION_US = 15 * 60 * C.MICROS_PER_SECOND;
    /**
     * Subtracted from the start to give the safety start used by seek snapping and time lookup; at
     * zero the safety start equals the start.
     */
    private static final long CUE_POINT_SAFETY_MARGIN_US = 0;

    /**
     * Window-start shift, 3 s, below which getAdMarkers returns null instead of rebuilding, so the
     * caller keeps its previous markers.
     */
    private static final long CUE_POINT_AD_MARKERS_INTERVAL_US = 3000000;
    /**
     * Delays at or below 150 ms count as already due, so enter and exit run at once instead of
     * arming a timer.
     */
    private static final long CUE_POINT_TIMER_DEVIATION_MS = 150;

    /**
     * Events are identified by the local "cue-N" id, not by the raw event id passed to
     * startLiveAds.
     */
    public interface Listener {
        /**
         * Called from prepareEnterCuePoint with the cue point's duration and hasCueIn false.
         */
        void onCuePointPrepareEvent(@NonNull String cueId, long plannedDurationUs, boolean hasCueIn);
        void onCuePointEnterEvent(@NonNull String cueId);

        void onCuePointExitEvent(@NonNull String cueId);
    }

    private final DorisPlayer player;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Source of the local ids "cue-1", "cue-2" and so on, so two signals with the same raw id
     * still get distinct cue points.
     */
    private final AtomicLong cuePointAtomicId = new AtomicLong(0);
    private final LiveCuePointCollector cuePointCollector = new LiveCuePointCollector();

    /**
     * The no-arg Handler binds to the Looper of the constructing thread; the poll, enter and exit
     * runnables all run there, and resetCuePointTimer clears all three at once.
     */
    private final Handler handler = new Handler();
    private final Runnable cuePointTimerRunnable = this::advanceCuePointTimer;
    private final Runnable cuePointEnterRunnable = this::processEnterCuePoint;
    private final Runnable cuePointExitRunnable = this::processExitCuePoint;

    /**
     * The cue point being tracked, from the moment it is chosen as the next upcoming one until its
     * exit; updateCuePoint swaps in the modified copy when the collector replaces it.
     */
    private LiveCuePoint activeCuePoint;
    /**
     * True while a one-shot enter or exit timer is armed; it stops the 500 ms poll from
     * rescheduling and makes the prepare methods return early, so prepare is not repeated.
     */
    private boolean hasCuePointTimer;
    private boolean isPaused;

    // Offset between wall time and elapsed realtime, set only while inside a cue point.
    private long elapsedRealtimeOffsetUs = C.TIME_UNSET;
    /**
     * Local id of the cue point last reported as ERROR; an active cue point with this id exits at
     * once and is not picked as next. Every setActiveCuePoint clears it.
     */
    private String errorCuePointId;

    public LiveCuePointManager(@NonNull DorisPlayer player) {
        this.player = player;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Snaps a seek that lands inside a cue point back to that cue point's safety start, so the
     * break is not skipped. Example: window start at 10:00:00, cue from 10:05:00 to 10:06:00; a
     * seek to 330000 ms maps to 10:05:30 and returns 300000 ms, while 400000 ms lies past the end
     * and is returned as is.
     */
    public long adjustSeekPosition(long positionMs) {
        if (positionMs < 0) {
            positionMs = 0;
        }

        long windowWallTimeUs = getWindowWallTimeUs();
        long playbackWallTimeUs = windowWallTimeUs + Util.msToUs(positionMs);

        // The containing cue point is tried first; the next one only matches when the target is at
        // or after its safety start, which with a zero margin means exactly at its start.
        LiveCuePoint cuePoint = cuePointCollector.getCuePointForTime(playbackWallTimeUs);
        if (cuePoint == null) {
            cuePoint = cuePointCollector.getCuePointAfterTime(playbackWallTimeUs);
        }
        boolean seekingIntoCuePoint = cuePoint != null && playbackWallTimeUs >= cuePoint.getSafetyStartTimeUs();

        if (seekingIntoCuePoint) {
            // Clamped to zero when the cue point began before the window start.
            return Math.max(0, Util.usToMs(cuePoint.getSafetyStartTimeUs() - windowWallTimeUs));
        } else {
            return positionMs;
        }
    }

    /**
     * Does nothing while paused or while a cue point is already being tracked, so an armed enter
     * or exit is left alone.
     */
    public void mayAdvanceCuePointTimer() {
        if (!isPaused && activeCuePoint == null) {
            advanceCuePointTimer();
        }
    }

    /**
     * The new cue point has no end yet (end Long.MAX_VALUE); the collector ignores it if it
     * overlaps the newest entry.
     */
    public void startLiveAds(@NonNull String id, long startAdsWallTimeUs,  long plannedDurationUs) {
        String cuePointId = "cue-" + cuePointAtomicId.incrementAndGet();
        cuePointCollector.commitCuePoint(new LiveCuePoint(cuePointId, id, startAdsWallTimeUs, plannedDurationUs));
        mayAdvanceCuePointTimer();
    }

    /**
     * Closes the newest cue point only when its raw id matches and the end is after its start; the
     * closed copy keeps the same start, so commitCuePoint replaces the open entry instead of
     * appending.
     */
    public void endLiveAds(@NonNull String id, long endAdsWallTimeUs) {
        LiveCuePoint cuePoint = cuePointCollector.getLastCuePoint();
        if (cuePoint != null && Util.areEqual(id, cuePoint.rawId)
                && endAdsWallTimeUs > cuePoint.startWallTimeUs) {
            cuePoint = cuePoint.copyWithEndTime(endAdsWallTimeUs);
            cuePointCollector.commitCuePoint(cuePoint);
        }
    }

    /**
     * ERROR also makes the cue point exit at once when active, or be skipped when it would be
     * picked as next.
     */
    public void updateCuePointState(@NonNull String id, int state) {
        if (id != null) {
            cuePointCollector.updateCuePointState(id, state);
            if (state == LiveCuePoint.ERROR) {
                errorCuePointId = id;
            }
        }
    }

    /**
     * Null when no rebuild is due or there is nothing to mark, see the collector's getAdMarkers.
     */
    public LiveAdMarkers getAdMarkers() {
        return cuePointCollector.getAdMarkers(getWindowWallTimeUs());
    }

    /**
     * Outside a break, pausing drops the active cue point so resume picks again from the new
     * position; inside a break only the timers are cancelled, keeping the offset so the exit delay
     * is recomputed on resume.
     */
    public void pause() {
        isPaused = true;
        if (isOutsideCuePoint()) {
            resetAll();
        } else {
            resetCuePointTimer(false);
        }
    }

    public void resume() {
        isPaused = false;
        advanceCuePointTimer();
    }

    /**
     * isPaused is reset as well, so the manager can take new cue points after release.
     */
    public void release() {
        isPaused = false;
        listeners.clear();
        cuePointCollector.reset();
        resetAll();
    }

    public void resetAll() {
        resetCuePointTimer(false);
        setActiveCuePoint(null);
    }

    /**
     * The offset is the only inside/outside flag: set when a cue point is entered, cleared by
     * setActiveCuePoint.
     */
    public boolean isOutsideCuePoint() {
        return elapsedRealtimeOffsetUs == C.TIME_UNSET;
    }

    private void resetCuePointTimer(boolean hasTimer) {
        hasCuePointTimer = hasTimer;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * offset = wall time minus elapsed realtime at the moment of entering. Only the first call per
     * cue point takes effect, so on immediate entry the playback-based value is kept and the later
     * call with the start time is ignored.
     */
    private void initElapsedRealtime(long startAdsWallTimeUs) {
        if (isOutsideCuePoint()) {
            elapsedRealtimeOffsetUs = startAdsWallTimeUs - Util.msToUs(SystemClock.elapsedRealtime());
        }
    }

    /**
     * Cancels the pending poll, picks the next cue point if none is active, runs the state checks,
     * and reposts itself after 500 ms unless a one-shot timer took over. With no upcoming cue
     * point, or one flagged as error, polling stops until mayAdvanceCuePointTimer or resume runs
     * it again.
     */
    private void advanceCuePointTimer() {
        handler.removeCallbacks(cuePointTimerRunnable);

        if (isPaused) {
            return;
        }

        if (activeCuePoint == null) {
            long playbackWallTimeUs = getPlaybackWallTimeUs();
            // Null while the player is in an ad, because the playback wall time is then
            // C.TIME_UNSET.
            LiveCuePoint cuePoint = cuePointCollector.getCuePointAfterTime(playbackWallTimeUs);
            if (cuePoint == null || hasAdError(cuePoint)) {
                return;
            }

            Log.i(TAG, String.format("active cue point #" + cuePoint.id + " at %tT, [%s], %s",
                    new Date(Util.usToMs(playbackWallTimeUs)), cuePointCollector.log(cuePoint), cuePointCollector.logAll()));
            setActiveCuePoint(cuePoint);
        }

        processCuePointTimer();

        if (!hasCuePointTimer) {
            handler.postDelayed(cuePointTimerRunnable, 500);
        }
    }

    /**
     * Outside a break, prepares once the start is within the lead time; inside, schedules the exit
     * when the end is known, or forces the end to start plus planned duration once the live edge
     * has passed that point.
     */
    private void processCuePointTimer() {
        if (isOutsideCuePoint()) {
            long playbackWallTimeUs = getPlaybackWallTimeUs();
            if (activeCuePoint.isPrepareTime(playbackWallTimeUs)) {
                prepareEnterCuePoint(playbackWallTimeUs);
            }
        } else {
            if (activeCuePoint.hasCueIn()) {
                prepareExitCuePoint();
            } else {
                long liveEdgeWallTimeUs = getLiveEdgeWallTimeUs();
                if (activeCuePoint.isForceEndTime(liveEdgeWallTimeUs)) {
                    // The forced end is written through updateCuePoint, which also swaps
                    // activeCuePoint, so prepareExitCuePoint reads the new end.
                    cuePointCollector.forceUpdateEndTime(activeCuePoint);
                    prepareExitCuePoint();
                }
            }
        }
    }

    /**
     * While the enter timer is armed this returns early, so prepare is not sent again.
     */
    private void prepareEnterCuePoint(long playbackWallTimeUs) {
        if (hasCuePointTimer) {
            return;
        }

        String cueId = getCuePointId();

        for (Listener listener : listeners) {
            listener.onCuePointPrepareEvent(cueId, activeCuePoint.getDurationUs(), false);
        }

        // Example: start 5 s ahead arms a 5000 ms enter timer; start 100 ms ahead, or no valid
        // playback time, enters at once with the offset taken from the playback time.
        if (shouldEnterCuePoint(playbackWallTimeUs)) {
            Log.i(TAG, "immediately enter cue point #" + cueId);
            initElapsedRealtime(playbackWallTimeUs);
            processEnterCuePoint();
        }
    }

    /**
     * Returns false after arming the enter timer when the start is more than 150 ms after a valid
     * playback time, otherwise true; during a player ad the playback time is invalid, so entry is
     * immediate.
     */
    private boolean shouldEnterCuePoint(long playbackWallTimeUs) {
        long enterTimeMs = Util.usToMs(activeCuePoint.startWallTimeUs - playbackWallTimeUs);
        if (isValidWallTimeUs(playbackWallTimeUs) && enterTimeMs > CUE_POINT_TIMER_DEVIATION_MS) {
            Log.i(TAG, String.format("setup the timer of entering #" + getCuePointId() + ", delay %.1fs", msTos(enterTimeMs)));
            resetCuePointTimer(true);
            handler.postDelayed(cuePointEnterRunnable, enterTimeMs);
            return false;
        }
        return true;
    }

    /**
     * Runs from the enter timer; it checks the current position again and rearms for the remaining
     * time if playback has not yet reached the start, for example after a stall.
     */
    private void processEnterCuePoint() {
        if (!shouldEnterCuePoint(getPlaybackWallTimeUs())) {
            return;
        }

        String cueId = getCuePointId();
        initElapsedRealtime(activeCuePoint.startWallTimeUs);
        // Cleared before notifying, so the listeners and the following poll see no armed timer.
        resetCuePointTimer(false);

        for (Listener listener : listeners) {
            listener.onCuePointEnterEvent(cueId);
        }

        // Evaluates the exit side right away, scheduling the exit if the end is already known.
        advanceCuePointTimer();
    }

    private void prepareExitCuePoint() {
        if (hasCuePointTimer) {
            return;
        }

        String cueId = getCuePointId();
        long exitWallTimeUs = activeCuePoint.endWallTimeUs;
        // End minus offset turns the end wall time into the elapsed-realtime instant it is
        // reached. Example: entered at start 1000 s with elapsed realtime 50 s gives offset 950 s;
        // end 1030 s maps to elapsed 80 s, so at elapsed 60 s the delay is 20000 ms.
        long exitTimeMs = Util.usToMs(exitWallTimeUs - elapsedRealtimeOffsetUs) - SystemClock.elapsedRealtime();
        // An errored cue point, or a delay of 150 ms or less, exits at once.
        if (exitTimeMs > CUE_POINT_TIMER_DEVIATION_MS && !hasAdError(activeCuePoint)) {
            Log.i(TAG, String.format("setup the timer of exiting #" + cueId + ", delay %.1fs", msTos(exitTimeMs)));
            resetCuePointTimer(true);
            handler.postDelayed(cuePointExitRunnable, exitTimeMs);
        } else {
            Log.i(TAG, "immediately exit cue point #" + cueId);
            processExitCuePoint();
        }
    }

    /**
     * Clearing the active cue point first also resets the offset and error id; the poll then moves
     * on to the next cue point.
     */
    private void processExitCuePoint() {
        String cueId = getCuePointId();
        setActiveCuePoint(null);
        resetCuePointTimer(false);

        for (Listener listener : listeners) {
            listener.onCuePointExitEvent(cueId);
        }

        advanceCuePointTimer();
    }

    private boolean hasAdError(LiveCuePoint cuePoint) {
        return cuePoint != null && cuePoint.id.equals(errorCuePointId);
    }

    /**
     * Every change of the active cue point returns the manager to the outside state and forgets
     * the error id.
     */
    private void setActiveCuePoint(LiveCuePoint cuePoint) {
        errorCuePointId = null;
        elapsedRealtimeOffsetUs = C.TIME_UNSET;
        activeCuePoint = cuePoint;
    }

    private String getCuePointId() {
        return activeCuePoint == null ? null : activeCuePoint.id;
    }

    private long getWindowWallTimeUs() {
        return Util.msToUs(player.getWindowStartTime());
    }

    private long getLiveEdgeWallTimeUs() {
        return Util.msToUs(player.getWindowStartTime() + player.getDuration());
    }
    /**
     * C.TIME_UNSET while the player is in an ad, which the validity checks treat as no position.
     */
    private long getPlaybackWallTimeUs() {
        return player.getExoPlayer().isPlayingAd() ? C.TIME_UNSET
                : Util.msToUs(player.getWindowStartTime() + player.getCurrentPosition());
    }

    /**
     * Rejects C.TIME_UNSET and values near zero, so an unknown window start or position switches
     * off the time comparisons.
     */
    private static boolean isValidWallTimeUs(long wallTimeUs) {
        return wallTimeUs > 1000;
    }

    /**
     * Keeps C.TIME_UNSET as is for log output instead of dividing it.
     */
    private static float msTos(long timeMs) {
        return timeMs == C.TIME_UNSET ? timeMs : timeMs / 1000f;
    }

    private static float usTos(long timeUs) {
        return timeUs == C.TIME_UNSET ? timeUs : timeUs / 1000000f;
    }

    /**
     * Marker times are milliseconds after windowWallTimeUs; playedStates is true for cue points
     * whose state no longer calls for ads.
     */
    public static class LiveAdMarkers {
        public final long windowWallTimeUs;
        public final long[] timesMs;
        public final boolean[] playedStates;

        public LiveAdMarkers(long windowWallTimeUs, long[] timesMs, boolean[] playedStates) {
            this.windowWallTimeUs = windowWallTimeUs;
            this.timesMs = timesMs;
            this.playedStates = playedStates;
        }
    }

    // Cue points kept in a growable circular buffer, ordered by start time.
    private class LiveCuePointCollector {
        /**
         * The buffer grows by this many slots each time it fills.
         */
        private static final int CAPACITY_INCREMENT = 10;
        private int capacity = CAPACITY_INCREMENT;
        /**
         * Array slot of the oldest entry; logical index i lives at getRelativeIndex(i).
         */
        private int firstIndex;
        private int length;

        @Nullable
        private LiveCuePoint[] cuePoints = new LiveCuePoint[capacity];
        /**
         * Throttles getAdMarkers; set to null whenever entries change so the next call rebuilds.
         */
        private LiveAdMarkers lastAdMarkers;

        /**
         * First drops entries that ended before the window start. Then, against the newest entry,
         * a closed copy with the same start replaces an open one, an open entry past its planned
         * end is force-closed, and anything starting at or before the newest end is ignored.
         * Entries therefore stay ordered and never overlap, and an open newest entry blocks new
         * ones until it is closed.
         */
        public synchronized void commitCuePoint(@NonNull LiveCuePoint cuePoint) {
            advanceCuePoints();

            LiveCuePoint lastCuePoint = getLastCuePoint();
            if (lastCuePoint != null) {
                if (cuePoint.hasCueIn() && !lastCuePoint.hasCueIn()
                        && lastCuePoint.startWallTimeUs == cuePoint.startWallTimeUs) {
                    updateCuePoint(length - 1, cuePoint);
                    Log.i(TAG, "update endTime of #" + cuePoint.id + ", [" + log(cuePoint) + "], " + logAll());
                    return;
                }

                if (!lastCuePoint.hasCueIn() && lastCuePoint.getSafetyPlannedEndTimeUs() < cuePoint.startWallTimeUs) {
                    lastCuePoint = forceUpdateEndTime(lastCuePoint);
                }

                if (lastCuePoint.endWallTimeUs >= cuePoint.startWallTimeUs) {
                    Log.i(TAG, "ignore cue point #" + cuePoint.id + ", [" + log(cuePoint) + "], " + logAll());
                    return;
                }
            }

            cuePoints[getRelativeIndex(length)] = cuePoint;
            lastAdMarkers = null;
            length++;

            // Grows as soon as the last free slot is filled and unrolls the ring so the oldest
            // entry sits at 0. Example: capacity 10, firstIndex 4: slots 4..9 go to 0..5, slots
            // 0..3 to 6..9, and capacity becomes 20.
            if (length == capacity) {
                int newCapacity = capacity + CAPACITY_INCREMENT;
                LiveCuePoint[] newCuePoints = new LiveCuePoint[newCapacity];

                int firstPartLength = capacity - firstIndex;
                System.arraycopy(cuePoints, firstIndex, newCuePoints, 0, firstPartLength);

                int secondPartLength = firstIndex;
                System.arraycopy(cuePoints, 0, newCuePoints, firstPartLength, secondPartLength);

                cuePoints = newCuePoints;
                firstIndex = 0;
                capacity = newCapacity;
            }

            Log.i(TAG, "append cue point #" + cuePoint.id + ", [" + log(cuePoint) + "], " + logAll());
        }

        /**
         * Closes at start plus planned duration and writes the result into the newest slot;
         * copyWithEndTime returns the same object if an end already exists.
         */
        public synchronized LiveCuePoint forceUpdateEndTime(LiveCuePoint cuePoint) {
            cuePoint = cuePoint.copyWithEndTime(cuePoint.getSafetyPlannedEndTimeUs());
            cuePoint = updateCuePoint(length - 1, cuePoint);
            Log.i(TAG, "force to update endTime of #" + cuePoint.id + ", [" + log(cuePoint) + "], " + logAll());
            return cuePoint;
        }

        /**
         * Searches newest to oldest, changes only the first match, and ignores unknown ids.
         */
        public synchronized void updateCuePointState(@NonNull String id, int state) {
            for (int i = length - 1; i >= 0; i--) {
                LiveCuePoint cuePoint = cuePoints[getRelativeIndex(i)];
                if (id.equals(cuePoint.id)) {
                    cuePoint = updateCuePoint(i, cuePoint.copyWithState(state));
                    lastAdMarkers = null;
                    Log.i(TAG, "update state of #" + id + ", [" + log(cuePoint) + "], " + logAll());
                    break;
                }
            }
        }

        /**
         * Drops leading entries whose end is at or before the window start; open entries (end
         * Long.MAX_VALUE) are never dropped, and nothing is dropped while the window start is
         * invalid.
         */
        public synchronized void advanceCuePoints() {
            long windowWallTimeUs = getWindowWallTimeUs();
            if (!isValidWallTimeUs(windowWallTimeUs)) {
                return;
            }

            LiveCuePoint lastDiscard = null;

            int discardCount = 0;
            while (discardCount < length) {
                LiveCuePoint cuePoint = cuePoints[getRelativeIndex(discardCount)];
                if (windowWallTimeUs >= cuePoint.endWallTimeUs) {
                    discardCount++;
                    lastDiscard = cuePoint;
                } else {
                    break;
                }
            }

            if (discardCount > 0) {
                discard(discardCount);
                lastAdMarkers = null;
                Log.i(TAG, "discard cue points [count=" + discardCount
                        + ", lastDiscard=" + log(lastDiscard) + "], " + logAll());
            }
        }

        @Nullable
        public synchronized LiveCuePoint getFirstCuePoint() {
            return length > 0 ? cuePoints[getRelativeIndex(0)] : null;
        }

        @Nullable
        public synchronized LiveCuePoint getLastCuePoint() {
            return length > 0 ? cuePoints[getRelativeIndex(length - 1)] : null;
        }

        @Nullable
        public synchronized LiveCuePoint getCuePointForTime(long playbackWallTimeUs) {
            if (isValidWallTimeUs(playbackWallTimeUs)) {
                for (int i = length - 1; i >= 0; i--) {
                    LiveCuePoint cuePoint = cuePoints[getRelativeIndex(i)];
                    if (playbackWallTimeUs >= cuePoint.getSafetyStartTimeUs()) {
                        return playbackWallTimeUs < cuePoint.endWallTimeUs ? cuePoint : null;
                    }
                }
            }
            return null;
        }

        @Nullable
        public synchronized LiveCuePoint getCuePointAfterTime(long playbackWallTimeUs) {
            if (isValidWallTimeUs(playbackWallTimeUs)) {
                for (int i = 0; i < length; i++) {
                    LiveCuePoint cuePoint = cuePoints[getRelativeIndex(i)];
                    if (playbackWallTimeUs <= cuePoint.startWallTimeUs) {
                        return cuePoint;
                    }
                }
            }
            return null;
        }

        @Nullable
        public synchronized LiveAdMarkers getAdMarkers(long windowWallTimeUs) {
            if (length == 0 || !isValidWallTimeUs(windowWallTimeUs)) {
                return null;
            }

            long timerDeviationUs = lastAdMarkers == null ? Long.MAX_VALUE
                    : Math.abs(windowWallTimeUs - lastAdMarkers.windowWallTimeUs);
            if (timerDeviationUs < CUE_POINT_AD_MARKERS_INTERVAL_US) {
                return null;
            }

            // Example: window start 100 s, entries starting at 90 s and 160 s: startIndex is 1,
            // giving one marker at 60000 ms.
            int startIndex = cuePoints[getRelativeIndex(0)].startWallTimeUs < windowWallTimeUs ? 1 : 0;
            int markersCount = length - startIndex;
            boolean reusableMarkers = lastAdMarkers != null
                    && lastAdMarkers.timesMs.length == markersCount;

            long[] newTimesMs = reusableMarkers ? lastAdMarkers.timesMs : new long[markersCount];
            boolean[] newPlayedStates = reusableMarkers ? lastAdMarkers.playedStates : new boolean[markersCount];

            for (int i = startIndex; i < length; i++) {
                int j = i - startIndex;
                LiveCuePoint cuePoint = cuePoints[getRelativeIndex(i)];
                newTimesMs[j] = Util.usToMs(cuePoint.startWallTimeUs - windowWallTimeUs);
                newPlayedStates[j] = !cuePoint.shouldPlayAds();
            }

            lastAdMarkers = new LiveAdMarkers(windowWallTimeUs, newTimesMs, newPlayedStates);
            return lastAdMarkers;
        }

        /**
         * Only the indices are cleared; the array keeps its current capacity.
         */
        public void reset() {
            length = 0;
            firstIndex = 0;
        }

        /**
         * discardCount never exceeds length, so one subtraction of capacity wraps firstIndex.
         */
        private void discard(int discardCount) {
            length -= discardCount;
            if ((firstIndex += discardCount) >= capacity) {
                firstIndex -= capacity;
            }
        }

        /**
         * An out-of-range index leaves the buffer untouched but still returns the given cue point;
         * swapping activeCuePoint by identity keeps the manager tracking the new copy.
         */
        private LiveCuePoint updateCuePoint(int index, @NonNull LiveCuePoint cuePoint) {
            if (index >= 0 && index < length) {
                int i = getRelativeIndex(index);
                LiveCuePoint oldCuePoint = cuePoints[i];
                if (activeCuePoint == oldCuePoint) {
                    activeCuePoint = cuePoint;
                }
                cuePoints[i] = cuePoint;
            }
            return cuePoint;
        }

        /**
         * Correct for element indices below capacity, which holds because length stays below
         * capacity after each append.
         */
        private int getRelativeIndex(int elementIndex) {
            int relativeIndex = firstIndex + elementIndex;
            return relativeIndex >= capacity ? relativeIndex - capacity : relativeIndex;
        }

        public String logAll() {
            StringBuilder sb = new StringBuilder();
            sb.append("cuePoints{");
            sb.append("count=").append(length);
            if (length > 0) {
                sb.append(", first=").append(log(getFirstCuePoint()));
            }
            if (length > 1) {
                sb.append(", last=").append(log(getLastCuePoint()));
            }
            sb.append('}');
            return sb.toString();
        }

        @SuppressLint("DefaultLocale")
        public String log(LiveCuePoint cuePoint) {
            if (cuePoint == null) {
                return "LiveCuePoint{}";
            }
            return String.format("LiveCuePoint{start=%tT, end=%tT, dur=%.1f, id=%s, eventId=%s, state=%s}",
                    new Date(cuePoint.startWallTimeUs / 1000), new Date(cuePoint.endWallTimeUs / 1000),
                    usTos(cuePoint.getDurationUs()), cuePoint.id, cuePoint.rawId, cuePoint.getStateString());
        }
    }

    /**
     * Changes produce copies through copyWithEndTime and copyWithState, which return this when
     * nothing would change.
     */
    public static class LiveCuePoint {
        /**
         * UNKNOWN and READY mean ads should still play; PLAYING, PLAYED and ERROR mark the break
         * as played.
         */
        public final static int UNKNOWN = 0;
        public final static int READY = 1;
        public final static int PLAYING = 2;
        public final static int PLAYED = 3;
        public final static int ERROR = 4;

        public final String id;
        public final String rawId;
        public final long startWallTimeUs;
        public final long plannedDurationUs;
        public final long endWallTimeUs;
        public final int state;

        /**
         * A new cue point starts open, with end Long.MAX_VALUE, and READY.
         */
        public LiveCuePoint(@NonNull String id, @NonNull String rawId, long startWallTimeUs, long plannedDurationUs) {
            this(id, rawId, startWallTimeUs, plannedDurationUs, Long.MAX_VALUE, READY);
        }

        private LiveCuePoint(@NonNull String id, @NonNull String rawId,
                             long startWallTimeUs, long plannedDurationUs, long endWallTimeUs, int state) {
            this.id = id;
            this.rawId = rawId;
            this.startWallTimeUs = startWallTimeUs;
            this.plannedDurationUs = plannedDurationUs > 0 ? plannedDurationUs : CUE_POINT_SAFETY_DURATION_US;
            this.endWallTimeUs = endWallTimeUs;
            this.state = state;
        }

        /**
         * The end can be set only once: a cue point that already has a cue-in is returned as is.
         */
        public LiveCuePoint copyWithEndTime(long endWallTimeUs) {
            return hasCueIn() ? this : new LiveCuePoint(id, rawId,
                    startWallTimeUs, plannedDurationUs, endWallTimeUs, state);
        }

        public LiveCuePoint copyWithState(int newState) {
            return state == newState ? this : new LiveCuePoint(id, rawId,
                    startWallTimeUs, plannedDurationUs, endWallTimeUs, newState);
        }

        public long getSafetyStartTimeUs() {
            return startWallTimeUs - CUE_POINT_SAFETY_MARGIN_US;
        }

        public long getSafetyPlannedEndTimeUs() {
            return startWallTimeUs + plannedDurationUs;
        }

        /**
         * Actual length after cue-in, planned length before it.
         */
        public long getDurationUs() {
            return hasCueIn() ? endWallTimeUs - startWallTimeUs : plannedDurationUs;
        }

        public boolean shouldPlayAds() {
            return state == UNKNOWN || state == READY;
        }

        /**
         * Also true once playback has passed the start, since the difference is then negative.
         */
        public boolean isPrepareTime(long playbackWallTimeUs) {
            return isValidWallTimeUs(playbackWallTimeUs) && startWallTimeUs - playbackWallTimeUs < CUE_POINT_PREPARE_US;
        }

        /**
         * Example: start 100 s, planned 30 s: true once the live edge reaches 130 s, unless a
         * cue-in has arrived.
         */
        public boolean isForceEndTime(long liveEdgeWallTimeUs) {
            return isValidWallTimeUs(liveEdgeWallTimeUs) && !hasCueIn()
                    && getSafetyPlannedEndTimeUs() <= liveEdgeWallTimeUs;
        }

        // An end time of Long.MAX_VALUE means no cue-in has been received yet.
        public boolean hasCueIn() {
            return endWallTimeUs != Long.MAX_VALUE;
        }

        /**
         * Single-character codes used in log lines.
         */
        public String getStateString() {
            switch (state) {
                case UNKNOWN:   return "_";
                case READY:     return "R";
                case PLAYING:   return "S";
                case PLAYED:    return "P";
                case ERROR:     return "!";
                default:        return "?";
            }
        }
    }
}
