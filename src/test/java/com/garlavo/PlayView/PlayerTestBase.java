package com.garlavo.PlayView;

import static org.junit.Assert.fail;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.UIManagerModule;
import com.garlavo.MainActivity;
import com.garlavo.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Starts MainActivity with the app's package, plays the JavaScript side (views, module calls,
 * events) and serves media made here from 127.0.0.1.
 */
public abstract class PlayerTestBase {

    /** One event that reached JavaScript. */
    public static final class JsEvent {
        public final String name;
        public final int viewTag;
        public final Map<String, Object> data;

        JsEvent(String name, int viewTag, Object data) {
            this.name = name;
            this.viewTag = viewTag;
            this.data = data instanceof ReadableMap ? ((ReadableMap) data).toHashMap() : new HashMap<>();
        }

        @Override
        public String toString() {
            return name + (viewTag >= 0 ? "@" + viewTag : "") + " " + data;
        }
    }

    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, MockResponse> media = new HashMap<>();
    protected final List<JsEvent> events = new CopyOnWriteArrayList<>();
    protected ActivityController<MainActivity> activity;
    protected ReactContext react;

    @Before
    public void startApp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = media.get(request.getPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        react = ((ReactApplication) activity.get().getApplication()).getReactNativeHost()
                .getCurrentReactContext();
        TestMedia.installDecoders();
        react.addJSEventListener((name, tag, data) -> events.add(new JsEvent(name, tag, data)));
    }

    @After
    public void stopApp() throws Exception {
        activity.pause().stop().destroy();
        server.shutdown();
    }

    protected String serve(String path, String contentType, byte[] body) {
        media.put(path, new MockResponse().setHeader("Content-Type", contentType)
                .setBody(new Buffer().write(body)));
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** JavaScript renders an RCTPlayView with these props; the system then creates its surface. */
    protected PlayView showPlayView(int tag, Object... props) {
        PlayView view = (PlayView) react.getNativeModule(UIManagerModule.class)
                .createView(tag, "RCTPlayView", JavaOnlyMap.of(props));
        SurfaceView surfaceView = view.findViewById(R.id.surface_view);
        Surface surface = new Surface(new SurfaceTexture(false));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        ShadowSurfaceView.FakeSurfaceHolder viewHolder =
                ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surfaceView))
                        .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(viewHolder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return view;
    }

    /** What JavaScript calls: NativeModules.PlayerManager.method(args). */
    protected void call(String method, Object... args) {
        react.callNativeMethod("PlayerManager", method, args);
    }

    protected PlayerManager playerManager() {
        return react.getNativeModule(PlayerManager.class);
    }

    /** Runs the main looper with the clock moving until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected JsEvent lastEvent(String name) {
        JsEvent last = null;
        for (JsEvent event : events) {
            if (event.name.equals(name)) {
                last = event;
            }
        }
        return last;
    }

    protected JsEvent waitForEvent(String name, String key, Object value) {
        JsEvent[] found = new JsEvent[1];
        idleUntil(name + " " + key + "=" + value, () -> {
            for (JsEvent event : events) {
                if (event.name.equals(name) && (key == null || value.equals(event.data.get(key)))) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** A 16-bit mono PCM WAV file of the given length at 8 kHz (silence). */
    protected static byte[] wav(int seconds) {
        int dataSize = 8000 * 2 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(dataSize);
        return b.array();
    }
}
