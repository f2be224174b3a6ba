// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  a native module that keeps its React context.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule extends BaseJavaModule {
    private final ReactApplicationContext m_reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        m_reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return m_reactContext;
    }
}
