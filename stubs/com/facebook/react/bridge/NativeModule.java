// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  a module JavaScript finds by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
