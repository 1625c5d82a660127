package com.weldator.recommend.download.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.weldator.common.util.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared state and helpers of the download module: where apks go, the network, and the device
 * facts that every download request carries (deviceInfo, sent as its User-Agent).
 */
public final class DownloadUtils {
	public static boolean notificationEnabled = true;
	/** Set when a write finds the storage full; every download is then paused. */
	public static volatile boolean storageLow = false;
	public static boolean gameWorldInstalled = false;
	public static String gameWorldPackageName = "";

	public static String appId;
	public static String deviceId;
	public static String channel;
	public static String androidId;
	public static String deviceModel;
	public static String carrier;
	public static int screenWidth;
	public static int screenHeight;
	public static float density;
	public static int totalMemory;
	public static String deviceInfo;

	public static void initialize(Context context) {
		new File(getDownloadDir(context)).mkdirs();
	}

	public static String getDownloadDir(Context context) {
		return context.getFilesDir().getPath() + "/download";
	}

	/** The active network's type (ConnectivityManager.TYPE_*), or -1 when none is connected. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = NetworkUtils.getActiveNetwork(context);
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	/** Returns null when the package is not installed. */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The package name with its version code, e.g. "com.example/3"; the name alone if absent. */
	public static String getAppId(Context context, String packageName) {
		PackageInfo info = getPackageInfo(context, packageName);
		return info == null ? packageName : packageName + "/" + info.versionCode;
	}

	/** Empty when the telephony service refuses it. */
	public static String getDeviceId(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	/** A string meta-data value of the application, or null. */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	/** MemTotal of /proc/meminfo in megabytes, 0 when it can't be read. */
	public static int readTotalMemory() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line = reader.readLine();
			reader.close();
			return Integer.parseInt(line.replaceAll("\\D", "")) / 1024;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getDeviceInfo(Context context) {
		return appId + "; " + channel + "; " + deviceModel + "; Android " + Build.VERSION.RELEASE + "; " + screenWidth + "x"
				+ screenHeight + "@" + density + "; " + totalMemory + "MB; " + carrier + "; " + androidId + "; " + deviceId;
	}
}
