package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;

import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Follows whether a partner package is installed: syncPackage keeps its state, reportPackage
 * reports each change of it once, as an analytics event.
 */
public final class PackageTracker {
	public static void syncPackage(Context context, String packageName) {
		PreferenceUtil.putBoolean(context, "package_installed_" + packageName, Util.isPackageInstalled(context, packageName));
	}

	public static void reportPackage(Context context, String packageName) {
		boolean installed = PreferenceUtil.getBoolean(context, "package_installed_" + packageName, false);
		if (installed != PreferenceUtil.getBoolean(context, "package_reported_" + packageName, false)) {
			MobclickAgent.onEvent(context, installed ? "package_installed" : "package_removed", packageName);
			PreferenceUtil.putBoolean(context, "package_reported_" + packageName, installed);
		}
	}
}
