/*
 * Reads SCTE-35 cues from the manifest of the last timeline window, either DASH event streams or
 * HLS #EXT-X-DATERANGE tags, and reports each cue as a Scte35Signal in a player event. Both paths
 * pass raw SCTE-35 bytes, a time, a duration and an optional id to decodeSignal. decodeSignal
 * decodes them with SpliceInfoDecoder and maps splice-insert and time-signal commands to start or
 * end signals. Progress is kept across refreshes as the last handled DASH event time and the last
 * HLS cue, so each onTimelineChanged call reports only cues beyond that point.
 */
package com.alletec.doris.internal;

import static androidx.media3.common.util.Util.castNonNull;
import static androidx.media3.common.util.Util.getBytesFromHexString;
import static androidx.media3.common.util.Util.msToUs;
import static androidx.media3.common.util.Util.parseXsDateTime;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.dash.manifest.DashManifest;
import androidx.media3.exoplayer.dash.manifest.EventStream;
import androidx.media3.exoplayer.dash.manifest.Period;
import androidx.media3.exoplayer.hls.HlsManifest;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.emsg.EventMessage;
import androidx.media3.extractor.metadata.scte35.SegmentationDescriptor;
import androidx.media3.extractor.metadata.scte35.SegmentationDescriptor.SegmentationType;
import androidx.media3.extractor.metadata.scte35.SpliceDescriptor;
import androidx.media3.extractor.metadata.scte35.SpliceInfoDecoder;
import androidx.media3.extractor.metadata.scte35.SpliceInsertCommand;
import androidx.media3.extractor.metadata.scte35.TimeSignalCommand;

