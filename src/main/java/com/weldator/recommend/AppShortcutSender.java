/*
 * Asks a launcher, by broadcast, to add an entry for a recommended app, skipping any package for
 * which Util.isLauncherApp returns true. RecommendAppInfo supplies the package, name, download
 * URL, version code and icon for the intent extras. The force flag and the package being replaced
 * go into the same intent.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class AppShortcutSender {
	static ArrayList<Intent> pendingIntents;
	static ConcurrentHashMap<String, Object> valueCache;
	static Object lock;
	private static long lastShownTime;

    /**
     * Plain holder filled in by the caller. icon must be non-null, because
     * sendAddRecommendBroadcast reads its width unconditionally.
     */
    public static final class RecommendAppInfo {
        public int versionCode = 1;
        public String description = "";
        public String extraInfo = "";
        public boolean forceAdd = false; // 默认不强制
        
        public String downloadUrl;
        public String packageName;
        public String gameName;
        public Bitmap icon;
    }

    static {
        AppShortcutSender.valueCache = new ConcurrentHashMap<String, Object>();
        AppShortcutSender.pendingIntents = new ArrayList<Intent>();
        AppShortcutSender.lock = new Object();
        AppShortcutSender.lastShownTime = -1L;
    }

    public static void sendAddRecommendBroadcast(final Context context, final RecommendAppInfo appInfo, final String oldPackageName) {
        if (!Util.isLauncherApp(context, appInfo.packageName)) {
            final Intent shortcut = new Intent("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP");
            shortcut.putExtra("gamerecommanded", "gamerecommanded");
            shortcut.putExtra("packagename", appInfo.packageName);
            shortcut.putExtra("downloadUrl", appInfo.downloadUrl);
            shortcut.putExtra("gamename", appInfo.gameName);
            shortcut.putExtra("versioncode", appInfo.versionCode);
            // The description extra is always an empty string, whatever appInfo.description holds.
            shortcut.putExtra("description", "");
            Bitmap icon = appInfo.icon;
			// Only the width is tested, and a scaled result is always 192 by 192. A 512x256 icon
			// becomes 192x192, while a 150x300 icon is sent unscaled.
			if (appInfo.icon.getWidth() > 192) {
				final int n = 192;
				icon = Bitmap.createScaledBitmap(appInfo.icon, n, n, true);
			}
            shortcut.putExtra("android.intent.extra.shortcut.ICON", icon);
            shortcut.putExtra("KEY_ADD_RECOMMEND_APP_FORCE", appInfo.forceAdd);
            // oldPackageName is passed through as given, including null.
            shortcut.putExtra("old_packagename", oldPackageName);
            context.getApplicationContext().sendBroadcast(shortcut);
        }
    }
}
