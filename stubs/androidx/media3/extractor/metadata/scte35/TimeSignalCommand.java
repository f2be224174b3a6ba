package androidx.media3.extractor.metadata.scte35;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;

import java.util.Collections;
import java.util.List;

/**
 * Stands in for the media3 fork's TimeSignalCommand, in place of media3's own class of this name:
 * a time_signal() (SCTE 35 section 9.7.4) together with the splice descriptors of its
 * splice_info_section, which {@link SpliceInfoDecoder} reads.
 */
public final class TimeSignalCommand extends SpliceCommand {

    /** The PTS of splice_time(), or {@link C#TIME_UNSET} when no time is specified. */
    public final long ptsTime;
    /** {@link #ptsTime} in the playback timebase. */
    public final long playbackPositionUs;
    /** The section's splice descriptors, in their order. */
    public final List<SpliceDescriptor> descriptorList;

    TimeSignalCommand(long ptsTime, long playbackPositionUs, List<SpliceDescriptor> descriptorList) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
        this.descriptorList = Collections.unmodifiableList(descriptorList);
    }

    static TimeSignalCommand parseFromSection(
            ParsableByteArray sectionData, long ptsAdjustment, TimestampAdjuster timestampAdjuster) {
        long ptsTime = parseSpliceTime(sectionData, ptsAdjustment);
        long playbackPositionUs = ptsTime == C.TIME_UNSET ? C.TIME_UNSET : timestampAdjuster.adjustTsTimestamp(ptsTime);
        return new TimeSignalCommand(ptsTime, playbackPositionUs, Collections.emptyList());
    }

    /** Reads splice_time() (SCTE 35 section 9.8.1); also used by media3's SpliceInsertCommand. */
    static long parseSpliceTime(ParsableByteArray sectionData, long ptsAdjustment) {
        long firstByte = sectionData.readUnsignedByte();
        if ((firstByte & 0x80) == 0) {
            return C.TIME_UNSET;
        }
        long ptsTime = (firstByte & 0x01) << 32 | sectionData.readUnsignedInt();
        return (ptsTime + ptsAdjustment) & 0x1FFFFFFFFL;
    }

    TimeSignalCommand withDescriptors(List<SpliceDescriptor> descriptors) {
        return new TimeSignalCommand(ptsTime, playbackPositionUs, descriptors);
    }

    @Override
    public String toString() {
        return "SCTE-35 TimeSignalCommand { ptsTime=" + ptsTime + ", descriptors=" + descriptorList + " }";
    }
}
