// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  a view event, sent to JavaScript by the EventDispatcher.
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
    private final int m_viewTag;

    protected Event(int viewTag) {
        m_viewTag = viewTag;
    }

    public final int getViewTag() {
        return m_viewTag;
    }

    public boolean canCoalesce() {
        return true;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
