// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  WritableArray over a plain Java list.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps pushed values in one list in push order, nulls included, and reads them back by index
 * through casts; toPlain turns nested readables into plain lists and maps for toArrayList here and
 * toHashMap in JavaOnlyMap.
 */
public class JavaOnlyArray implements WritableArray {
    private final List<Object> m_list = new ArrayList<>();

    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @Override public int size() { return m_list.size(); }
    @Override public boolean isNull(int index) { return m_list.get(index) == null; }
    @Override public boolean getBoolean(int index) { return (Boolean) m_list.get(index); }
    @Override public double getDouble(int index) { return ((Number) m_list.get(index)).doubleValue(); }
    @Override public int getInt(int index) { return ((Number) m_list.get(index)).intValue(); }
    @Override public String getString(int index) { return (String) m_list.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) m_list.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) m_list.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object value : m_list) {
            out.add(toPlain(value));
        }
        return out;
    }

    @Override public void pushNull() { m_list.add(null); }
    @Override public void pushBoolean(boolean value) { m_list.add(value); }
    @Override public void pushDouble(double value) { m_list.add(value); }
    @Override public void pushInt(int value) { m_list.add(value); }
    @Override public void pushString(String value) { m_list.add(value); }
    @Override public void pushArray(ReadableArray array) { m_list.add(array); }
    @Override public void pushMap(ReadableMap map) { m_list.add(map); }

    @Override public boolean equals(Object o) { return o instanceof JavaOnlyArray && m_list.equals(((JavaOnlyArray) o).m_list); }
    @Override public int hashCode() { return m_list.hashCode(); }
    @Override public String toString() { return m_list.toString(); }
}
