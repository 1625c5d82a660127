/*
 * Static helpers that ask the system connectivity service whether Wi-Fi is connected or which
 * network is active, and turn a decimal byte-count string into a short size label.
 */
package com.weldator.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;

public final class NetworkUtils {
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager;
		NetworkInfo networkInfo;

		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// Only the CONNECTED state counts, so Wi-Fi that is still connecting or is suspended gives
		// false, as does a device that reports no Wi-Fi entry.
		return networkInfo != null && NetworkInfo.State.CONNECTED == networkInfo.getState() ? true : false;
	}
	
	public static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager connectivityManager;
		connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);

		return connectivityManager.getActiveNetworkInfo();
	}
	
	public static String formatFileSize(String lengthStr) {
		long fileSize = 0;
		String wrongSize = lengthStr;
		DecimalFormat df = new DecimalFormat("#0.00");
		try {
			fileSize = Long.valueOf(lengthStr);
		} catch (NumberFormatException e) {
			// Text that is not a whole number is handed back unchanged instead of being formatted.
			return wrongSize;
		}

		String fileSizeString = null;
		// The thresholds are powers of 1024: "500" gives "500B", and "1536" gives 1536/1024 = 1.5,
		// formatted as "1.50K".
		if (fileSize < 1024) {
			fileSizeString = (int) fileSize + "B";
		} else if (fileSize < 1048576) {
			fileSizeString = (df.format((float) fileSize / 1024)) + "K";
		} else if (fileSize < 1073741824) {
			fileSizeString = (df.format((float) fileSize / 1048576)) + "M";
		} else {
			fileSizeString = (df.format((float) fileSize / 1073741824)) + "G";
		}

		return fileSizeString;
	}
}
