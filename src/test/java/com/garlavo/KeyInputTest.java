/*
 * Checks RCTKeyInput's focus behaviour: focus and blur come only through the view manager's
 * commands, and while focused a key press reaches JavaScript as a key-down event. A focus request
 * that does not come from the command is refused and sends nothing.
 */
package com.garlavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KeyInputTest {
    /**
     * The tag is also expected back as the target in every event.
     */
    private static final int TAG = 7;

    @Test
    public void focusAndBlurCommandsAndKeyPressesReachJavaScript() {
        JsSide js = new JsSide();
        View view = js.createView(TAG, "RCTKeyInput");
        Map<String, Integer> commands = js.uiManager.getViewManager("RCTKeyInput").getCommandsMap();
        // Cleared after the view is made so that only the events caused by the commands and the
        // key press are compared.
        js.events.clear();
        js.uiManager.dispatchViewManagerCommand(TAG, commands.get("focusViewInput"), null);
        assertTrue(view.isFocused());
        js.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        // The key-up is sent but the expected list has no event for it, so only key-downs reach
        // JavaScript.
        js.controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        js.uiManager.dispatchViewManagerCommand(TAG, commands.get("blurViewInput"), null);
        assertFalse(view.isFocused());
        // keyID=23 is the value of KEYCODE_DPAD_CENTER.
        assertEquals(Arrays.asList("topFocus 7 {target=7}", "topKeyDown 7 {target=7, keyID=23}", "topBlur 7 {target=7}"),
                js.events);
    }

    @Test
    public void focusNotAskedForByTheCommandIsRefused() {
        JsSide js = new JsSide();
        View view = js.createView(TAG, "RCTKeyInput");
        js.events.clear();
        // A plain requestFocus on the view returns false and produces no event.
        assertFalse(view.requestFocus());
        assertFalse(view.isFocused());
        assertEquals(Collections.emptyList(), js.events);
    }
}
