// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  a function JavaScript passed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
