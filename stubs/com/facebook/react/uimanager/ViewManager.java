// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  makes the views of one JavaScript component, sets their props and
// runs their commands.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

import javax.annotation.Nullable;

public abstract class ViewManager<T extends View> extends BaseJavaModule {

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public @Nullable Map<String, Integer> getCommandsMap() {
        return null;
    }

    public void receiveCommand(T root, int commandId, @Nullable ReadableArray args) {
    }

    public @Nullable Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return null;
    }

    public final T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }

    /** Passes each prop to the setter whose @ReactProp names it. */
    public final void updateProperties(T view, ReadableMap props) {
        Map<String, Object> values = props.toHashMap();
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop != null && values.containsKey(prop.name())) {
                try {
                    // Values go unconverted, as toHashMap gives them; React Native converts each
                    // to the setter's parameter type.
                    method.invoke(this, view, values.get(prop.name()));
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Could not set prop " + prop.name(), e);
                }
            }
        }
    }
}
