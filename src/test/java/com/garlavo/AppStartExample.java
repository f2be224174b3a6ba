/*
 * Starts the app in Robolectric and exercises each native module and view once, in the role of the
 * JavaScript side, printing what comes back rather than asserting it. A JsSide starts
 * MainActivity; the start method then lists the modules and view managers, calls device and text
 * methods through callbacks, and drives RCTKeyInput by command and key press. playStream serves a
 * DASH stream from a local MockWebServer, creates RCTPlayView on it, and steps the main looper
 * between PlayerManager calls. The steps share one React context, so each depends on the activity
 * that JsSide started and resumed.
 */
package com.garlavo;

import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.garlavo.PlayView.PlayView;
import com.garlavo.PlayView.PlayerTestBase;
import com.garlavo.PlayView.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Starts the app: runs MainActivity and, doing the JavaScript side's part, uses each registered
 * module and view once and prints what comes back, events included.
 * Run: mvn -q -o test -Dtest=AppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    @Test
    public void start() throws Exception {
        System.out.println("Starting MainActivity");
        JsSide js = new JsSide();
        // Printed before any listener of this method is added, so it shows only what JsSide
        // collected while MainActivity was created, started and resumed.
        System.out.println("events to JS while starting: " + js.events);
        // From here on, every event is also printed as it happens, which interleaves events with
        // the step that caused them.
        js.context.addJSEventListener((name, tag, data) -> System.out.println("  event to JS: " + name + " (tag " + tag + ") " + data));
        for (NativeModule module : js.context.getNativeModules()) {
            System.out.println("module " + module.getName());
        }
        for (ViewManager manager : js.uiManager.getViewManagers()) {
            // Bubbling event names come from the exported constants, so a manager that exports
            // none prints an empty set.
            System.out.println("view manager " + manager.getName() + ": commands " + manager.getCommandsMap()
                    + ", events " + manager.getExportedCustomBubblingEventTypeConstants().keySet());
        }

        System.out.println("LifecycleEventRelay constants: " + js.context.getNativeModule(com.garlavo.Lifecycle.LifecycleEventRelay.class).getConstants());
        // Each of these methods is called with no argument besides the callback that JsSide.call
        // appends.
        for (String method : new String[] {"getAndroidId", "checkFireTV", "get4Kcapable", "isWidevineSupported", "isPlayReadySupported"}) {
            System.out.println("NeuDeviceInfo." + method + " -> " + js.call("NeuDeviceInfo", method));
        }
        System.out.println("TextReader.ReadText(readtext_sample.txt) -> " + js.call("TextReader", "ReadText", "readtext_sample.txt"));

        // Tag 2 is the tag JavaScript would give the view; later commands are addressed by that
        // tag.
        View keyInput = js.createView(2, "RCTKeyInput");
        Map<String, Integer> commands = js.uiManager.getViewManager("RCTKeyInput").getCommandsMap();
        System.out.println("RCTKeyInput tag 2: focusViewInput");
        js.uiManager.dispatchViewManagerCommand(2, commands.get("focusViewInput"), null);
        System.out.println("RCTKeyInput focused: " + keyInput.isFocused() + "; pressing D-pad centre");
        // Only the key-down is sent here, so any handler that waits for the key-up sees nothing
        // from this press.
        js.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        System.out.println("RCTKeyInput tag 2: blurViewInput");
        js.uiManager.dispatchViewManagerCommand(2, commands.get("blurViewInput"), null);

        playStream(js);

        System.out.println("Pausing and closing MainActivity");
        // Closing the activity in this order also fires the pause and destroy lifecycle events to
        // the listener above.
        js.controller.pause().stop().destroy();
    }

    /** RCTPlayView plays a DASH stream (video, English and French audio) served from 127.0.0.1. */
    private static void playStream(JsSide js) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        files.put("/s.mpd", TestMedia.dash(true, "", "en", "fr").getBytes());
        files.put("/v-init.mp4", TestMedia.videoInit(640, 360));
        files.put("/v-1.mp4", TestMedia.videoSegment());
        files.put("/a-init.mp4", TestMedia.audioInit());
        files.put("/a-1.mp4", TestMedia.audioSegment(1, 0));
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] file = files.get(request.getPath());
                return file == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(new Buffer().write(file));
            }
        });
        // Port 0 lets the system choose a free port, which is why the source URL below reads it
        // back with getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        TestMedia.installDecoders();
        // A one-element array, because the listener lambda cannot assign a local variable; it
        // stays 0 if no playerIDAssigned event arrives.
        int[] playerId = new int[1];
        js.context.addJSEventListener((name, tag, data) -> {
            if (name.equals("playerIDAssigned")) playerId[0] = ((ReadableMap) data).getInt("playerID");
        });

        String src = "http://127.0.0.1:" + server.getPort() + "/s.mpd";
        System.out.println("RCTPlayView tag 3 with src " + src + "; its surface is created");
        PlayView playView = (PlayView) js.uiManager.createView(3, "RCTPlayView", JavaOnlyMap.of("src", src));
        PlayerTestBase.createSurface(playView);
        // Gives the view time to load the manifest and lay out before its frame size is read.
        run(3000);
        View frame = playView.findViewById(R.id.video_frame);
        System.out.println("video frame " + frame.getWidth() + "x" + frame.getHeight() + " in a view of "
                + playView.getWidth() + "x" + playView.getHeight());
        int id = playerId[0];
        System.out.println("PlayerManager.play(" + id + ")");
        // The player id comes from the playerIDAssigned event, not from the view tag 3.
        js.context.callNativeMethod("PlayerManager", "play", id);
        run(1000);
        System.out.println("PlayerManager.switchAudio(" + id + ", 1)");
        // Asks for audio track index 1, which with the manifest's "en" and "fr" tracks would be
        // the second.
        js.context.callNativeMethod("PlayerManager", "switchAudio", id, 1);
        run(1000);
        System.out.println("PlayerManager.getAvailableRange(" + id + ") -> " + js.call("PlayerManager", "getAvailableRange", id));
        System.out.println("PlayerManager.getPlayerInfo -> " + js.call("PlayerManager", "getPlayerInfo"));
        System.out.println("PlayerManager.stop(" + id + ")");
        js.context.callNativeMethod("PlayerManager", "stop", id);
        // Shut down after stop so that no request is left pending against a closed server.
        server.shutdown();
    }

    /** Lets the app run for ms of the clock (and about as long for PlayerManager's poller). */
    private static void run(int ms) throws InterruptedException {
        // Each 10 ms of looper clock also sleeps 5 ms of real time, so threads off the main looper
        // get to run between steps.
        for (int t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }
}
