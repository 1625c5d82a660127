package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Follows whether a partner package is installed: syncPackage keeps its state, reportPackage
 * reports each change of it once, as an analytics event.
 */
public final class PackageTracker {
	public static void syncPackage(Context context, String packageName) {
		boolean installed = true;
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		PreferenceUtil.putBoolean2(context, "package_installed_" + packageName, installed);
	}

	public static void reportPackage(Context context, String packageName) {
		boolean installed = PreferenceUtil.getBoolean2(context, "package_installed_" + packageName, false);
		if (installed != PreferenceUtil.getBoolean2(context, "package_reported_" + packageName, false)) {
			MobclickAgent.onEvent(context, installed ? "package_installed" : "package_removed", packageName);
			PreferenceUtil.putBoolean2(context, "package_reported_" + packageName, installed);
		}
	}
}
