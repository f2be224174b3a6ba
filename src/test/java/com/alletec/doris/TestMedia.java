/*
 * Builds small media files in memory, serves them from a local MockWebServer, and registers
 * pass-through decoders so player tests can run with no real codecs. The constructor does three
 * things in order: it installs the AAC and H.264 decoders, fills the shared files map with fixed
 * files, and starts the server. The dispatcher looks each request path up in that map. On a miss
 * it builds any seg or vseg segment on demand from the number in the path. addLive can add
 * manifests while the server runs, which the concurrent map allows. Boxes are built inside out by
 * box, full and concat, so every size field is known when it is written.
 */
package com.alletec.doris;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import androidx.media3.common.Player;

import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Media made in the test and served from 127.0.0.1: a WAV file, fragmented MP4 AAC segments
 * (init.mp4, seg1.m4s, ...) behind a DASH manifest (two audio languages, VOD or live) and an HLS
 * playlist, and a WebVTT file. Robolectric has no decoders, so an AAC "decoder" that hands its
 * input on as PCM is installed.
 */
final class TestMedia {

    /**
     * Sample rate and also the time scale of every box and manifest here; segment timing in ticks
     * holds only while this matches the SegmentTemplate timescale of 8000 in dash.
     */
    static final int RATE = 8000;
    /** AAC frames per segment, 1024 samples each: 2.048 s. */
    private static final int FRAMES = 16;
    /**
     * One segment in ticks: 16 × 1024 = 16384, which at 8000 ticks/s is 2.048 s. The value is the
     * manifest's segment duration and also places segment n at (n - 1) × 16384 in tfdt.
     */
    static final int SEGMENT_TICKS = FRAMES * 1024;
    /**
     * Group 1 is "v" for video or empty for audio, and group 2 is the segment number. find() is
     * used because request paths start with "/" and may carry more around the name.
     */
    private static final Pattern SEGMENT = Pattern.compile("(v?)seg(\\d+)\\.m4s");
    /** Baseline H.264 parameter sets of a 256x144 picture. */
    private static final byte[] SPS = {0x67, 0x42, (byte) 0xc0, 0x1e, (byte) 0xda, 0x04, 0x04, (byte) 0xe4};
    /**
     * Copied verbatim into the avcC box, where each length is written as one byte, so each array
     * must stay under 256 bytes.
     */
    private static final byte[] PPS = {0x68, (byte) 0xce, 0x38, (byte) 0x80};

