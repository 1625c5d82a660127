/*
 * Stand-in for the weather API client com.android.rory.api.weather: the query that looks a place
 * up by its name.
 */
package com.android.rory.api.weather;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PlaceQueryBuilder {
    private PlaceQueryBuilder() {
    }

    public static String build(String name) {
        try {
            return "q=" + URLEncoder.encode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
