package com.garlavo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.UIManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Does the JavaScript side's part for the tests and the example: starts MainActivity, listens to
 * every event sent to JavaScript (as "name tag data") and calls module methods.
 */
public class JsSide implements ReactContext.JSEventListener {
    /**
     * create() alone builds the React context the next field reads; the rest of the lifecycle
     * waits for the constructor.
     */
    public final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    public final ReactContext context = ((ReactApplication) controller.get().getApplication())
            .getReactNativeHost().getCurrentReactContext();
    public final UIManagerModule uiManager = context.getNativeModule(UIManagerModule.class);
    /**
     * Copy-on-write because events can come from threads other than the test's.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    public JsSide() {
        // The listener is added before start and resume, so the resume events are recorded too.
        context.addJSEventListener(this);
        controller.start().resume().visible();
    }

    @Override
    public void onEvent(String eventName, int viewTag, Object data) {
        events.add(eventName + " " + viewTag + " " + data);
    }

    /** Makes a view as JavaScript renders one, and lets the frame lay it out. */
    public View createView(int tag, String className) {
        View view = uiManager.createView(tag, className, null);
        // Runs what the view posted to the main looper, its layout included.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** Calls a module method with a callback last, and returns what the callback got. */
    public List<Object> call(String module, String method, Object... args) {
        List<Object> result = new ArrayList<>();
        // Room for one more argument after the given ones, where the callback goes.
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = (Callback) values -> result.addAll(Arrays.asList(values));
        context.callNativeMethod(module, method, all);
        // Holds only what the callback got before callNativeMethod returned; a later callback adds
        // to it afterwards.
        return result;
    }
}
