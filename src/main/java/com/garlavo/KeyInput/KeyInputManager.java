/*
 * Registers KeyInput as the native view "RCTKeyInput" and connects it to JavaScript in both
 * directions. JavaScript sends the focusViewInput and blurViewInput commands, which receiveCommand
 * routes to the view's JS focus methods. In return, focus changes and key-down presses on the view
 * are dispatched as topFocus, topBlur and topKeyDown events. The exported constants map each of
 * these event names to bubbled and captured handler props, such as onKeyDown and onKeyDownCapture.
 */
package com.garlavo.KeyInput;

import android.view.KeyEvent;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Map;

import javax.annotation.Nullable;

public class KeyInputManager extends ViewGroupManager<KeyInput> {

    public static final String REACT_CLASS = "RCTKeyInput";
    private static final int FOCUS_VIEW_INPUT = 1;
    private static final int BLUR_VIEW_INPUT = 2;

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public KeyInput createViewInstance(ThemedReactContext context) {
        return new KeyInput(context);
    }

    @Override
    @Nullable
    public Map<String, Object> getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
            .put(
                "topKeyDown",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onKeyDown", "captured", "onKeyDownCapture")))
            .put(
                "topFocus",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onFocus", "captured", "onFocusCapture")))
            .put(
                "topBlur",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onBlur", "captured", "onBlurCapture")))
            .build();
    }

    @Override
    @Nullable
    public Map<String, Integer> getCommandsMap() {
        // Command names map to the IDs checked in receiveCommand, so the two must stay in step.
        return MapBuilder.of(
            "focusViewInput", FOCUS_VIEW_INPUT,
            "blurViewInput", BLUR_VIEW_INPUT);
    }

    @Override
    public void receiveCommand(
            KeyInput root,
            int commandId,
            @Nullable ReadableArray args) {
        // Unknown command IDs fall through without effect, and args is not read by either command.
        switch (commandId) {
            case FOCUS_VIEW_INPUT:
                root.requestFocusFromJS();
                break;
            case  BLUR_VIEW_INPUT:
                root.clearFocusFromJS();
            }
    }


    @Override
    protected void addEventEmitters(
            final ThemedReactContext reactContext,
            final KeyInput viewInput) {
        // Fires on both gaining and losing focus, including the clearFocus done by a blur command,
        // and dispatches one focus or blur event per change.
        viewInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EventDispatcher eventDispatcher =
                        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
                if (hasFocus) {
                    eventDispatcher.dispatchEvent(
                            new KeyInputFocusEvent(viewInput.getId()));
                } else {
                    eventDispatcher.dispatchEvent(
                            new KeyInputBlurEvent(viewInput.getId()));
                }
            }
        });

        viewInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                EventDispatcher eventDispatcher =
                        reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
                // Only ACTION_DOWN is forwarded; a held key produces repeated down events, and
                // each one is sent. Returning false leaves the key unconsumed, so normal key
                // handling such as focus navigation still runs.
                if (event.getAction() == KeyEvent.ACTION_DOWN) eventDispatcher.dispatchEvent(
                        new KeyInputKeyDownEvent(viewInput.getId(),keyCode));
                return false;
            }
        });
    }
}
