/*
 * Stand-in for Google Play services' DataMap, with only the int values that the watch face keeps.
 */
package com.google.android.gms.wearable;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataMap {
    private final Map<String, Integer> values = new TreeMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    /** The value, or 0 when the key is missing. */
    public int getInt(String key) {
        return values.getOrDefault(key, 0);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void putAll(DataMap dataMap) {
        values.putAll(dataMap.values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
