/*
 * Carries a focus notification for a native view to JavaScript. The event is built with the view's
 * tag, and dispatch emits "topFocus" with a map whose "target" entry repeats that tag.
 */
package com.garlavo.KeyInput;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The view gaining focus, delivered to JavaScript as "topFocus" carrying the target view tag.
 */
public class KeyInputFocusEvent extends Event<KeyInputFocusEvent> {

  private static final String EVENT_NAME = "topFocus";

  public KeyInputFocusEvent(int viewId) {
    super(viewId);
  }

  /**
   * Returning false means each focus change reaches JavaScript on its own, even when several
   * arrive quickly for the same view.
   */
  @Override
  public boolean canCoalesce() {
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
    return eventData;
  }
}
