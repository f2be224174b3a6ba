/*
 * Each test gets a local web server on a free port and a fresh app, made in startApp and torn down
 * in stopApp. Tests queue response bodies per path with serve, then create views and call module
 * methods as JavaScript would. They then block in idleUntil, which turns the main looper until an
 * event recorded by the JS listener matches. The events list is the shared record every wait
 * reads, and its index is what tests pass as from.
 */
package com.garlavo.PlayView;

import static org.junit.Assert.fail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.garlavo.JsSide;
import com.garlavo.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Starts the app through JsSide, plays the JavaScript side's part for RCTPlayView and
 * PlayerManager, and serves media made by TestMedia from 127.0.0.1.
 */
public abstract class PlayerTestBase {

    /** One event that reached JavaScript. */
    public static final class JsEvent {
        /**
         * Event name as sent to JavaScript.
         */
        public final String name;
        /**
         * Tag of the view the event was sent to; toString leaves it out when negative.
         */
        public final int viewTag;
        public final Map<String, Object> data;

        JsEvent(String name, int viewTag, Object data) {
            this.name = name;
            this.viewTag = viewTag;
            // Data that is not a ReadableMap turns into an empty map, so get returns null instead
            // of failing.
            this.data = data instanceof ReadableMap ? ((ReadableMap) data).toHashMap() : new HashMap<>();
        }

        public Object get(String key) {
            return data.get(key);
        }

        @Override
        public String toString() {
            return name + (viewTag >= 0 ? "@" + viewTag : "") + " " + data;
        }
    }

    protected final MockWebServer server = new MockWebServer();
    /** Responses by path; the last one of each path is served again. */
    protected final Map<String, Deque<MockResponse>> media = new HashMap<>();
    /**
     * Written from the server's dispatcher threads; copy-on-write lets tests read it while
     * requests arrive.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    /**
     * Copy-on-write lets the waits read by index while events are added, with no lock.
     */
    protected final List<JsEvent> events = new CopyOnWriteArrayList<>();
    /**
     * Set anew in startApp for each test.
     */
    protected JsSide js;

    @Before
    public void startApp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // Locked on the same monitor as serve, so a queue is not read while a body is
                // being added to it.
                synchronized (media) {
                    Deque<MockResponse> responses = media.get(request.getPath());
                    if (responses == null) {
                        // Paths never served get 404, which is how the tests make a missing
                        // stream.
                        return new MockResponse().setResponseCode(404);
                    }
                    // A queue hands out its responses in order and keeps its last. With four
                    // bodies served at /live.m3u8, requests one to three get the first three, and
                    // every later one gets the fourth.
                    return responses.size() > 1 ? responses.poll() : responses.peek();
                }
            }
        });
        // Port 0 makes the server pick a free port, read later through getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Decoders are installed before the app starts so its players can find a VP8 and an AAC
        // decoder.
        TestMedia.installDecoders();
        js = new JsSide();
        js.context.addJSEventListener((name, tag, data) -> events.add(new JsEvent(name, tag, data)));
    }

    @After
    public void stopApp() throws Exception {
        // The app is torn down before the server shuts down.
        js.controller.pause().stop().destroy();
        server.shutdown();
    }

    /** Serves body at path (after the responses already given for it) and returns its URL. */
    protected String serve(String path, byte[] body) {
        synchronized (media) {
            // Added after any earlier bodies for the path; each call for a path returns the same
            // URL.
            media.computeIfAbsent(path, p -> new ArrayDeque<>())
                    .add(new MockResponse().setBody(new Buffer().write(body)));
        }
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * JavaScript renders an RCTPlayView with these props (name, value, ...); the system then
     * creates its surface. Returns the id the view was given.
     */
    protected int showPlayView(int tag, Object... props) {
        // The id is read from the last playerIDAssigned event, which must have arrived by the time
        // createSurface returns; without one, lastEvent gives null and the call throws.
        createSurface((PlayView) js.uiManager.createView(tag, "RCTPlayView", JavaOnlyMap.of(props)));
        return ((Number) lastEvent("playerIDAssigned").get("playerID")).intValue();
    }

    /** What the system does once a PlayView is on screen: creates its surface. */
    public static void createSurface(PlayView view) {
        SurfaceView surfaceView = view.findViewById(R.id.surface_view);
        // The holder hands every callback a Surface on a new SurfaceTexture.
        Surface surface = new Surface(new SurfaceTexture(false));
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        ShadowSurfaceView shadow = Shadow.extract(surfaceView);
        // Callbacks are run from a copy of the list, so one that adds or removes callbacks does
        // not change the list being walked.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadow.getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** What JavaScript does with NativeModules.PlayerManager.method(args). */
    protected void call(String method, Object... args) {
        js.context.callNativeMethod("PlayerManager", method, args);
    }

    protected PlayerManager playerManager() {
        return js.context.getNativeModule(PlayerManager.class);
    }

    /** Serves a DASH stream made by TestMedia.dash and returns the manifest's URL. */
    protected String serveDash(boolean video, String contentProtection, String... languages) {
        // Paths follow the manifest's SegmentTemplate, whose segment numbers start at 1:
        // v-init.mp4, v-1.mp4, a-init.mp4, a-1.mp4.
        serve("/v-init.mp4", TestMedia.videoInit(640, 360));
        serve("/v-1.mp4", TestMedia.videoSegment());
        serve("/a-init.mp4", TestMedia.audioInit());
        serve("/a-1.mp4", TestMedia.audioSegment(1, 0));
        return serve("/s.mpd", TestMedia.dash(video, contentProtection, languages).getBytes());
    }

    /** Runs the main looper with the clock moving until the condition holds. */
    protected void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is 30 s of real time, independent of the looper's clock.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                // The message lists every event sent to JavaScript so far.
                fail("Timed out waiting for " + what + "; events to JS: " + events);
            }
            // Each pass moves the looper's clock 10 ms and runs what is due, then sleeps 2 ms of
            // real time so other threads, such as the server's, can get on.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Returns the latest event of that name, or null when none was recorded.
     */
    protected JsEvent lastEvent(String name) {
        JsEvent last = null;
        for (JsEvent event : events) {
            if (event.name.equals(name)) {
                last = event;
            }
        }
        return last;
    }

    /** Waits for an event of that name, from the from-th event on, that matches. */
    protected JsEvent waitForEvent(int from, String name, Predicate<JsEvent> matches) {
        // A one-element array carries the match out of the lambda.
        JsEvent[] found = new JsEvent[1];
        idleUntil(name, () -> {
            // Events before from are skipped on each pass; the size is read anew, so events added
            // meanwhile are seen on the next pass.
            for (int i = from; i < events.size(); i++) {
                JsEvent event = events.get(i);
                if (event.name.equals(name) && matches.test(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    protected JsEvent waitForEvent(int from, String name, String key, Object value) {
        // value.equals also needs the boxed type to match: an Integer 0 does not equal a Long 0.
        // Expected values must therefore use the type the event carries, as with Double 2.0 for
        // the play rate.
        return waitForEvent(from, name, e -> value.equals(e.get(key)));
    }

    protected JsEvent waitForState(int from, int playbackState, boolean paused) {
        return waitForEvent(from, PlayerEventRelay.PLAYER_STATE_CHANGED_EVENT,
                e -> e.get("playbackState").equals(playbackState) && e.get("paused").equals(paused));
    }

    protected static long longOf(JsEvent event, String key) {
        // Positions arrive as strings; the cast fails on any other type.
        return Long.parseLong((String) event.get(key));
    }
}
