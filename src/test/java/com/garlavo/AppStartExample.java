package com.garlavo;

import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * Starts the app: runs MainActivity and, doing the JavaScript side's part, uses each registered
 * module and view once and prints what comes back, events included.
 * Run: mvn -q -o test -Dtest=AppStartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    @Test
    public void start() {
        System.out.println("Starting MainActivity");
        JsSide js = new JsSide();
        System.out.println("events to JS while starting: " + js.events);
        js.context.addJSEventListener((name, tag, data) -> System.out.println("  event to JS: " + name + " (tag " + tag + ") " + data));
        for (NativeModule module : js.context.getNativeModules()) {
            System.out.println("module " + module.getName());
        }
        for (ViewManager manager : js.uiManager.getViewManagers()) {
            System.out.println("view manager " + manager.getName() + ": commands " + manager.getCommandsMap()
                    + ", events " + manager.getExportedCustomBubblingEventTypeConstants().keySet());
        }

        System.out.println("LifecycleEventRelay constants: " + js.context.getNativeModule(com.garlavo.Lifecycle.LifecycleEventRelay.class).getConstants());
        for (String method : new String[] {"getAndroidId", "checkFireTV", "get4Kcapable", "isWidevineSupported", "isPlayReadySupported"}) {
            System.out.println("NeuDeviceInfo." + method + " -> " + js.call("NeuDeviceInfo", method));
        }
        System.out.println("TextReader.ReadText(readtext_sample.txt) -> " + js.call("TextReader", "ReadText", "readtext_sample.txt"));

        View keyInput = js.createView(2, "RCTKeyInput");
        Map<String, Integer> commands = js.uiManager.getViewManager("RCTKeyInput").getCommandsMap();
        System.out.println("RCTKeyInput tag 2: focusViewInput");
        js.uiManager.dispatchViewManagerCommand(2, commands.get("focusViewInput"), null);
        System.out.println("RCTKeyInput focused: " + keyInput.isFocused() + "; pressing D-pad centre");
        js.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        System.out.println("RCTKeyInput tag 2: blurViewInput");
        js.uiManager.dispatchViewManagerCommand(2, commands.get("blurViewInput"), null);

        System.out.println("Pausing and closing MainActivity");
        js.controller.pause().stop().destroy();
    }
}
