/*
 * A focusable view group that lets JavaScript decide when it takes focus: requestFocus refuses
 * every focus attempt unless the view already has focus or requestFocusFromJS is running, and
 * clearFocus also switches off focusability in touch mode.
 */
package com.garlavo.KeyInput;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

public class KeyInput extends ViewGroup {
    private boolean mIsJSSettingFocus;

    public KeyInput(Context context) {
        super(context);
        setFocusable(true);
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setFocusableInTouchMode(true);
        mIsJSSettingFocus = false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    void requestFocusFromJS() {
        Log.d("KeyInputManager", "requesting Focus From JS  ");
        // The flag is raised only for the duration of these two calls, so focus moves the system
        // starts afterwards are refused again.
        mIsJSSettingFocus = true;
        requestFocus();
        requestFocusFromTouch();
        mIsJSSettingFocus = false;
    }

    void clearFocusFromJS() {
        Log.d("KeyInputManager", "clearing Focus From JS  ");
        clearFocus();
    }

    @Override
    public void clearFocus() {
        setFocusableInTouchMode(false);
        super.clearFocus();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (isFocused()) {
            return true;
        } else if (!mIsJSSettingFocus) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }
}
