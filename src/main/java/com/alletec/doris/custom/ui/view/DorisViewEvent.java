/*
 * Describes one UI event as a mutable object: of() sets only the type, and the sender then writes
 * the fields its event uses into details, which is created with the event and never null. Fields
 * that an event does not use keep Java defaults, 0 or null.
 */
package com.alletec.doris.custom.ui.view;

import com.alletec.doris.datasaver.PlaybackQuality;
import com.alletec.doris.entity.Track;

/**
 * A single UI event with its type and a details payload; only the detail fields that belong to
 * the event are set.
 */
public class DorisViewEvent {

    public Event event;
    public Details details = new Details();

    /**
     * E.g. of(Event.seekTap) followed by details.seekBy = -10000 describes a seek of ten seconds
     * backwards.
     */
    public static DorisViewEvent of(Event type) {
        DorisViewEvent event = new DorisViewEvent();
        event.event = type;
        return event;
    }

    @Override
    public String toString() {
        return "DorisViewEvent{" +
                "type=" + event +
                ", details=" + details +
                '}';
    }

    /**
     * Constant names are lower camel case and appear as written in toString output.
     */
    public enum Event {
        playButtonTap, pauseButtonTap, rewindButtonTap, forwardButtonTap, seekTap, seekBarValueChanged,
        forwardLiveButtonTap, liveBadgeButtonTap, resumeButtonTap, restartButtonTap, retryButtonTap,
        watchFromBeginningTap, watchFromLiveTap,
        audioTrackSelected, subtitleSelected, playbackRateChanged, playbackQualitySettingChanged,
        requestPreviewImage, requestNerdStats,
        backButtonTap, fullScreenOnButtonTap, fullScreenOffButtonTap, shareButtonTap, externalOverlayButtonTap,
        relatedVideoSelected, relatedVideoSelectedNext, relatedVideoSelectedPrevious, relatedVideoSelectedAutoNext,
        playlistShown, playlistHide,
        hostStarted, hostStopped, hostDestroyed, enterPip, exitPip
    }

    public static class Details {
        /** Signed milliseconds to seek by (seekTap, rewindButtonTap, forwardButtonTap). */
        public long seekBy;
        /** Milliseconds (seekBarValueChanged, requestPreviewImage). */
        public long position;
        /** Content id (retryButtonTap, relatedVideo*). */
        public String id;
        /** "LIVE"/"VOD" or the playlist item's type. */
        public String type;
        public Track selectedTrack;
        /**
         * Stays 0 unless set, since float fields default to zero.
         */
        public float playbackSpeed;
        public PlaybackQuality playbackQuality;

        @Override
        public String toString() {
            return "Details{" +
                    "seekBy=" + seekBy +
                    ", position=" + position +
                    ", id=" + id +
                    ", type=" + type +
                    ", selectedTrack=" + selectedTrack +
                    ", playbackSpeed=" + playbackSpeed +
                    ", playbackQuality=" + playbackQuality +
                    '}';
        }
    }
}
