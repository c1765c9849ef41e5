/*
 * Stand-in for play-services-wearable's DataMap; see README. Keys map to strings and ints.
 */
package com.google.android.gms.wearable;

import java.util.HashMap;
import java.util.Map;

public class DataMap {
    private final Map<String, Object> mValues = new HashMap<String, Object>();

    public void putAll(DataMap dataMap) {
        mValues.putAll(dataMap.mValues);
    }

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public String getString(String key, String defaultValue) {
        final Object value = mValues.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public int getInt(String key, int defaultValue) {
        final Object value = mValues.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
