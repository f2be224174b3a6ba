/*
 * Describes one ad-related event as an Event type plus a mutable Details record, with a marker
 * list of ad break start times and their played flags. Producers create instances through of() and
 * fill the public Details fields; unset numeric fields keep -1, which toString uses to omit
 * positionMs.
 */
package com.alletec.doris.entity;

import java.util.Arrays;

public class DorisAdEvent {

    /**
     * Both fields default to non-null values, so toString can print them without checks.
     */
    public Event event = Event.UNKNOWN;
    public Details details = new Details();

    /**
     * Sets only the type; details is left as a fresh empty Details for the caller to fill.
     */
    public static DorisAdEvent of(Event type) {
        DorisAdEvent event = new DorisAdEvent();
        event.event = type;
        return event;
    }

    @Override
    public String toString() {
        return "DorisAdEvent{" +
                "type=" + event +
                ", details=" + details +
                '}';
    }

    public static class Details {
        public String adType;
        public String eventType;
        public String adId;
        public String contentType;
        /**
         * -1 marks an unset value here and in every other numeric field of Details.
         */
        public long durationMs = -1;
        public String streamId;
        public Exception error;
        public AdMarkers adMarkers;
        public long positionMs = -1;
        public int width = -1;
        public int height = -1;
        public int adIndex = -1;
        public int totalAds = -1;

        /**
         * Prints at most one of three groups: adMarkers takes precedence over error, and error
         * over adId, so an event carrying both an error and an adId shows only the error message.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Details{");
            // adType is always printed, as "null" when unset.
            sb.append("adType=").append(adType);
            if (eventType != null) {
                sb.append(", eventType=").append(eventType);
            }
            if (streamId != null) {
                sb.append(", streamId=").append(streamId);
            }
            if (adMarkers != null) {
                sb.append(", adMarkers=").append(adMarkers);
            } else if (error != null) {
                sb.append(", error=").append(error.getMessage());
            } else if (adId != null) {
                sb.append(", adId=").append(adId);
                sb.append(", contentType=").append(contentType);
                sb.append(", durationMs=").append(durationMs);
                sb.append(", width=").append(width);
                sb.append(", height=").append(height);
                sb.append(", adIndex=").append(adIndex);
                sb.append(", totalAds=").append(totalAds);
            }
            if (positionMs != -1) {
                sb.append(", positionMs=").append(positionMs);
            }
            sb.append("}");
            return sb.toString();
        }
    }

    public static class AdMarkers {

        @Override
        public String toString() {
            return "AdMarkers{" +
                    "adGroupTimesMs=" + Arrays.toString(adGroupTimesMs) +
                    ", playedAdGroups=" + Arrays.toString(playedAdGroups) +
                    '}';
        }

        /**
         * When count equals adGroupTimesMs.length both arrays are kept by reference, so later
         * changes by the caller show through; otherwise both are copied to count entries, e.g.
         * count 2 from length 5 keeps the first two, and a larger count pads with 0 and false.
         */
        public AdMarkers(long[] adGroupTimesMs, boolean[] playedAdGroups, int count) {
            boolean needsToCopy = count != adGroupTimesMs.length;
            this.adGroupTimesMs = needsToCopy ? Arrays.copyOf(adGroupTimesMs, count) : adGroupTimesMs;
            this.playedAdGroups = needsToCopy ? Arrays.copyOf(playedAdGroups, count) : playedAdGroups;
        }

        public final long[] adGroupTimesMs; // start times of ad breaks in milliseconds
        public final boolean[] playedAdGroups; // whether or not ads have played for ad breaks
    }

    public enum AdType {
        IMA_CSAI,
        IMA_CSAI_LIVE,
        IMA_DAI,
    }

    public enum Event {
        AD_MARKERS_CHANGED, // when the times of ad breaks have been updated
        AD_BREAK_STARTED, // the ad break has begun
        AD_BREAK_ENDED, // when the ad break has completed
        AD_STARTED, // specific ad that is playing
        AD_FIRST_QUARTILE, // specific ad event
        AD_MIDPOINT, // specific ad event
        AD_THIRD_QUARTILE, // specific ad event
        AD_ENDED, // this ad is complete
        AD_LOADING, // a new/updated ad tag is about to be loaded
        AD_LOADED,
        AD_PAUSED,
        AD_RESUMED,
        AD_SKIPPED,
        AD_CLICKED,
        AD_TAPPED,
        REQUIRE_AD_TAG_PARAMETERS,
        ERROR,
        UNKNOWN
    }
}
