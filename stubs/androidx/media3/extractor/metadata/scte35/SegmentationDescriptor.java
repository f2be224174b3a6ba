/*
 * Holds one SCTE 35 segmentation descriptor, built only through parseBody, which reads the fields
 * that follow the four-byte identifier. A set cancel bit returns at once with no duration, an
 * empty UPID and type id -1. fromTypeId maps -1 to UNKNOWN, as it does any id the enum does not
 * list. A segmentation_duration in 90 kHz ticks becomes microseconds, so 90000 ticks give 1000000
 * µs.
 */
package androidx.media3.extractor.metadata.scte35;

import androidx.media3.common.C;
import androidx.media3.common.util.ParsableByteArray;

/**
 * Stands in for the media3 fork's SegmentationDescriptor: the segmentation_descriptor() of
 * SCTE 35 section 10.3.3, parsed from the splice_info_section.
 */
public final class SegmentationDescriptor extends SpliceDescriptor {

    /** segmentation_type_id values, SCTE 35 table 22. */
    public enum SegmentationType {
        NOT_INDICATED(0x00),
        CONTENT_IDENTIFICATION(0x01),
        PROGRAM_START(0x10),
        PROGRAM_END(0x11),
        PROGRAM_EARLY_TERMINATION(0x12),
        PROGRAM_BREAKAWAY(0x13),
        PROGRAM_RESUMPTION(0x14),
        PROGRAM_RUNOVER_PLANNED(0x15),
        PROGRAM_RUNOVER_UNPLANNED(0x16),
        PROGRAM_OVERLAP_START(0x17),
        PROGRAM_BLACKOUT_OVERRIDE(0x18),
        PROGRAM_START_IN_PROGRESS(0x19),
        CHAPTER_START(0x20),
        CHAPTER_END(0x21),
        BREAK_START(0x22),
        BREAK_END(0x23),
        OPENING_CREDIT_START(0x24),
        OPENING_CREDIT_END(0x25),
        CLOSING_CREDIT_START(0x26),
        CLOSING_CREDIT_END(0x27),
        PROVIDER_ADVERTISEMENT_START(0x30),
        PROVIDER_ADVERTISEMENT_END(0x31),
        DISTRIBUTOR_ADVERTISEMENT_START(0x32),
        DISTRIBUTOR_ADVERTISEMENT_END(0x33),
        PROVIDER_PLACEMENT_OPPORTUNITY_START(0x34),
        PROVIDER_PLACEMENT_OPPORTUNITY_END(0x35),
        DISTRIBUTOR_PLACEMENT_OPPORTUNITY_START(0x36),
        DISTRIBUTOR_PLACEMENT_OPPORTUNITY_END(0x37),
        PROVIDER_OVERLAY_PLACEMENT_OPPORTUNITY_START(0x38),
        PROVIDER_OVERLAY_PLACEMENT_OPPORTUNITY_END(0x39),
        DISTRIBUTOR_OVERLAY_PLACEMENT_OPPORTUNITY_START(0x3A),
        DISTRIBUTOR_OVERLAY_PLACEMENT_OPPORTUNITY_END(0x3B),
        PROVIDER_PROMO_START(0x3C),
        PROVIDER_PROMO_END(0x3D),
        DISTRIBUTOR_PROMO_START(0x3E),
        DISTRIBUTOR_PROMO_END(0x3F),
        UNSCHEDULED_EVENT_START(0x40),
        UNSCHEDULED_EVENT_END(0x41),
        ALTERNATE_CONTENT_OPPORTUNITY_START(0x42),
        ALTERNATE_CONTENT_OPPORTUNITY_END(0x43),
        PROVIDER_AD_BLOCK_START(0x44),
        PROVIDER_AD_BLOCK_END(0x45),
        DISTRIBUTOR_AD_BLOCK_START(0x46),
        DISTRIBUTOR_AD_BLOCK_END(0x47),
        NETWORK_START(0x50),
        NETWORK_END(0x51),
        UNKNOWN(-1);

        public final int typeId;

        SegmentationType(int typeId) {
            this.typeId = typeId;
        }

        public static SegmentationType fromTypeId(int typeId) {
            for (SegmentationType type : values()) {
                if (type.typeId == typeId) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    public final long segmentationEventId;
    public final boolean segmentationEventCancelIndicator;
    /** In µs, or {@link C#TIME_UNSET} without a segmentation_duration. */
    public final long segmentationDurationUs;
    public final int segmentationUpidType;
    public final byte[] segmentationUpid;
    public final int segmentationTypeId;
    public final SegmentationType segmentationType;
    public final int segmentNum;
    public final int segmentsExpected;

    private SegmentationDescriptor(long identifier, long segmentationEventId, boolean cancel,
                                   long segmentationDurationUs, int upidType, byte[] upid,
                                   int segmentationTypeId, int segmentNum, int segmentsExpected) {
        super(TAG_SEGMENTATION, identifier);
        this.segmentationEventId = segmentationEventId;
        this.segmentationEventCancelIndicator = cancel;
        this.segmentationDurationUs = segmentationDurationUs;
        this.segmentationUpidType = upidType;
        this.segmentationUpid = upid;
        this.segmentationTypeId = segmentationTypeId;
        this.segmentationType = SegmentationType.fromTypeId(segmentationTypeId);
        this.segmentNum = segmentNum;
        this.segmentsExpected = segmentsExpected;
    }

    @Override
    public boolean isSegmentationDescriptor() {
        return true;
    }

    /** Reads the body after the identifier. */
    static SegmentationDescriptor parseBody(long identifier, ParsableByteArray data) {
        long eventId = data.readUnsignedInt();
        boolean cancel = (data.readUnsignedByte() & 0x80) != 0;
        if (cancel) {
            return new SegmentationDescriptor(identifier, eventId, true, C.TIME_UNSET, 0, new byte[0], -1, 0, 0);
        }
        int flags = data.readUnsignedByte();
        boolean programSegmentation = (flags & 0x80) != 0;
        boolean hasDuration = (flags & 0x40) != 0;
        if (!programSegmentation) {
            int componentCount = data.readUnsignedByte();
            // component_tag (8 bits), reserved (7 bits), pts_offset (33 bits).
            data.skipBytes(componentCount * 6);
        }
        long durationUs = C.TIME_UNSET;
        if (hasDuration) {
            long duration90kHz = ((long) data.readUnsignedByte() << 32) | data.readUnsignedInt();
            durationUs = duration90kHz * 1000 / 90;
        }
        int upidType = data.readUnsignedByte();
        byte[] upid = new byte[data.readUnsignedByte()];
        data.readBytes(upid, 0, upid.length);
        int typeId = data.readUnsignedByte();
        int segmentNum = data.readUnsignedByte();
        int segmentsExpected = data.readUnsignedByte();
        return new SegmentationDescriptor(identifier, eventId, false, durationUs, upidType, upid,
                typeId, segmentNum, segmentsExpected);
    }

    @Override
    public String toString() {
        return "SegmentationDescriptor{type=" + segmentationType + ", eventId=" + segmentationEventId + "}";
    }
}
