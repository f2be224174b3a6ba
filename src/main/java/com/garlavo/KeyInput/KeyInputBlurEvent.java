/*
 * Carries a blur notification for a native view to JavaScript. The event is created with the
 * view's tag, then the dispatcher calls dispatch, which sends the event name and a map holding
 * that same tag under "target".
 */
package com.garlavo.KeyInput;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The view losing focus, delivered to JavaScript as "topBlur" carrying the target view tag.
 */
public class KeyInputBlurEvent extends Event<KeyInputBlurEvent> {

  private static final String EVENT_NAME = "topBlur";

  public KeyInputBlurEvent(int viewId) {
    super(viewId);
  }

  /**
   * Returning false keeps every blur event, so successive blurs of one view are never merged.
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
