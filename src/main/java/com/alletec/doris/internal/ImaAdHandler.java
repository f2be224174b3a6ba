/*
 * Tracks whether an IMA ad is playing, and merges timeline ad groups with extra markers supplied
 * from outside into one marker list for the player output. handleAdEvent updates the playing flag
 * and stream id from each event before forwarding it, and it also carries the marker-change events
 * built in onTimelineChanged. onTimelineChanged rebuilds the shared adGroupTimesMs and
 * playedAdGroups arrays, with timeline groups first and extra markers appended. It emits an event
 * only when the groups differ from the last pass. setExtraAdGroupMarkers stores the extras and
 * re-runs marker reporting at once, without a timeline.
 */
package com.alletec.doris.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.Util;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.entity.DorisAdEvent;
import com.alletec.doris.entity.DorisAdEvent.AdType;

import java.util.Arrays;

public final class ImaAdHandler {

    private static final String TAG = ImaAdHandler.class.getSimpleName();

    /**
     * Scratch objects reused by every onTimelineChanged call instead of being allocated per
     * period.
     */
    private final Timeline.Period period = new Timeline.Period();
    private final Timeline.Window window = new Timeline.Window();

    private DorisPlayerOutput output;

    private String streamId;
    /**
     * Capacity of these two arrays can exceed the live marker count; entries past the timeline
     * count plus the extra count are leftovers from earlier passes.
     */
    private long[] adGroupTimesMs;
    private boolean[] playedAdGroups;
    /**
     * Kept the same length by setExtraAdGroupMarkers, and empty rather than null when no extras
     * are set.
     */
    private long[] extraAdGroupTimesMs;
    private boolean[] extraPlayedAdGroups;
    /** Timeline markers of the last pass. */
    private int lastAdGroupCount;
    private boolean isPlayingAd;

    public ImaAdHandler() {
        // A null output falls back to the dummy output, so handleAdEvent can call output without a
        // null check.
        setDorisPlayerOutput(null);

        adGroupTimesMs = new long[0];
        playedAdGroups = new boolean[0];
        extraAdGroupTimesMs = new long[0];
        extraPlayedAdGroups = new boolean[0];
    }

    public void setDorisPlayerOutput(DorisPlayerOutput output) {
        this.output = (output != null ? output : ExoDoris.DUMMY_PLAYER_OUTPUT);
    }

    public void handleAdEvent(@NonNull DorisAdEvent adEvent) {
        switch (adEvent.event) {
            case AD_STARTED:
                isPlayingAd = true;
                break;

            case AD_ENDED:
                // Stays true until the last ad of the pod ends: with totalAds 3, adIndex 1 leaves
                // it true and adIndex 3 clears it; an unknown total of -1 clears it at once.
                isPlayingAd = true;
                int totalAds = adEvent.details.totalAds;
                int adIndex = adEvent.details.adIndex;
                if (totalAds == -1 || adIndex == totalAds) {
                    // We don't know "total ads" or this was the last ad for the current IMA sdk ad pod

                    isPlayingAd = false;
                }
                break;

            case ERROR:
                Log.e(TAG, "onAdError", adEvent.details.error);
                break;
        }

        // A null stream id in an event keeps the earlier one, so marker events built with a null
        // streamId do not erase it.
        if (adEvent.details.streamId != null) {
            this.streamId = adEvent.details.streamId;
        }

        // Every event is forwarded, including ERROR and the marker events built by
        // onTimelineChanged.
        output.onAdEvent(adEvent);
    }

