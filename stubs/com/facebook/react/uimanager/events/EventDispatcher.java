// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  sends view events to JavaScript, here at once on the calling thread.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.ReactContext;

public class EventDispatcher {
    private final ReactContext m_reactContext;

    public EventDispatcher(ReactContext reactContext) {
        m_reactContext = reactContext;
    }

    public void dispatchEvent(Event event) {
        event.dispatch(m_reactContext.getJSModule(RCTEventEmitter.class));
    }
}
