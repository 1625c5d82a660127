/*
 * Stand-in for the umeng analytics SDK's AnalyticsConfig: keeps the install channel that the app
 * sets, and gives it back.
 */
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    private static String channel;

    public static void setChannel(String value) {
        channel = value;
    }

    public static String getChannel(Context context) {
        return channel;
    }
}
