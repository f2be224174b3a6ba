package com.alletec.doris.entity;

import androidx.media3.common.endeavor.LimitedSeekRange;
import androidx.media3.common.text.Cue;

import java.util.List;

/**
 * A single player event with its type and a details payload; only the details fields that belong
 * to the event are set.
 */
public class DorisPlayerEvent {

    /**
     * Defaults keep a bare event at UNKNOWN with a non-null, empty details object.
     */
    public Event event = Event.UNKNOWN;
    public Details details = new Details();

    /**
     * Details stay at their defaults; the sender fills the fields that belong to the type.
     */
    public static DorisPlayerEvent of(Event type) {
        DorisPlayerEvent event = new DorisPlayerEvent();
        event.event = type;
        return event;
    }

    @Override
    public String toString() {
        return "DorisPlayerEvent{" +
                "type=" + event +
                ", details=" + details +
                '}';
    }

    /**
     * Times are in ms; -1 means not set.
     */
    public static class Details {
        public State state;
        public long currentPosition = -1;
        public long bufferedPosition = -1;
        public long duration = -1;
        /**
         * Compared exactly with -1 in toString, so any other value, 0 included, is printed.
         */
        public float aspectRatio = -1;
        public List<Track> tracks;
        public List<Cue> cues;
        public LimitedSeekRange limitedSeekRange;
        public Scte35Signal scte35Signal;
        public Exception error;

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("Details{");
            if (state != null) {
                sb.append("state=").append(state).append(", ");
            }
            // Printed when either currentPosition or duration is set. bufferedPosition comes along
            // with them and is never printed on its own.
            if (currentPosition != -1 || duration != -1) {
                sb.append("currentPosition=").append(currentPosition)
                        .append(", bufferedPosition=").append(bufferedPosition)
                        .append(", duration=").append(duration).append(", ");
            }
            if (aspectRatio != -1) {
                sb.append("aspectRatio=").append(aspectRatio).append(", ");
            }
            if (tracks != null) {
                sb.append("tracks=").append(tracks).append(", ");
            }
            if (cues != null) {
                // Only the number of cues is printed, not their text.
                sb.append("cues=").append(cues.size()).append(", ");
            }
            if (scte35Signal != null) {
                sb.append("scte35Signal=").append(scte35Signal).append(", ");
            }
            if (error != null) {
                // Only the message, which may print as null; the stack trace is left out.
                sb.append("error=").append(error.getMessage()).append(", ");
            }
            // 8 is the length of "Details{". Anything longer holds at least one field ending in ",
            // ", and the last two characters are cut: "Details{state=PLAYING, " becomes
            // "Details{state=PLAYING".
            if (sb.length() > 8) {
                sb.setLength(sb.length() - 2);
            }
            return sb.append("}").toString();
        }
    }

    public enum Event {
        STATE_CHANGED, // details.state
        RENDERED_FIRST_FRAME, // the first video frame is shown
        VIDEO_TYPE_CHANGED, // ask the player for getCurrentVideoType
        POSITION_CHANGED, // details.currentPosition, bufferedPosition and duration
        ASPECT_RATIO_CHANGED, // details.aspectRatio
        TRACK_INFO_CHANGED, // details.tracks, audio and text
        CUE_CHANGED, // details.cues, the subtitles to show now
        MANIFEST_SCTE35_SIGNAL_CHANGED, // details.scte35Signal
        ERROR, // details.error, playback stopped
        UNKNOWN
    }

    public enum State {
        LOADING,
        BUFFERING,
        PREPARED, // the first time the source is ready; details.limitedSeekRange
        PLAYING,
        PAUSED,
        ENDED
    }
}
