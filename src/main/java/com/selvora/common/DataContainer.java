package com.selvora.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的键值数据
 */
public class DataContainer {

    private final Map<String, Object> data = new HashMap<>();

    public synchronized <T> void putData(String key, T value) {
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getData(String key, T defaultValue) {
        Object value = data.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public synchronized void clear() {
        data.clear();
    }
}
