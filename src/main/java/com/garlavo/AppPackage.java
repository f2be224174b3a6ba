/*
 * Registers the app's native modules and view managers with React Native. Both lists are built
 * fresh on each call, so every React instance gets its own module objects bound to its
 * ReactApplicationContext.
 */
package com.garlavo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.garlavo.FileReader.TextReader;
import com.garlavo.KeyInput.KeyInputManager;
import com.garlavo.Lifecycle.LifecycleEventRelay;
import com.garlavo.NeuDeviceInfo.NeuDeviceInfo;
import com.garlavo.PlayView.PlayViewManager;
import com.garlavo.PlayView.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every native module and view manager the app's JavaScript uses.
 */
public class AppPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Each module is constructed with the React context; the view managers below take no
        // arguments.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new LifecycleEventRelay(reactContext));
        modules.add(new NeuDeviceInfo(reactContext));
        modules.add(new TextReader(reactContext));
        modules.add(new PlayerManager(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new KeyInputManager());
        viewManagers.add(new PlayViewManager());
        return viewManagers;
    }
}
