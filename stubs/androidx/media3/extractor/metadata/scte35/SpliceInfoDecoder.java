package androidx.media3.extractor.metadata.scte35;

import androidx.media3.common.Metadata;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.TimestampAdjuster;
import androidx.media3.extractor.metadata.MetadataInputBuffer;
import androidx.media3.extractor.metadata.SimpleMetadataDecoder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Stands in for the media3 fork's SpliceInfoDecoder, in place of media3's own class of this name,
 * which skips the descriptor loop: decodes a splice_info_section (SCTE 35 section 9.6), binary or
 * as the base64 text of an MPD Event, into its splice command, and gives a time_signal the
 * section's splice descriptors.
 */
public final class SpliceInfoDecoder extends SimpleMetadataDecoder {

    private static final int TYPE_SPLICE_NULL = 0x00;
    private static final int TYPE_SPLICE_SCHEDULE = 0x04;
    private static final int TYPE_SPLICE_INSERT = 0x05;
    private static final int TYPE_TIME_SIGNAL = 0x06;
    private static final int TYPE_PRIVATE_COMMAND = 0xFF;

    private final ParsableByteArray sectionData = new ParsableByteArray();
    private TimestampAdjuster timestampAdjuster;

    @Override
    protected Metadata decode(MetadataInputBuffer inputBuffer, ByteBuffer buffer) {
        if (timestampAdjuster == null || inputBuffer.subsampleOffsetUs != timestampAdjuster.getTimestampOffsetUs()) {
            timestampAdjuster = new TimestampAdjuster(inputBuffer.timeUs);
            timestampAdjuster.adjustSampleTimestamp(inputBuffer.timeUs - inputBuffer.subsampleOffsetUs);
        }
        byte[] data = buffer.array();
        int limit = buffer.limit();
        // An MPD Event holds the section as base64 text; a binary one starts with table_id 0xFC.
        if (limit > 0 && data[0] != (byte) 0xFC) {
            data = Base64.getMimeDecoder().decode(Arrays.copyOf(data, limit));
            limit = data.length;
        }
        sectionData.reset(data, limit);
        if (sectionData.bytesLeft() < 14) {
            return new Metadata();
        }
        // table_id (8), section_syntax_indicator, private_indicator, sap_type, section_length (16),
        // protocol_version (8), encrypted_packet (1), encryption_algorithm (6), pts_adjustment (33).
        sectionData.skipBytes(4);
        long ptsAdjustment = ((long) (sectionData.readUnsignedByte() & 0x01) << 32) | sectionData.readUnsignedInt();
        // cw_index (8), tier (12), splice_command_length (12), splice_command_type (8).
        sectionData.skipBytes(1);
        int tierAndLength = sectionData.readUnsignedInt24();
        int commandLength = tierAndLength & 0xFFF;
        int commandType = sectionData.readUnsignedByte();
        int commandStart = sectionData.getPosition();

        SpliceCommand command;
        switch (commandType) {
            case TYPE_SPLICE_NULL:
                command = new SpliceNullCommand();
                break;
            case TYPE_SPLICE_SCHEDULE:
                command = SpliceScheduleCommand.parseFromSection(sectionData);
                break;
            case TYPE_SPLICE_INSERT:
                command = SpliceInsertCommand.parseFromSection(sectionData, ptsAdjustment, timestampAdjuster);
                break;
            case TYPE_TIME_SIGNAL:
                command = TimeSignalCommand.parseFromSection(sectionData, ptsAdjustment, timestampAdjuster);
                break;
            case TYPE_PRIVATE_COMMAND:
                command = PrivateCommand.parseFromSection(sectionData, commandLength, ptsAdjustment);
                break;
            default:
                command = null;
                break;
        }
        // 0xFFF is the legacy "length not given": the command was read up to its end above.
        if (commandLength != 0xFFF) {
            sectionData.setPosition(commandStart + commandLength);
        }
        if (command instanceof TimeSignalCommand && sectionData.bytesLeft() >= 2) {
            command = ((TimeSignalCommand) command).withDescriptors(parseDescriptors());
        }
        return command == null ? new Metadata() : new Metadata(command);
    }

    /** Reads descriptor_loop_length and the splice descriptors within it. */
    private List<SpliceDescriptor> parseDescriptors() {
        int loopEnd = sectionData.readUnsignedShort() + sectionData.getPosition();
        loopEnd = Math.min(loopEnd, sectionData.limit());
        List<SpliceDescriptor> descriptors = new ArrayList<>();
        while (loopEnd - sectionData.getPosition() >= 2) {
            int descriptorEnd = sectionData.getPosition() + 2 + (sectionData.getData()[sectionData.getPosition() + 1] & 0xFF);
            if (descriptorEnd > loopEnd) {
                break;
            }
            descriptors.add(SpliceDescriptor.parse(sectionData));
        }
        return descriptors;
    }
}
