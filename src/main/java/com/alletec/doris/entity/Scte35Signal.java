package com.alletec.doris.entity;

import androidx.annotation.Nullable;

/**
 * A SCTE-35 cue found in a manifest. Times are wall-clock µs; the planned duration may be
 * {@code C.TIME_UNSET}. A cue-in ends a break, otherwise the signal starts one.
 */
public final class Scte35Signal {

    @Nullable
    private final String eventId;
    private final long presentationTimesUs;
    private final long plannedDurationUs;
    private final boolean isCueIn;

    /**
     * Values are stored as given, with no checks. Compare plannedDurationUs with C.TIME_UNSET
     * before adding it to the presentation time.
     */
    public Scte35Signal(@Nullable String eventId, long presentationTimesUs, long plannedDurationUs, boolean isCueIn) {
        this.eventId = eventId;
        this.presentationTimesUs = presentationTimesUs;
        this.plannedDurationUs = plannedDurationUs;
        this.isCueIn = isCueIn;
    }

    @Nullable
    public String getEventId() {
        return eventId;
    }

    public long getPresentationTimesUs() {
        return presentationTimesUs;
    }

    public long getPlannedDurationUs() {
        return plannedDurationUs;
    }

    public boolean isCueIn() {
        return isCueIn;
    }

    /**
     * Prints every field; a null event id shows as "null".
     */
    @Override
    public String toString() {
        return "Scte35Signal{" +
                "eventId=" + eventId +
                ", presentationTimesUs=" + presentationTimesUs +
                ", plannedDurationUs=" + plannedDurationUs +
                ", isCueIn=" + isCueIn +
                '}';
    }
}
