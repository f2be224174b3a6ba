/*
 * Starts MainActivity through JsSide and checks that the application is MainApplication and that
 * the registered native module names, followed by the view manager names, match an exact list in
 * order. Adding, removing or reordering a module or view manager makes this test fail.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void mainActivityStartsWithEveryModuleAndViewManager() {
        JsSide js = new JsSide();
        assertTrue(js.controller.get().getApplication() instanceof MainApplication);
        List<String> names = new ArrayList<>();
        for (NativeModule module : js.context.getNativeModules()) names.add(module.getName());
        for (ViewManager manager : js.uiManager.getViewManagers()) names.add(manager.getName());
        // Modules come first, then view managers, because the two loops above append in that
        // order.
        assertEquals(Arrays.asList("LifecycleEventRelay", "NeuDeviceInfo", "TextReader", "PlayerManager", "UIManager", "RCTKeyInput", "RCTPlayView"), names);
    }
}