    final MockWebServer server = new MockWebServer();
    /**
     * Keyed by request path including the leading "/". The dispatcher reads it on server threads
     * while the test thread may write to it through addLive.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * The decoders go into the shadow codec list before any test builds a player that queries it.
     */
    TestMedia() throws Exception {
        installDecoder("audio/mp4a-latm", MediaFormat.createAudioFormat("audio/mp4a-latm", RATE, 1),
                MediaCodecInfo.CodecProfileLevel.AACObjectLC, 0);
        installDecoder("video/avc", MediaFormat.createVideoFormat("video/avc", 256, 144),
                MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCLevel3);
        // Ten seconds of mono 16-bit PCM: 8000 × 2 × 10 = 160000 data bytes after a 44-byte
        // header.
        files.put("/a.wav", wav(10));
        files.put("/init.mp4", init(false));
        files.put("/initv.mp4", init(true));
        files.put("/en.vtt", "WEBVTT\n\n00:00.000 --> 00:30.000\nHello\n".getBytes());
        // Two segments, 2 × 2.048 = 4.096 s, so a player of this manifest asks for segments 1 and
        // 2 of each type.
        files.put("/vod.mpd", dash("type=\"static\" mediaPresentationDuration=\"PT4.096S\"").getBytes());
        // The same audio as HLS: relative URIs resolve against /a.m3u8, so the map is /init.mp4
        // and the two segments are /seg1.m4s and /seg2.m4s, both generated.
        files.put("/a.m3u8", ("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:3\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXT-X-MAP:URI=\"init.mp4\"\n#EXTINF:2.048,\nseg1.m4s\n#EXTINF:2.048,\nseg2.m4s\n#EXT-X-ENDLIST\n").getBytes());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                byte[] body = files.get(path);
                Matcher matcher = SEGMENT.matcher(path);
                // A stored file wins over a generated segment. On a miss, a segment of any number
                // is built, with 2048-byte audio samples or 64-byte video samples to match the
                // trex defaults in init; for example /vseg3.m4s becomes segment(3, 64) with a
                // decode time of 32768.
                if (body == null && matcher.find()) {
                    body = segment(Integer.parseInt(matcher.group(2)), matcher.group(1).isEmpty() ? 2048 : 64);
                }
                // Unknown paths get 404; every found body also sets a cookie for path "/".
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(body)).addHeader("Set-Cookie", "doris=1; Path=/");
            }
        });
        // Port 0 lets the system choose a free port, which url() then reads back.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    /**
     * path must start with "/", as the keys of files do.
     */
    String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** A live DASH manifest whose window is the given depth, started ten minutes ago. */
    void addLive(String path, int depthSeconds) {
        // The double-brace subclass sets UTC before formatting, so the literal Z matches. The
        // start lies 600000 ms back, about 600 / 2.048 ≈ 293 segments before now.
        String start = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date(System.currentTimeMillis() - 600_000));
        // A 500 s minimumUpdatePeriod is far longer than a test. The depth sets the window: for
        // example, 60 s covers about 60 / 2.048 ≈ 29 segments.
        files.put(path, dash("type=\"dynamic\" availabilityStartTime=\"" + start
                + "\" timeShiftBufferDepth=\"PT" + depthSeconds + "S\" minimumUpdatePeriod=\"PT500S\"").getBytes());
    }

    /**
     * attributes go straight into the MPD element, so callers supply type and timing. The en and
     * fr sets share one init file and one segment name pattern, so they fetch identical bytes and
     * differ only in lang.
     */
    private static String dash(String attributes) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\"?><MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" ")
                .append(attributes).append(" minBufferTime=\"PT1S\" profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">")
                .append("<Period id=\"0\" start=\"PT0S\">");
        for (String lang : new String[]{"en", "fr"}) {
            sb.append("<AdaptationSet mimeType=\"audio/mp4\" codecs=\"mp4a.40.2\" lang=\"").append(lang).append("\">")
                    .append("<SegmentTemplate timescale=\"8000\" duration=\"").append(SEGMENT_TICKS)
                    .append("\" initialization=\"init.mp4\" media=\"seg$Number$.m4s\" startNumber=\"1\"/>")
                    .append("<Representation id=\"").append(lang)
                    .append("\" bandwidth=\"64000\" audioSamplingRate=\"8000\"/></AdaptationSet>");
        }
        // The two video representations differ only in bandwidth, so a bitrate cap picks between
        // them. Both fetch the same initv.mp4 and vseg files.
        return sb.append("<AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.42C01E\">")
                .append("<SegmentTemplate timescale=\"8000\" duration=\"").append(SEGMENT_TICKS)
                .append("\" initialization=\"initv.mp4\" media=\"vseg$Number$.m4s\" startNumber=\"1\"/>")
                .append("<Representation id=\"v1\" bandwidth=\"200000\" width=\"256\" height=\"144\"/>")
                .append("<Representation id=\"v2\" bandwidth=\"2000000\" width=\"256\" height=\"144\"/></AdaptationSet>")
                .append("</Period></MPD>").toString();
    }

    /**
     * Only the header is written; the data bytes keep allocate's zeros, so the file is silence.
     * 8000 × 2 × seconds must fit in an int.
     */
    static byte[] wav(int seconds) {
        int dataSize = RATE * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8 (36 + data). The fmt chunk gives PCM, one
        // channel, 8000 Hz, 16000 bytes/s, block align 2 and 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return b.array();
    }

    /**
     * moov of one track, 8 kHz time scale, fragments of 1024-tick samples: AAC-LC 8 kHz mono of
     * 2048 bytes a sample, or H.264 256x144 of 64 bytes a sample.
     */
    static byte[] init(boolean video) {
        // Identity transform matrix in fixed point, shared by mvhd and tkhd.
        byte[] matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(0).putInt(0)
                .putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000).array();
        // mvhd version 0 with zero times, time scale 8000, zero duration because samples live in
        // fragments, rate and volume 1.0, the matrix, and next track ID 2.
        byte[] mvhd = full("mvhd", ByteBuffer.allocate(96).putInt(0).putInt(0).putInt(RATE).putInt(0)
                .putInt(0x10000).putShort((short) 0x100).put(new byte[10]).put(matrix).put(new byte[24]).putInt(2).array());
        // Track ID 1, which trex and tfhd repeat. The int after the layer gives audio a volume of
        // 1.0, and video gets 256 × 144 in 16.16 where audio has zero size.
        byte[] tkhd = full("tkhd", ByteBuffer.allocate(80).putInt(0).putInt(0).putInt(1).putInt(0).putInt(0)
                .put(new byte[8]).putInt(0).putInt(video ? 0 : 0x1000000)
                .put(matrix).putInt(video ? 256 << 16 : 0).putInt(video ? 144 << 16 : 0).array());
        // Time scale 8000 and zero duration, followed by the fixed language field.
        byte[] mdhd = full("mdhd", ByteBuffer.allocate(20).putInt(0).putInt(0).putInt(RATE).putInt(0)
                .putShort((short) 0x55c4).putShort((short) 0).array());
        // 21 bytes: pre_defined, the handler type that marks the track as audio or video, 12
        // reserved bytes and an empty name.
        byte[] hdlr = full("hdlr", ByteBuffer.allocate(21).putInt(0).put((video ? "vide" : "soun").getBytes())
                .put(new byte[13]).array());
        byte[] entry;
        if (video) {
            // The bytes before the SPS must agree with that SPS. SPS.length and PPS.length are
            // each stored in one byte.
            byte[] avcC = box("avcC", new byte[]{1, 0x42, (byte) 0xc0, 0x1e, (byte) 0xff, (byte) 0xe1, 0, (byte) SPS.length},
                    SPS, new byte[]{1, 0, (byte) PPS.length}, PPS);
            // Visual sample entry: data reference index 1, 256 × 144, 72 dpi both ways, one frame
            // per sample, depth 0x18 and pre_defined -1.
            entry = box("avc1", ByteBuffer.allocate(78).put(new byte[6]).putShort((short) 1).put(new byte[16])
                    .putShort((short) 256).putShort((short) 144).putInt(0x480000).putInt(0x480000).putInt(0)
                    .putShort((short) 1).put(new byte[32]).putShort((short) 0x18).putShort((short) -1).array(), avcC);
        } else {
            // The descriptor bytes are kept as one fixed table inside a full box with version and
            // flags 0.
            byte[] esds = full("esds", new byte[]{0x03, 25, 0, 1, 0, 0x04, 17, 0x40, 0x15, 0, 0, 0,
                    0, 0, (byte) 0xfa, 0, 0, 0, (byte) 0xfa, 0, 0x05, 2, 0x15, (byte) 0x88, 0x06, 1, 0x02});
            // Audio sample entry: data reference index 1, one channel, 16-bit samples and rate
            // 8000 in 16.16.
            entry = box("mp4a", ByteBuffer.allocate(28).put(new byte[6]).putShort((short) 1).put(new byte[8])
                    .putShort((short) 1).putShort((short) 16).putInt(0).putInt(RATE << 16).array(), esds);
        }
        // Entry count 1, then the one sample entry.
        byte[] stsd = full("stsd", ByteBuffer.allocate(4).putInt(1).array(), entry);
        // Every sample table holds zero entries, because the samples are described per fragment by
        // trex and trun.
        byte[] stbl = box("stbl", stsd, full("stts", new byte[4]), full("stsc", new byte[4]),
                full("stsz", new byte[8]), full("stco", new byte[4]));
        byte[] minf = box("minf", video ? full("vmhd", new byte[8]) : full("smhd", new byte[4]), stbl);
        byte[] trak = box("trak", tkhd, box("mdia", mdhd, hdlr, minf));
        // Fragment defaults for track 1: description 1, 1024 ticks a sample, and 64 or 2048 bytes
        // a sample. segment() depends on them because its trun gives no per-sample values.
        byte[] trex = full("trex", ByteBuffer.allocate(20).putInt(1).putInt(1).putInt(1024)
                .putInt(video ? 64 : 2048).putInt(0).array());
        // ftyp is brand iso6, minor version 0 and compatible brands iso6dash. mvex in moov marks
        // the file as fragmented.
        return concat(box("ftyp", "iso6".getBytes(), new byte[4], "iso6dash".getBytes()),
                box("moov", mvhd, trak, box("mvex", trex)));
    }

    /** Segment n (from 1): a moof and mdat of FRAMES samples starting at (n - 1) segments. */
    static byte[] segment(int n, int sampleSize) {
        // The flag makes offsets count from the start of moof, which the trun data offset of 96
        // assumes; the track ID is 1.
        byte[] tfhd = full("tfhd", ByteBuffer.allocate(4).putInt(1).array(), 0x020000);
        // Version 1 takes a 64-bit decode time of (n - 1) × 16384; for example, segment 2 starts
        // at 16384 ticks, that is 2.048 s.
        byte[] tfdt = full("tfdt", ByteBuffer.allocate(8).putLong((long) (n - 1) * SEGMENT_TICKS).array(), 0x01000000);
        // data offset: moof (88 bytes) plus the mdat header
        byte[] trun = full("trun", ByteBuffer.allocate(8).putInt(FRAMES).putInt(96).array(), 0x000001);
        // moof is 8 + mfhd 16 + traf (8 + tfhd 16 + tfdt 20 + trun 20) = 88 bytes. Any box or
        // field added here shifts the data offset of 96 that trun carries.
        byte[] moof = box("moof", full("mfhd", ByteBuffer.allocate(4).putInt(n).array()), box("traf", tfhd, tfdt, trun));
        // FRAMES zero-filled samples: 16 × 2048 = 32768 bytes for audio or 16 × 64 = 1024 for
        // video.
        return concat(moof, box("mdat", new byte[FRAMES * sampleSize]));
    }

    /**
     * A full box whose content is the payload followed by the child boxes, with version and flags
     * 0; stsd uses this form.
     */
    private static byte[] full(String type, byte[] payload, byte[]... children) {
        return full(type, concat(payload, concat(children)), 0);
    }

    /**
     * The 4-byte version-and-flags word goes before the payload, with the version in the top byte,
     * as in 0x01000000 for tfdt.
     */
    private static byte[] full(String type, byte[] payload, int versionAndFlags) {
        return box(type, ByteBuffer.allocate(4).putInt(versionAndFlags).array(), payload);
    }

    /**
     * The size counts the 8-byte header: 4 bytes of content give a 12-byte box. type must be four
     * ASCII characters.
     */
    private static byte[] box(String type, byte[]... children) {
        byte[] content = concat(children);
        return concat(ByteBuffer.allocate(8).putInt(8 + content.length).put(type.getBytes()).array(), content);
    }

    /**
     * Joins the parts in order into a new array; no parts give an empty array.
     */
    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    /**
     * Registers the codec twice under one name: in the shadow codec list, which reports what is
     * supported, and as a shadow decoder, which does the work.
     */
    private static void installDecoder(String mimeType, MediaFormat format, int profile, int level) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = profile;
        profileLevel.level = level;
        String name = "test.decoder." + mimeType;
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder
                .newBuilder().setMediaFormat(format).setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{profileLevel});
        // Only video capabilities get a colour format.
        if (mimeType.startsWith("video")) {
            capabilities.setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible});
        }
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name)
                .setCapabilities(capabilities.build()).build());
        // The "decoder" hands its input on: silence for audio, a frame for video.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(65536, 65536, (in, out) -> out.put(in)));
    }

    /** Idles the main looper with the clock advancing until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while each pass moves the looper's clock 10 ms. The 2
        // ms sleep gives the server and loader threads real time to run.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(2);
        }
    }

    /**
     * True only in STATE_READY, so idle, buffering and ended all give false.
     */
    static boolean isReady(ExoDoris player) {
        return player.getExoPlayer().getPlaybackState() == Player.STATE_READY;
    }
}
