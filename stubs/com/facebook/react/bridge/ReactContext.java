// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  the context holding the native modules, passing host lifecycle to
// LifecycleEventListeners and events to the JavaScript side (here: JSEventListeners that an example
// or test registers).
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

/**
 * Holds native modules and two kinds of listeners in copy-on-write lists, so they may be added
 * during a dispatch, and a context built over a shared one sees the same lists.
 */
public class ReactContext extends ContextWrapper {

    /** The JavaScript side's ear: each device event (viewTag -1) and each view event. */
    public interface JSEventListener {
        void onEvent(String eventName, int viewTag, @Nullable Object data);
    }

    private final List<NativeModule> m_nativeModules;
    private final List<LifecycleEventListener> m_lifecycleEventListeners;
    private final List<JSEventListener> m_jsEventListeners;

    public ReactContext(Context base) {
        super(base);
        m_nativeModules = new CopyOnWriteArrayList<>();
        m_lifecycleEventListeners = new CopyOnWriteArrayList<>();
        m_jsEventListeners = new CopyOnWriteArrayList<>();
    }

    /** A context over another base (a themed activity) sharing the modules and listeners of shared. */
    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        m_nativeModules = shared.m_nativeModules;
        m_lifecycleEventListeners = shared.m_lifecycleEventListeners;
        m_jsEventListeners = shared.m_jsEventListeners;
    }

    public void addNativeModule(NativeModule module) {
        m_nativeModules.add(module);
    }

    public List<NativeModule> getNativeModules() {
        return Collections.unmodifiableList(m_nativeModules);
    }

    public @Nullable <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : m_nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /** What a JavaScript call of a module method does: runs the @ReactMethod of that name. */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        for (NativeModule module : m_nativeModules) {
            if (!module.getName().equals(moduleName)) {
                continue;
            }
            for (Method method : module.getClass().getDeclaredMethods()) {
                if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(module, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw new RuntimeException("Could not invoke " + moduleName + "." + methodName, e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
    }

    /**
     * Only the two event emitters are served here, and each passes events straight to the
     * JSEventListeners on the calling thread; any other interface throws IllegalArgumentException,
     * whereas React Native gives a proxy for any JavaScriptModule.
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        if (jsInterface == RCTEventEmitter.class) {
            RCTEventEmitter emitter = (targetTag, eventName, event) -> sendToJS(eventName, targetTag, event);
            return jsInterface.cast(emitter);
        }
        if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
            DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> sendToJS(eventName, -1, data);
            return jsInterface.cast(emitter);
        }
        throw new IllegalArgumentException("No JavaScript module " + jsInterface.getName());
    }

    private void sendToJS(String eventName, int viewTag, @Nullable Object data) {
        for (JSEventListener listener : m_jsEventListeners) {
            listener.onEvent(eventName, viewTag, data);
        }
    }

    public void addJSEventListener(JSEventListener listener) {
        m_jsEventListeners.add(listener);
    }

    public void removeJSEventListener(JSEventListener listener) {
        m_jsEventListeners.remove(listener);
    }

    /**
     * A listener added while the host is resumed is not told onHostResume until the next resume,
     * unlike React Native, which calls it at once in that state.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        m_lifecycleEventListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        m_lifecycleEventListeners.remove(listener);
    }

    public void onHostResume() {
        for (LifecycleEventListener listener : m_lifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : m_lifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : m_lifecycleEventListeners) {
            listener.onHostDestroy();
        }
    }
}
