/*
 * Classifies the running device once, in its constructor, by testing Build.FINGERPRINT for vendor
 * and model substrings and storing each result as a flag. The tests are case-sensitive, since
 * String.contains matches exact text.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.os.Build;

public final class DeviceFingerprint {
	static DeviceFingerprint instance;
	
	private boolean isXiaomi;
	private boolean isXiaomiIcs;
	private boolean isXiaomiAries;
	private boolean isXiaomiPisces;
	private boolean isSamsung;
	private boolean isSamsungI9300;
	boolean isHtc;
	private boolean isSony;
	private boolean isMeizu;
	private boolean isYusun;
	private boolean isGoogle;
	private boolean isHammerhead;
	private boolean isVivo;

	DeviceFingerprint() {
		super();
		isXiaomi = Build.FINGERPRINT.contains("Xiaomi");
		// Each model flag also requires its vendor flag, so a fingerprint that has the model text
		// but not the vendor text leaves both flags false.
		isXiaomiIcs = isXiaomi && Build.FINGERPRINT.contains("ICS");
		isXiaomiAries = isXiaomi && Build.FINGERPRINT.contains("aries");
		isXiaomiPisces = isXiaomi && Build.FINGERPRINT.contains("pisces");
		isSamsung = Build.FINGERPRINT.contains("samsung");
		isSamsungI9300 = isSamsung && Build.FINGERPRINT.contains("I9300");
		isHtc = Build.FINGERPRINT.contains("htc");
		isSony = Build.FINGERPRINT.contains("Sony");
		isMeizu = Build.FINGERPRINT.contains("meizu");
		isYusun = Build.FINGERPRINT.contains("Yusun");
		
		isGoogle =Build.FINGERPRINT.contains("google");
		isHammerhead = Build.FINGERPRINT.contains("hammerhead") && isGoogle;
		isVivo = Build.FINGERPRINT.contains("vivo");
	}
	
}
