// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  WritableMap over a plain Java map.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps entries in insertion order, so toString follows the order of the puts, while toHashMap
 * gives a HashMap with nested readables made plain.
 */
public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> m_map = new LinkedHashMap<>();

    /** keysAndValues: key, value, key, value... */
    public static JavaOnlyMap of(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        // An odd count of arguments silently drops the last key, unlike React Native's
        // JavaOnlyMap.of, which throws IllegalArgumentException when keys and values do not pair
        // up.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.m_map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override public boolean hasKey(String name) { return m_map.containsKey(name); }
    @Override public boolean isNull(String name) { return m_map.get(name) == null; }
    @Override public boolean getBoolean(String name) { return (Boolean) m_map.get(name); }
    @Override public double getDouble(String name) { return ((Number) m_map.get(name)).doubleValue(); }
    @Override public int getInt(String name) { return ((Number) m_map.get(name)).intValue(); }
    @Override public String getString(String name) { return (String) m_map.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) m_map.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) m_map.get(name); }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : m_map.entrySet()) {
            out.put(e.getKey(), JavaOnlyArray.toPlain(e.getValue()));
        }
        return out;
    }

    @Override public void putNull(String key) { m_map.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { m_map.put(key, value); }
    @Override public void putDouble(String key, double value) { m_map.put(key, value); }
    @Override public void putInt(String key, int value) { m_map.put(key, value); }
    @Override public void putString(String key, String value) { m_map.put(key, value); }
    @Override public void putArray(String key, ReadableArray value) { m_map.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { m_map.put(key, value); }

    @Override public boolean equals(Object o) { return o instanceof JavaOnlyMap && m_map.equals(((JavaOnlyMap) o).m_map); }
    @Override public int hashCode() { return m_map.hashCode(); }
    @Override public String toString() { return m_map.toString(); }
}
