package com.alletec.doris.ui;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Media made in the test and served from 127.0.0.1, and the activity holding the view. */
final class TvTestSupport {

    /**
     * Concurrent because the server's own threads read it; files put after start are served too,
     * as each request looks its path up.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final MockWebServer server = new MockWebServer();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ExoDorisPlayerTvControlView view;
    ExoPlayer player;

    TvTestSupport() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Keyed by path with its leading slash, e.g. "/live.m3u8"; any other path gets a
                // 404.
                byte[] body = files.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(body));
            }
        });
        server.start();
        // On a device the manifest's provider gives Picasso its context; Robolectric starts none.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    String url(String path) {
        return server.url(path).toString();
    }

    /** Puts the view in the activity; attrs stand for the attributes of a layout file. */
    ExoDorisPlayerTvControlView attach(AttributeSet attrs) {
        view = new ExoDorisPlayerTvControlView(activity, attrs);
        // Full size in both directions, so the view is laid out at the activity's size.
        activity.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Lets the first layout and posted work run before a test looks at the view.
        idle(50);
        return view;
    }

    /**
     * A player on the served file, given to the view, prepared until READY. Robolectric's audio
     * track takes sound faster than real time, so audio is off and the player's own clock runs.
     */
    ExoPlayer play(String path, boolean playWhenReady) {
        return play(path, playWhenReady, false);
    }