import com.alletec.doris.DorisPlayerOutput;
import com.alletec.doris.ExoDoris;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Scte35Signal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ManifestScte35Handler {
    /**
     * Names of the daterange attributes read below; SCTE35 is checked only as a substring when
     * choosing tags.
     */
    private static final String TAG_DATERANGE = "#EXT-X-DATERANGE";
    private static final String NAME_START_DATE = "START-DATE";
    private static final String NAME_END_DATE = "END-DATE";
    private static final String NAME_DURATION = "DURATION";
    private static final String NAME_SCTE35HEX = "SCTE35";

    /**
     * The lazy match takes the first quoted ID value.
     */
    private static final Pattern PATTERN_ID = Pattern.compile("ID=\"(.+?)\"");
    /**
     * Finds every NAME="value" pair; names cannot contain '=', ',' or ':', so the tag prefix
     * before the colon is never taken as a name.
     */
    private static final Pattern PATTERN_DATERANGE = Pattern.compile("([^=,:]+)=\"(.+?)\"");
    /**
     * Matches unquoted seconds, whole or decimal, and only the first DURATION or PLANNED-DURATION
     * found is used: DURATION=30.5 becomes 30500000 us.
     */
    private static final Pattern PATTERN_DURATION = Pattern.compile("(DURATION|PLANNED-DURATION)=(\\d+(\\.\\d+)?)");
    /**
     * Needs at least one character after SCTE35 in the attribute name, and takes the unquoted
     * value up to the next comma.
     */
    private static final Pattern PATTERN_SCTE35 = Pattern.compile("(SCTE35[^=,:]+)=([^,]+)");

    /**
     * When false, onTimelineChanged returns at once and nothing is parsed.
     */
    private final boolean enable;
    private final Timeline.Window window;
    /**
     * The decoder and input buffer are reused for every signal; decodeSignal refills the buffer
     * each time.
     */
    private final SpliceInfoDecoder decoder;
    private final MetadataInputBuffer buffer;

    private DorisPlayerOutput output;
    /**
     * Absolute time in microseconds of the latest DASH event or period start handled; it starts at
     * C.TIME_UNSET, a large negative value, so the first refresh skips nothing.
     */
    private long lastDashEventTimesUs;
    /**
     * Last HLS cue decoded; its raw line marks where the next refresh resumes, and its id and time
     * anchor cues that repeat its ID.
     */
    private DateRangeCue lastHlsDateRangeCue;


    public ManifestScte35Handler(boolean enable) {
        this.enable = enable;
        this.window = new Timeline.Window();
        this.decoder = new SpliceInfoDecoder();
        this.buffer = new MetadataInputBuffer();

        setDorisPlayerOutput(null);
        lastDashEventTimesUs = C.TIME_UNSET;
        lastHlsDateRangeCue = null;
    }

    public void setDorisPlayerOutput(DorisPlayerOutput output) {
        this.output = (output != null ? output : ExoDoris.DUMMY_PLAYER_OUTPUT);
    }

    public void onTimelineChanged(Timeline timeline) {
        if (!enable || timeline == null || timeline.isEmpty()) {
            return;
        }
        // Only the manifest of the last window is read; other manifest types fall through both
        // branches and are ignored.
        timeline.getWindow(timeline.getLastWindowIndex(false), window);

        Object manifest = window.manifest;
        if (manifest instanceof DashManifest) {
            refreshDashManifest((DashManifest) manifest);
        } else if (manifest instanceof HlsManifest) {
            refreshHlsManifest((HlsManifest) manifest);
        }
    }

    // DASH manifest

    private void refreshDashManifest(DashManifest manifest) {
        int periodCount = manifest.getPeriodCount();
        // Starts from the latest period that begins at or before the last handled event, skipping
        // older periods.
        // An unset availability start is treated as 0 so period starts stay relative.
        long availabilityStartTimeUs = manifest.availabilityStartTimeMs == C.TIME_UNSET ? 0 : msToUs(manifest.availabilityStartTimeMs);
        int lastPeriodIndex = getLastPeriodIndex(manifest, availabilityStartTimeUs);
        // Events up to the time handled before this refresh are skipped; event streams of a period
        // may interleave in time, so the time reached within this refresh is not the bound.
        long handledEventTimeUs = lastDashEventTimesUs;
        // With periods starting at 0 s and 600 s and a last handled time of 700 s, the loop
        // resumes at the second period.
        for (int i = lastPeriodIndex; i < periodCount; ++i) {
            Period period = manifest.getPeriod(i);
            long periodStartUs = msToUs(period.startMs) + availabilityStartTimeUs;
            List<EventStream> eventStreams = period.eventStreams;
            for (int j = 0; j < eventStreams.size(); ++j) {
                EventStream eventStream = eventStreams.get(j);
                for (int eventIndex = 0; eventIndex < eventStream.events.length; ++eventIndex) {
                    // Event times are relative to the period, so the absolute period start is
                    // added before comparing with the handled time.
                    long eventPresentationTimeUs = periodStartUs + eventStream.presentationTimesUs[eventIndex];
                    EventMessage eventMessage = eventStream.events[eventIndex];
                    decodeEventMessage(handledEventTimeUs, eventPresentationTimeUs, eventMessage);
                }
            }
            // Raises the handled time to at least the period start, so a period with no events
            // still moves the next resume point forward.
            if (lastDashEventTimesUs < periodStartUs) {
                lastDashEventTimesUs = periodStartUs;
            }
        }
    }

    private void decodeEventMessage(long handledEventTimeUs, long eventPresentationTimeUs, EventMessage eventMessage) {
        // Times equal to the handled time are skipped too, so an event exactly at the resume point
        // is reported only once.
        if (eventPresentationTimeUs <= handledEventTimeUs) {
            return;
        }

        Format wrappedMetadataFormat = eventMessage.getWrappedMetadataFormat();
        String sampleMimeType = wrappedMetadataFormat == null ? null : wrappedMetadataFormat.sampleMimeType;
        if (MimeTypes.APPLICATION_SCTE35.equals(sampleMimeType)) {
            // Ids of zero or below become null.
            String id = eventMessage.id > 0 ? String.valueOf(eventMessage.id) : null;
            // An event with durationMs 30000 passes 30000000 us; an unset duration stays
            // C.TIME_UNSET through msToUs.
            decodeSignal(id, eventPresentationTimeUs, msToUs(eventMessage.durationMs),
                    Assertions.checkNotNull(eventMessage.getWrappedMetadataBytes()));
        }

        // Updated even for non-SCTE-35 messages, to the latest event time handled.
        lastDashEventTimesUs = Math.max(lastDashEventTimesUs, eventPresentationTimeUs);
    }

    private int getLastPeriodIndex(DashManifest manifest, long availabilityStartTimeUs) {
        int periodCount = manifest.getPeriodCount();
        // Searches backward, so the latest qualifying period wins; 0 is returned when no period
        // starts at or before the handled time, as on the first refresh.
        for (int i = periodCount - 1; i >= 0; --i) {
            Period period = manifest.getPeriod(i);
            // Compared as absolute microseconds, as the event times are.
            if (msToUs(period.startMs) + availabilityStartTimeUs <= lastDashEventTimesUs) {
                return i;
            }
        }
        return 0;
    }

    // HLS manifest

    private void refreshHlsManifest(HlsManifest manifest) {
        List<String> scte35Tags = getLastScte35TagList(manifest);
        for (String scte35Tag : scte35Tags) {
            // Each cue is built from the previous one, so a run of cues with the same ID chains
            // their DURATION offsets.
            DateRangeCue dateRangeCue = new DateRangeCue(scte35Tag, lastHlsDateRangeCue);
            decodeSignal(dateRangeCue.id, dateRangeCue.presentationTimeUs, dateRangeCue.plannedDurationUs, dateRangeCue.binary);
            // Stored after decoding, so the last tag collected becomes the resume point for the
            // next refresh.
            lastHlsDateRangeCue = dateRangeCue;
        }
    }

    private List<String> getLastScte35TagList(HlsManifest manifest) {
        List<String> scte35Tags = new ArrayList<>();
        // With no earlier cue, or one whose line has slid out of the playlist, every SCTE-35
        // daterange counts; otherwise only tags after the line matching the last cue are collected.
        boolean isTagValid = lastHlsDateRangeCue == null
                || !manifest.mediaPlaylist.tags.contains(lastHlsDateRangeCue.line);
        // With tags A, B, C where B is the last cue's line, A keeps collection off, B turns it on
        // but is not collected, and C is collected.
        for (String tag : manifest.mediaPlaylist.tags) {
            if (!tag.startsWith(TAG_DATERANGE)) {
                continue;
            }
            if (isTagValid) {
                // A daterange containing SCTE35 anywhere after its start is taken; other
                // dateranges are skipped.
                if (tag.indexOf(NAME_SCTE35HEX) > 0) {
                    scte35Tags.add(tag);
                }
            } else {
                isTagValid = tag.equals(lastHlsDateRangeCue.line);
            }
        }
        return scte35Tags;
    }

    // SCTE-35 signal

    private void decodeSignal(String id, long presentationTimeUs, long durationUs, byte[] binary) {
        // Clear, size, write and flip leave position 0 and limit at binary.length, so the decoder
        // reads exactly these bytes.
        buffer.clear();
        buffer.ensureSpaceForWrite(binary.length);
        castNonNull(buffer.data).put(binary);
        buffer.flip();

        Metadata metadata = decoder.decode(buffer);

        // A null result emits no signals.
        int length = metadata == null ? 0 : metadata.length();
        for (int i = 0; i < length; ++i) {
            Metadata.Entry entry = metadata.get(i);
            // Entries of other types produce nothing.
            if (entry instanceof SpliceInsertCommand) {
                processSpliceInsert(id, presentationTimeUs, durationUs, (SpliceInsertCommand) entry);
            } else if (entry instanceof TimeSignalCommand) {
                processTimeSignal(id, presentationTimeUs, durationUs, (TimeSignalCommand) entry);
            }
        }
    }

    private void processSpliceInsert(String id, long presentationTimeUs, long durationUs, SpliceInsertCommand spliceInsert) {
        boolean isOutOfNetwork = spliceInsert.outOfNetworkIndicator;
        // The last argument is the inverse of the out-of-network indicator, the same true value
        // that time-signal end types pass.
        Scte35Signal spliceInfo = new Scte35Signal(id, presentationTimeUs, durationUs, !isOutOfNetwork);
        outputSignal(spliceInfo);

        // An auto-return splice out also emits its return signal right away: at 100 s with an
        // unset duration, which is negative and so not above 0, and a 30 s break, the return
        // signal lands at 130 s.
        if (spliceInsert.autoReturn && isOutOfNetwork) {
            long returnDurationUs = durationUs > 0 ? durationUs : spliceInsert.breakDurationUs;
            spliceInfo = new Scte35Signal(id, presentationTimeUs + returnDurationUs, C.TIME_UNSET, true);
            outputSignal(spliceInfo);
        }
    }

    private void processTimeSignal(String id, long presentationTimeUs, long durationUs, TimeSignalCommand timeSignal) {
        List<SpliceDescriptor> spliceDescriptorList = timeSignal.descriptorList;
        for (SpliceDescriptor spliceDescriptor : spliceDescriptorList) {
            // Only segmentation descriptors are read, and each can emit its own signal, so one
            // command can emit several.
            if (!spliceDescriptor.isSegmentationDescriptor()) {
                continue;
            }

            SegmentationType segmentationType = ((SegmentationDescriptor) spliceDescriptor).segmentationType;
            Scte35Signal spliceInfo;
            switch (segmentationType) {
                case BREAK_START:
                case PROVIDER_ADVERTISEMENT_START:
                case DISTRIBUTOR_ADVERTISEMENT_START:
                case PROVIDER_PLACEMENT_OPPORTUNITY_START:
                case DISTRIBUTOR_PLACEMENT_OPPORTUNITY_START:
                    // Start types keep the cue duration.
                    spliceInfo = new Scte35Signal(id, presentationTimeUs, durationUs, false);
                    outputSignal(spliceInfo);
                    break;
                case BREAK_END:
                case PROVIDER_ADVERTISEMENT_END:
                case DISTRIBUTOR_ADVERTISEMENT_END:
                case PROVIDER_PLACEMENT_OPPORTUNITY_END:
                case DISTRIBUTOR_PLACEMENT_OPPORTUNITY_END:
                    // End types carry no duration.
                    spliceInfo = new Scte35Signal(id, presentationTimeUs, C.TIME_UNSET, true);
                    outputSignal(spliceInfo);
                    break;
                // Other segmentation types are ignored.
                default:
                    break;
            }
        }
    }

    private void outputSignal(Scte35Signal spliceInfo) {
        DorisPlayerEvent event = DorisPlayerEvent.of(DorisPlayerEvent.Event.MANIFEST_SCTE35_SIGNAL_CHANGED);
        event.details.scte35Signal = spliceInfo;
        // Goes to the dummy output when none is set.
        output.onPlayerEvent(event);
    }

    /**
     * Parsed form of one daterange tag line, keeping the raw line so later refreshes can find it
     * in the playlist.
     */
    private static class DateRangeCue {

        public final String id;
        public final String line;
        public final long presentationTimeUs;
        public final long plannedDurationUs;
        public final byte[] binary;

        public DateRangeCue(String line, DateRangeCue preCue) {
            String id = null;
            String binary = null;
            long startDateUs = C.TIME_UNSET;
            long endDateUs = C.TIME_UNSET;
            long durationUs = C.TIME_UNSET;
            long plannedDurationUs = C.TIME_UNSET;

            // A date that fails to parse throws an IOException, which ends parsing; values found
            // before it are kept and the rest stay C.TIME_UNSET or null.
            try {
                Matcher matcherId = PATTERN_ID.matcher(line);
                if (matcherId.find()) {
                    id = matcherId.group(1);
                }

                Matcher matcherSCTE35Hex = PATTERN_SCTE35.matcher(line);
                if (matcherSCTE35Hex.find()) {
                    binary = matcherSCTE35Hex.group(2);
                }

                Matcher matcherDuration = PATTERN_DURATION.matcher(line);
                if (matcherDuration.find()) {
                    if (NAME_DURATION.equals(matcherDuration.group(1))) {
                        durationUs = Math.round(Double.parseDouble(matcherDuration.group(2)) * C.MICROS_PER_SECOND);
                    } else {
                        plannedDurationUs = Math.round(Double.parseDouble(matcherDuration.group(2)) * C.MICROS_PER_SECOND);
                    }
                }

                Matcher matcherDateRange = PATTERN_DATERANGE.matcher(line);
                while (matcherDateRange.find()) {
                    String name = matcherDateRange.group(1);
                    if (NAME_START_DATE.equals(name)) {
                        startDateUs = msToUs(parseXsDateTime(matcherDateRange.group(2)));
                    } else if (NAME_END_DATE.equals(name)) {
                        endDateUs = msToUs(parseXsDateTime(matcherDateRange.group(2)));
                    }
                }
            } catch (IOException e) {
                // Ignore
            }

            // END-DATE, when present, replaces START-DATE as the presentation time.
            if (endDateUs != C.TIME_UNSET) {
                startDateUs = endDateUs;
            }
            // A repeated ID with DURATION is placed relative to the previous cue: previous at 100
            // s with DURATION=30 gives 130 s.
            if (durationUs != C.TIME_UNSET && preCue != null && id != null && id.equals(preCue.id)) {
                startDateUs = preCue.presentationTimeUs + durationUs;
            }

            this.line = line;
            this.id = id;
            // Stays C.TIME_UNSET when neither date nor a chained DURATION applied.
            this.presentationTimeUs = startDateUs;
            this.plannedDurationUs = plannedDurationUs;
            // The first two characters of the value are dropped before hex decoding; a missing
            // value, or one of two characters or fewer, yields an empty array.
            this.binary = binary != null && binary.length() > 2 ? getBytesFromHexString(binary.substring(2)) : new byte[0];
        }

    }

}
