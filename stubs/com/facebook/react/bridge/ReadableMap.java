// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  a map passed between Java and JavaScript.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    HashMap<String, Object> toHashMap();
}