    ExoPlayer play(String path, boolean playWhenReady, boolean audio) {
        // Each call makes a new player and keeps only the latest in the field; release() frees
        // that one.
        player = new ExoPlayer.Builder(activity).build();
        // Audio is on only when asked; play(path, ready) leaves it off, as its comment explains.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, !audio).build());
        // The view has the player before prepare, so it is attached for the whole way to READY.
        view.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url(path)));
        player.setPlayWhenReady(playWhenReady);
        player.prepare();
        runUntil(() -> player.getPlaybackState() == ExoPlayer.STATE_READY);
        return player;
    }

    void release() throws Exception {
        // Only after play(), as player is null until then.
        player.release();
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    <T extends View> T find(int id) {
        return (T) view.findViewById(id);
    }

    int vis(int id) {
        return view.findViewById(id).getVisibility();
    }

    String text(int id) {
        return text(view, id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void press(int keyCode) {
        // Down then up, as a remote sends a press; activity dispatch goes through the focused view
        // like a real key.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle(20);
    }

    /** Runs the main looper with the clock advancing, as the player needs. */
    static void idle(long ms) {
        // Steps of 10 ms, so ms is rounded up to a multiple of 10: idle(25) advances 30 ms.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Runs the main looper, giving the player's threads time, until the condition holds (10 s at most). */
    static void runUntil(BooleanSupplier condition) {
        // Wall-clock time, not the looper's clock, since the player's threads run in real time.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            // 2 ms of real time per 10 ms looper step lets the loading and playback threads catch
            // up.
            LockSupport.parkNanos(2_000_000);
        }
    }

    /** 16-bit mono PCM WAV of silence. */
    static byte[] wav(int seconds) {
        int rate = 8000;
        // Two bytes per sample, mono: wav(2) has 2 * 8000 * 2 = 32000 data bytes in a 32044-byte
        // array.
        int dataSize = seconds * rate * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 44 - 8 = 36 header bytes plus the
        // data. The byte rate is rate * 2 and each frame is 2 bytes of 16 bits.
        b.put(ascii("RIFF")).putInt(36 + dataSize).put(ascii("WAVEfmt ")).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put(ascii("data")).putInt(dataSize);
        // The buffer starts zeroed, so the data after the header is silence.
        return b.array();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** A live HLS media playlist (no end tag) of 4 s packed-AAC segments: a 120 s DVR window. */
    void serveLiveHls() {
        // With no end tag the player treats the stream as live and keeps reloading the playlist.
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n");
        // 30 entries of 4 s make the 120 s window; all name the same segment file.
        for (int i = 0; i < 30; i++) {
            playlist.append("#EXTINF:4.0,\nseg.aac\n");
        }
        files.put("/live.m3u8", ascii(playlist.toString()));
        ByteArrayOutputStream adts = new ByteArrayOutputStream();
        // Each frame is its 7-byte header plus 8 payload bytes, 15 in all, split across bytes 3 to
        // 5 of the header.
        int length = 7 + 8;
        // 44100 * 4 / 1024 = 172 frames of 1024 samples, just under 4 s at 44.1 kHz.
        for (int i = 0; i < 44100 * 4 / 1024; i++) {
            // ADTS header (MPEG-4 AAC LC, 44.1 kHz, stereo, no CRC), then 8 bytes of payload.
            adts.writeBytes(new byte[] {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) (0x80 | length >> 11),
                    (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), (byte) 0xFC, 0, 0, 0, 0, 0, 0, 0, 0});
        }
        files.put("/seg.aac", adts.toByteArray());
    }

    /**
     * A Matroska file with English and French PCM audio tracks and an English subtitle track (not
     * a default track, so not selected at first), one second long.
     */
    static byte[] mkvWithTracks() {
        byte[] tracks = el(0x1654AE6B, audioTrack(1, "eng"), audioTrack(2, "fre"),
                el(0xAE, uint(0xD7, 3), uint(0x73C5, 3), uint(0x83, 17), str(0x86, "S_TEXT/UTF8"), str(0x22B59C, "eng"), uint(0x88, 0)));
        ByteArrayOutputStream cluster = new ByteArrayOutputStream();
        // 10 blocks of 100 ms per track make the one second; blocks of the two tracks alternate.
        for (int block = 0; block < 10; block++) {
            for (int track = 1; track <= 2; track++) {
                // SimpleBlock: track number, 16-bit time from the cluster's, keyframe flag, 100 ms of PCM.
                byte[] data = new byte[4 + 1600];
                // One-byte track number with its top bit set as the length marker; track numbers
                // above 127 would not fit.
                data[0] = (byte) (0x80 | track);
                // Big-endian block time; the largest, 900, fits the 16 bits.
                data[1] = (byte) ((block * 100) >> 8);
                data[2] = (byte) (block * 100);
                data[3] = (byte) 0x80;
                cluster.writeBytes(el(0xA3, data));
            }
        }
        return concat(el(0x1A45DFA3, str(0x4282, "matroska")),
                el(0x18538067, el(0x1549A966, uint(0x2AD7B1, 1_000_000), flt(0x4489, 1000)), tracks,
                        el(0x1F43B675, uint(0xE7, 0), cluster.toByteArray())));
    }

    private static byte[] audioTrack(int number, String language) {
        return el(0xAE, uint(0xD7, number), uint(0x73C5, number), uint(0x83, 2), str(0x86, "A_PCM/INT/LIT"),
                str(0x22B59C, language), el(0xE1, flt(0xB5, 8000), uint(0x9F, 1), uint(0x6264, 16)));
    }

    /** An EBML element: its id, its size as an 8-byte number, its content. */
    private static byte[] el(int id, byte[]... content) {
        // Content parts are joined in the order given.
        byte[] body = concat(content);
        // Room for the longest id of 4 bytes; the array is trimmed to what was written.
        ByteBuffer b = ByteBuffer.allocate(4 + 8 + body.length);
        for (int shift = 24; shift >= 0; shift -= 8) {
            // Leading zero bytes of the id are skipped, so 0xAE takes one byte and 0x1A45DFA3
            // four.
            if ((id >>> shift) != 0) {
                b.put((byte) (id >>> shift));
            }
        }
        // The top byte 0x01 marks an 8-byte size, leaving the low 56 bits for body.length.
        b.putLong(0x0100000000000000L | body.length).put(body);
        return Arrays.copyOf(b.array(), b.position());
    }

    private static byte[] uint(int id, long value) {
        // Always 8 big-endian bytes, whatever the value, as ByteBuffer's default order is
        // big-endian.
        return el(id, ByteBuffer.allocate(8).putLong(value).array());
    }

    private static byte[] flt(int id, double value) {
        return el(id, ByteBuffer.allocate(8).putDouble(value).array());
    }

    private static byte[] str(int id, String value) {
        return el(id, ascii(value));
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    /** A BIF file of one JPEG every 10 s; image i is (i + 1) * 8 pixels wide. */
    static byte[] bif(int images) throws IOException {
        byte[][] jpegs = new byte[images][];
        for (int i = 0; i < images; i++) {
            jpegs[i] = image("jpg", (i + 1) * 8);
        }
        // A 64-byte header, then one 8-byte index entry per image plus a closing one. With 3
        // images the JPEGs start at 64 + 4 * 8 = 96.
        int offset = 64 + (images + 1) * 8;
        // Each JPEG must fit in 4096 bytes, or put throws BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(offset + images * 4096).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] {(byte) 0x89, 'B', 'I', 'F', 0x0d, 0x0a, 0x1a, 0x0a}).putInt(0).putInt(images).putInt(10_000);
        b.position(64);
        for (int i = 0; i <= images; i++) {
            // The closing entry has number -1 and the offset where the data ends, so every image's
            // size is the next offset minus its own.
            b.putInt(i < images ? i : -1).putInt(offset);
            offset += i < images ? jpegs[i].length : 0;
        }
        for (byte[] jpeg : jpegs) {
            b.put(jpeg);
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    /** A square image of the given size, made with the JDK's image writers. */
    static byte[] image(String format, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An RGB image, with no alpha, as the JDK's JPEG writer takes none.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), format, out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        // Only fields declared on the owner's own runtime class; an inherited one throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
