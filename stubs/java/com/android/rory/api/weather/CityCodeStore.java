/*
 * Stand-in for the weather API client com.android.rory.api.weather: the place codes found so far,
 * by city key, so that a city's next fetch skips the place query.
 */
package com.android.rory.api.weather;

import java.util.HashMap;
import java.util.Map;

public final class CityCodeStore {
    private static final CityCodeStore instance = new CityCodeStore();
    private final Map<String, String> codes = new HashMap<String, String>();

    public static CityCodeStore getInstance() {
        return instance;
    }

    /** Null when no code was kept for the key. */
    public synchronized String getCode(String key) {
        return codes.get(key);
    }

    public synchronized void putCode(String key, String code) {
        codes.put(key, code);
    }
}
