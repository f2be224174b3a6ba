package androidx.media3.extractor.metadata.scte35;

import androidx.media3.common.util.ParsableByteArray;

/**
 * Stands in for the media3 fork's SpliceDescriptor (official media3 skips the descriptor loop):
 * one splice_descriptor() of a splice_info_section, SCTE 35 section 10.
 */
public class SpliceDescriptor {

    public static final int TAG_SEGMENTATION = 0x02;

    public final int spliceDescriptorTag;
    /** The 32-bit identifier, "CUEI" (0x43554549) for SCTE descriptors. */
    public final long identifier;

    protected SpliceDescriptor(int spliceDescriptorTag, long identifier) {
        this.spliceDescriptorTag = spliceDescriptorTag;
        this.identifier = identifier;
    }

    public boolean isSegmentationDescriptor() {
        return false;
    }

    /**
     * Reads one descriptor and leaves the data after it, whatever its body holds.
     */
    static SpliceDescriptor parse(ParsableByteArray data) {
        int tag = data.readUnsignedByte();
        int length = data.readUnsignedByte();
        int end = data.getPosition() + length;
        SpliceDescriptor descriptor;
        if (length < 4) {
            descriptor = new SpliceDescriptor(tag, 0);
        } else {
            long identifier = data.readUnsignedInt();
            descriptor = tag == TAG_SEGMENTATION && length > 8
                    ? SegmentationDescriptor.parseBody(identifier, data)
                    : new SpliceDescriptor(tag, identifier);
        }
        data.setPosition(end);
        return descriptor;
    }

    @Override
    public String toString() {
        return "SpliceDescriptor{tag=" + spliceDescriptorTag + "}";
    }
}
