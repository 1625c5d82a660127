package com.weldator.common.util;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Statistics helpers.
 */
public final class StatUtils {

    /**
     * The parameters every statistics event starts from: the app's version and install channel.
     * The map is new each time, so callers add their own keys to it.
     */
    public static Map<String, String> createBaseParams(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        try {
            params.put("key_version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
        }
        params.put("key_channel", AnalyticsConfig.getChannel(context));
        return params;
    }
}
