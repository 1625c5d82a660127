package com.weldator.iosapp.kulauncher.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The launchable apps, each named "package/activity". Icons and labels are loaded on first use
 * and kept.
 */
final class LaunchableAppCache {
    final ArrayList<String> launchableApps = new ArrayList<String>();
    final Map<String, Drawable> iconCache = new HashMap<String, Drawable>();
    final Map<String, String> labelCache = new HashMap<String, String>();
    private final Map<String, ResolveInfo> infos = new HashMap<String, ResolveInfo>();
    private final PackageManager packageManager;

    LaunchableAppCache(Context context) {
        packageManager = context.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(main, 0)) {
            String name = info.activityInfo.packageName + "/" + info.activityInfo.name;
            infos.put(name, info);
            launchableApps.add(name);
        }
    }

    final Drawable getIcon(String name) {
        if (!iconCache.containsKey(name)) {
            iconCache.put(name, infos.get(name).loadIcon(packageManager));
        }
        return iconCache.get(name);
    }

    final String getLabel(String name) {
        if (!labelCache.containsKey(name)) {
            labelCache.put(name, infos.get(name).loadLabel(packageManager).toString());
        }
        return labelCache.get(name);
    }

    static String getPackageName(String name) {
        return name.substring(0, name.indexOf('/'));
    }
}
