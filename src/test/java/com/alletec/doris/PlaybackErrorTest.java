/*
 * Checks how refused connections and HTTP failures turn into output ERROR events and Mux errors.
 * Each test starts with a port that refuses connections. It counts every raw ExoPlayer error
 * separately from the ERROR events that reach the Doris output. A test recovers by starting a
 * server from inside the player's error callback, gives up by never starting one, or is served a
 * 404 so it fails at once. Each then compares the two counts with the errors Mux recorded.
 */
package com.alletec.doris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.alletec.doris.analytics.MuxData;
import com.alletec.doris.entity.DorisPlayerEvent;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.internal.PlaybackErrorHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * PlaybackErrorHandler: a refused connection is recovered by preparing again, a few times;
 * other errors, and the last failure, reach the output as ERROR and are reported to Mux.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackErrorTest {

    /**
     * Holds only the ERROR events from the output. It is a copy-on-write list so the test thread
     * can poll and read what listener callbacks add.
     */
    private final List<DorisPlayerEvent> errors = new CopyOnWriteArrayList<>();
    /**
     * Counts every PlaybackException the ExoPlayer listener sees, including ones that are later
     * recovered from. The errors list only gets what reaches the output.
     */
    private final AtomicInteger playerErrors = new AtomicInteger();
    /**
     * Replaced by startServer with a new instance on the same port, so tearDown shuts down
     * whichever one is current.
     */
    private MockWebServer server = new MockWebServer();
    private int port;
    private ExoDoris player;

    @Before
    public void setUp() throws Exception {
        // A port that refuses connections until a server is started on it.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        port = server.getPort();
        // Only the port number is kept, and until startServer binds to it again, connections to it
        // are refused.
        server.shutdown();
        player = new ExoDorisBuilder(RuntimeEnvironment.getApplication()).build();
        player.setDorisListener(new DorisPlayerOutput() {
            @Override
            public void onPlayerEvent(DorisPlayerEvent event) {
                if (event.event == DorisPlayerEvent.Event.ERROR) {
                    errors.add(event);
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        player.release();
        server.shutdown();
    }

    private Source source(String path) {
        MuxData muxData = new MuxData(Collections.singletonMap("envKey", "test-env"));
        return new SourceBuilder().setUrl("http://127.0.0.1:" + port + path)
                .setMuxProperties(new Source.MuxProperties(muxData, null, "c-1", null)).build();
    }

    /**
     * The action runs inside the error callback, so startServer there brings the server up before
     * the player prepares again.
     */
    private void onPlayerError(Runnable action) {
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                playerErrors.incrementAndGet();
                action.run();
            }
        });
    }

    private void startServer() {
        try {
            byte[] wav = TestMedia.wav(10);
            server = new MockWebServer();
            // Only /a.wav gets content. Any other path gets a 404, which the HTTP error test
            // relies on.
            server.setDispatcher(new Dispatcher() {
                @NonNull
                @Override
                public MockResponse dispatch(@NonNull RecordedRequest request) {
                    return "/a.wav".equals(request.getPath())
                            ? new MockResponse().setBody(new Buffer().write(wav)) : new MockResponse().setResponseCode(404);
                }
            });
            // Binding to the saved port is what turns later connection attempts from refused into
            // served.
            server.start(InetAddress.getByName("127.0.0.1"), port);
        } catch (Exception e) {
            // A Runnable cannot throw checked exceptions, so a failure to start becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusedConnectionIsRecoveredWithoutAnError() throws Exception {
        onPlayerError(this::startServer);
        player.load(source("/a.wav"));
        TestMedia.waitFor(() -> player.getExoPlayer().isPlaying());

        // Exactly one raw error is expected: the first refused attempt. The next prepare finds the
        // server up and plays.
        assertEquals(1, playerErrors.get());
        assertTrue(errors.isEmpty());
        assertTrue(player.getMuxStats().getMuxStatsExoPlayer().getErrors().isEmpty());
    }

    @Test
    public void givesUpAfterTheRetriesAndReports() throws Exception {
        onPlayerError(() -> { });
        player.load(source("/a.wav"));
        TestMedia.waitFor(() -> !errors.isEmpty());

        // With no server ever started, there is the first failure plus one per retry. If
        // MAX_RETRIES were 3, this would be 4.
        assertEquals(PlaybackErrorHandler.MAX_RETRIES + 1, playerErrors.get());
        // Only the final failure reaches the output and Mux, and it does so once.
        assertEquals(1, errors.size());
        assertEquals(1, player.getMuxStats().getMuxStatsExoPlayer().getErrors().size());
    }

    @Test
    public void httpErrorOfAFileIsReportedAtOnce() throws Exception {
        startServer();
        player.load(source("/missing.wav"));
        TestMedia.waitFor(() -> !errors.isEmpty());

        // A 404 is not a refused connection, so it is reported on its first occurrence. The event
        // details carry the PlaybackException itself.
        PlaybackException error = (PlaybackException) errors.get(0).details.error;
        assertEquals(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS, error.errorCode);
        // The Mux error text starts with the numeric error code followed by a colon.
        assertTrue(player.getMuxStats().getMuxStatsExoPlayer().getErrors().get(0)
                .startsWith(PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS + ":"));
    }
}