    public void onTimelineChanged(Timeline timeline) {
        // Without a timeline only the extra markers are reported, so they always count as changed
        boolean isAdGroupsChanged = true;
        int adGroupCount = 0;
        if (timeline != null && !timeline.isEmpty()) {
            int windowIndex = timeline.getLastWindowIndex(false);
            timeline.getWindow(windowIndex, window);
            // Returning here emits nothing, even when extra markers are set, and leaves
            // lastAdGroupCount as it was.
            if (window.durationUs == C.TIME_UNSET) {
                return; // Can't get period offsets
            }
            isAdGroupsChanged = false;
            for (int i = window.firstPeriodIndex; i <= window.lastPeriodIndex; ++i) {
                timeline.getPeriod(i, period);
                int removedAdGroupCount = period.getRemovedAdGroupCount();
                int totalAdGroupCount = period.getAdGroupCount();
                // Removed groups at the front are skipped, so only groups still in the period are
                // indexed.
                for (int j = removedAdGroupCount; j < totalAdGroupCount; ++j) {
                    long adGroupTimeUs = period.getAdGroupTimeUs(j);
                    // A group at the end of the source is placed at the period end: a 60 s period
                    // gives a marker at 60 s plus the period's offset in the window.
                    if (adGroupTimeUs == C.TIME_END_OF_SOURCE) {
                        if (period.durationUs == C.TIME_UNSET) {
                            continue; // Don't know the stream duration
                        }
                        adGroupTimeUs = period.durationUs;
                    }
                    long adGroupStartTimeUs = adGroupTimeUs + period.getPositionInWindowUs();
                    // Groups that would start before the window start are dropped, not clamped to
                    // zero.
                    if (adGroupStartTimeUs >= 0) {
                        if (adGroupCount == adGroupTimesMs.length) {
                            // Capacity doubles starting from 1, so three groups added to empty
                            // arrays grow them to 1, then 2, then 4.
                            int newCapacity = adGroupTimesMs.length == 0 ? 1 : adGroupTimesMs.length * 2;
                            adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, newCapacity);
                            playedAdGroups = Arrays.copyOf(playedAdGroups, newCapacity);
                        }

                        long adGroupStartTimeMs = Util.usToMs(adGroupStartTimeUs);
                        boolean hasPlayedAdGroup = period.hasPlayedAdGroup(j);
                        if (!isAdGroupsChanged) {
                            // A slot beyond the old count holds a stale value: a new group.
                            isAdGroupsChanged = adGroupCount >= lastAdGroupCount
                                    || (adGroupTimesMs[adGroupCount] != adGroupStartTimeMs);
                            isAdGroupsChanged |= (playedAdGroups[adGroupCount] != hasPlayedAdGroup);
                        }
                        adGroupTimesMs[adGroupCount] = adGroupStartTimeMs;
                        playedAdGroups[adGroupCount] = hasPlayedAdGroup;
                        ++adGroupCount;
                    }
                }
            }
            // Groups that are gone are a change too.
            isAdGroupsChanged |= adGroupCount != lastAdGroupCount;
            lastAdGroupCount = adGroupCount;
        }

        // With a null timeline adGroupCount is 0, so the reported markers are only the extras, not
        // timeline groups from an earlier pass.
        int extraAdGroupCount = extraAdGroupTimesMs.length;
        if (adGroupCount + extraAdGroupCount > 0) {
            int totalAdGroupCount = adGroupCount + extraAdGroupCount;
            // Grown to the exact total here; the extras always land right after the timeline
            // groups.
            if (totalAdGroupCount > adGroupTimesMs.length) {
                adGroupTimesMs = Arrays.copyOf(adGroupTimesMs, totalAdGroupCount);
                playedAdGroups = Arrays.copyOf(playedAdGroups, totalAdGroupCount);
            }

            System.arraycopy(extraAdGroupTimesMs, 0, adGroupTimesMs, adGroupCount, extraAdGroupCount);
            System.arraycopy(extraPlayedAdGroups, 0, playedAdGroups, adGroupCount, extraAdGroupCount);

            if (isAdGroupsChanged) {
                DorisAdEvent event = DorisAdEvent.of(DorisAdEvent.Event.AD_MARKERS_CHANGED);
                // The type depends only on extras and streamId: extras with no stream id give
                // IMA_CSAI_LIVE, extras with a stream id give IMA_DAI, and timeline groups alone
                // give IMA_CSAI.
                event.details.adType = extraAdGroupCount > 0
                        ? (streamId == null ? AdType.IMA_CSAI_LIVE : AdType.IMA_DAI).name()
                        : AdType.IMA_CSAI.name();
                event.details.streamId = streamId;
                // The arrays can be longer than totalAdGroupCount, so the count is passed along
                // with them.
                event.details.adMarkers = new DorisAdEvent.AdMarkers(adGroupTimesMs, playedAdGroups, totalAdGroupCount);

                // Routed through handleAdEvent so the stream id handling and the forwarding to
                // output happen in one place.
                handleAdEvent(event);
            }
        }
    }

    public void setExtraAdGroupMarkers(String streamId, @Nullable long[] extraAdGroupTimesMs, @Nullable boolean[] extraPlayedAdGroups) {
        // Overwritten even with null, unlike in handleAdEvent.
        this.streamId = streamId;

        // Null times clear the extras and ignore the played array.
        if (extraAdGroupTimesMs == null) {
            this.extraAdGroupTimesMs = new long[0];
            this.extraPlayedAdGroups = new boolean[0];
        } else {
            // Non-null times need a non-null played array of the same length, otherwise this
            // throws.
            Assertions.checkArgument(extraAdGroupTimesMs.length == Assertions.checkNotNull(extraPlayedAdGroups).length);
            this.extraAdGroupTimesMs = extraAdGroupTimesMs;
            this.extraPlayedAdGroups = extraPlayedAdGroups;
        }
        // Only a non-empty set triggers a report; clearing the extras sends nothing by itself.
        if (this.extraAdGroupTimesMs.length > 0) {
            onTimelineChanged(null);
        }
    }

    public boolean isPlayingAd() {
        return isPlayingAd;
    }
}
