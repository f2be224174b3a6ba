/*
 * Forwards host lifecycle changes to JavaScript as device events. The constructor registers the
 * module as a lifecycle listener on the React context. After that, each resume, pause and destroy
 * callback logs and emits an event with a null payload under the names onResume, onPause and
 * onDestroy.
 */
package com.garlavo.Lifecycle;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

public class LifecycleEventRelay extends ReactContextBaseJavaModule implements LifecycleEventListener {
    private static final String TAG = "LifecycleEventRelay";
    public static final String ON_RESUME_LIFECYCLE_EVENT = "onResume";
    public static final String ON_PAUSE_LIFECYCLE_EVENT = "onPause";
    public static final String ON_DESTROY_LIFECYCLE_EVENT = "onDestroy";

    public LifecycleEventRelay(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        // The log tag doubles as the module name JavaScript uses to reach this module.
        return TAG;
    }

    @Override
    public void onHostResume() {
        Log.d(TAG, "onHostResume()");
        // Emitted through RCTDeviceEventEmitter, so it goes to listeners on the JavaScript device
        // emitter rather than to a component.
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(ON_RESUME_LIFECYCLE_EVENT, null);
    }

    @Override
    public void onHostPause() {
        Log.d(TAG, "onHostPause()");
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(ON_PAUSE_LIFECYCLE_EVENT, null);
    }

    @Override
    public void onHostDestroy() {
        Log.d(TAG, "onHostDestroy()");
        getReactApplicationContext()
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(ON_DESTROY_LIFECYCLE_EVENT, null);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each event name maps to itself, so JavaScript can subscribe with the exported constant
        // instead of a literal string.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(ON_RESUME_LIFECYCLE_EVENT, ON_RESUME_LIFECYCLE_EVENT);
        constants.put(ON_PAUSE_LIFECYCLE_EVENT, ON_PAUSE_LIFECYCLE_EVENT);
        constants.put(ON_DESTROY_LIFECYCLE_EVENT, ON_DESTROY_LIFECYCLE_EVENT);
        return constants;
    }
}
