package com.garlavo.PlayView;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Media made for the tests: a WAV file, fragmented MP4 (VP8 video, AAC audio) for DASH and HLS,
 * and decoders for Robolectric's MediaCodec that pass the samples through.
 */
public final class TestMedia {

    public static final String VP8 = "video/x-vnd.on2.vp8";
    public static final String AAC = "audio/mp4a-latm";

    private TestMedia() {}

    /** Lets media3 find a VP8 and an AAC decoder that copy their input to their output. */
    public static void installDecoders() {
        addDecoder("fake.vp8", MediaFormat.createVideoFormat(VP8, 1920, 1080));
        addDecoder("fake.aac", MediaFormat.createAudioFormat(AAC, 48000, 2));
    }

    private static void addDecoder(String name, MediaFormat format) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false)
                        .setColorFormats(name.endsWith("vp8") ? new int[]{
                                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null)
                        .build())
                .build());
        // Buffers are 64 KiB each way. A passed-through sample must fit, and audio's 2048 bytes
        // and video's 16 do.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(
                64 * 1024, 64 * 1024, (in, out) -> out.put(in)));
    }

    /**
     * A 2 s DASH manifest: a 640x360 VP8 video set (if video), and an AAC audio set per language,
     * each holding the given ContentProtection elements; segments as serveDash serves them.
     */
    public static String dash(boolean video, String contentProtection, String... languages) {
        // Each SegmentTemplate has duration 2 at timescale 1, so the 2 s period is one segment.
        // $Number$ starts at 1, giving v-1.mp4 and a-1.mp4.
        StringBuilder mpd = new StringBuilder("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\""
                + " xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\""
                + " mediaPresentationDuration=\"PT2S\" minBufferTime=\"PT1S\"><Period>");
        if (video) {
            mpd.append("<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\""
                    + " codecs=\"vp08\" width=\"640\" height=\"360\" bandwidth=\"100000\">"
                    + template("v") + "</Representation></AdaptationSet>");
        }
        for (String language : languages) {
            // contentProtection goes in as raw XML in every audio set. An empty string adds
            // nothing.
            mpd.append("<AdaptationSet mimeType=\"audio/mp4\" lang=\"").append(language)
                    .append("\">").append(contentProtection).append("<Representation id=\"")
                    .append(language).append("\" codecs=\"mp4a.40.2\" audioSamplingRate=\"8000\""
                    + " bandwidth=\"64000\">").append(template("a"))
                    .append("</Representation></AdaptationSet>");
        }
        return mpd.append("</Period></MPD>").toString();
    }

    private static String template(String name) {
        return "<SegmentTemplate initialization=\"" + name + "-init.mp4\" media=\"" + name
                + "-$Number$.mp4\" duration=\"2\" timescale=\"1\"/>";
    }

    /** 2.048 s of audio (16 AAC frames) from baseTime, in the 8 kHz timescale. */
    public static byte[] audioSegment(int sequence, long baseTime) {
        // 16 frames × 1024 ticks = 16384 ticks, which at 8000 a second is 2.048 s. Each frame is
        // 2048 zero bytes.
        return fragment(sequence, baseTime, 16, 1024, 2048);
    }

    /** 2 s of video at 10 frames a second. */
    public static byte[] videoSegment() {
        // 20 samples × 100 ticks at the video timescale of 1000 is 2000 ms, 10 frames a second.
        return fragment(1, 0, 20, 100, 16);
    }

    /**
     * An HLS media playlist of 2.048 s fMP4 audio segments s<n>.mp4 from mediaSequence, which
     * goes on (live) unless it ends; the first segment starts at the program date time.
     */
    public static String hls(int mediaSequence, int segments, boolean ends, String programDateTime) {
        // EXTINF 2.048 rounds to 2, within the target duration of 2.
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:2\n"
                + "#EXT-X-MEDIA-SEQUENCE:" + mediaSequence + "\n#EXT-X-MAP:URI=\"a-init.mp4\"\n"
                + "#EXT-X-PROGRAM-DATE-TIME:" + programDateTime + "\n");
        // Segment names follow the sequence numbers, so a window from 10 asks for s10.mp4 and
        // s11.mp4.
        for (int n = mediaSequence; n < mediaSequence + segments; n++) {
            m3u8.append("#EXTINF:2.048,\ns").append(n).append(".mp4\n");
        }
        // An ended playlist is also marked VOD, inserted ahead of the MAP line.
        return m3u8.append(ends ? "#EXT-X-ENDLIST\n" : "").toString()
                .replace("#EXT-X-MAP", ends ? "#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MAP" : "#EXT-X-MAP");
    }

    /** A 16-bit mono PCM WAV file of the given length at 8 kHz (silence). */
    public static byte[] wav(int seconds) {
        // 8000 samples a second × 2 bytes: 10 s gives 160000 bytes, or 160044 with the 44-byte
        // header.
        int dataSize = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts the file after its first 8 bytes. Byte rate is 16000 = 8000 × 2 and
        // block align is 2.
        b.put(ascii("RIFF")).putInt(36 + dataSize).put(ascii("WAVEfmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(dataSize);
        return b.array();
    }

    /** The initialization segment of a fragmented MP4 with one VP8 video track. */
    public static byte[] videoInit(int width, int height) {
        byte[] vp08 = box("vp08", new byte[6], s(1), new byte[16], s(width), s(height),
                i(0x480000), i(0x480000), i(0), s(1), new byte[32], s(0x18), s(-1),
                fullBox("vpcC", 0x01000000, new byte[]{0, 10, (byte) 0x80, 1, 1, 1, 0, 0}));
        return init("vide", 1000, width, height, vp08);
    }

    /** The initialization segment of a fragmented MP4 with one AAC-LC track, 8 kHz mono. */
    public static byte[] audioInit() {
        byte[] esds = fullBox("esds", 0, new byte[]{3, 25, 0, 1, 0, 4, 17, 0x40, 0x15, 0, 0, 0},
                i(64000), i(64000), new byte[]{5, 2, 0x15, (byte) 0x88, 6, 1, 2});
        // The sample rate is in 16.16 fixed point, hence 8000 << 16.
        byte[] mp4a = box("mp4a", new byte[6], s(1), new byte[8], s(1), s(16), s(0), s(0),
                i(8000 << 16), esds);
        return init("soun", 8000, 0, 0, mp4a);
    }

    private static byte[] init(String handler, int timescale, int width, int height,
                               byte[] sampleEntry) {
        // The sample tables stay empty because every sample comes in a fragment. mvex with trex
        // makes the file fragmented.
        return cat(box("ftyp", ascii("isom"), i(0), ascii("isom")),
                box("moov",
                        fullBox("mvhd", 0, i(0), i(0), i(1000), i(0), new byte[80]),
                        box("trak",
                                fullBox("tkhd", 7, i(0), i(0), i(1), i(0), i(0), new byte[52],
                                        i(width << 16), i(height << 16)),
                                box("mdia",
                                        fullBox("mdhd", 0, i(0), i(0), i(timescale), i(0), i(0x15C70000)),
                                        fullBox("hdlr", 0, i(0), ascii(handler), new byte[13]),
                                        box("minf", box("stbl",
                                                fullBox("stsd", 0, i(1), sampleEntry),
                                                fullBox("stts", 0, i(0)), fullBox("stsc", 0, i(0)),
                                                fullBox("stsz", 0, i(0), i(0)),
                                                fullBox("stco", 0, i(0)))))),
                        box("mvex", fullBox("trex", 0, i(1), i(1), i(0), i(0), i(0)))));
    }

    /**
     * One media segment: count samples of sampleDuration (in the track's timescale) and
     * sampleSize bytes each, starting at baseTime.
     */
    private static byte[] fragment(int sequence, long baseTime, int count, int sampleDuration,
                                  int sampleSize) {
        // Built twice: the first pass only measures moof, whose length does not depend on the
        // offset. The second pass points the data offset past moof and the 8-byte mdat header.
        byte[] moof = moof(sequence, baseTime, count, sampleDuration, sampleSize, 0);
        moof = moof(sequence, baseTime, count, sampleDuration, sampleSize, moof.length + 8);
        return cat(moof, box("mdat", new byte[count * sampleSize]));
    }

    private static byte[] moof(int sequence, long baseTime, int count, int sampleDuration,
                               int sampleSize, int dataOffset) {
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        for (int n = 0; n < count; n++) {
            samples.writeBytes(cat(i(sampleDuration), i(sampleSize)));
        }
        // tfhd flag 0x020000 makes trun's data offset count from the start of moof. tfdt version 1
        // takes a 64-bit base time, split into high and low words.
        return box("moof", fullBox("mfhd", 0, i(sequence)),
                box("traf", fullBox("tfhd", 0x020000, i(1)),
                        fullBox("tfdt", 0x01000000, i((int) (baseTime >>> 32)), i((int) baseTime)),
                        fullBox("trun", 0x301, i(count), i(dataOffset), samples.toByteArray())));
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] payload = cat(parts);
        // A box's size includes its 8-byte header.
        return cat(i(payload.length + 8), ascii(type), payload);
    }

    private static byte[] fullBox(String type, int versionAndFlags, byte[]... parts) {
        // The 4 leading bytes hold the version in the top byte and the flags below it.
        return box(type, cat(i(versionAndFlags), cat(parts)));
    }

    private static byte[] i(int value) {
        // ByteBuffer is big-endian by default, as MP4 needs. wav sets little-endian itself.
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] s(int value) {
        // Keeps the low 16 bits, so s(-1) gives FFFF.
        return ByteBuffer.allocate(2).putShort((short) value).array();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }
}
