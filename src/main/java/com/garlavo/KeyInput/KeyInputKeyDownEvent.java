/*
 * Carries one key press from a native view to JavaScript as a "topKeyDown" event whose payload
 * holds the view tag as target and the Android key code as keyID.
 */
package com.garlavo.KeyInput;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class KeyInputKeyDownEvent extends Event<KeyInputKeyDownEvent> {

  private static final String EVENT_NAME = "topKeyDown";
  private int mKeyID;

  public KeyInputKeyDownEvent(int viewId, int keyID) {
    super(viewId);
    mKeyID = keyID;
  }

  @Override
  public boolean canCoalesce() {
      // Not coalescing means each press reaches JavaScript, even several quick presses of the same
      // key on the same view.
      return false;
  }

  @Override
  public String getEventName() {
    return EVENT_NAME;
  }

  @Override
  public void dispatch(RCTEventEmitter rctEventEmitter) {
    rctEventEmitter.receiveEvent(getViewTag(), getEventName(), serializeEventData());
  }

  private WritableMap serializeEventData() {
    WritableMap eventData = Arguments.createMap();
    eventData.putInt("target", getViewTag());
    eventData.putInt("keyID", mKeyID);
    return eventData;
  }
}
