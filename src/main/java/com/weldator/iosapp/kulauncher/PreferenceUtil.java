/*
 * Static helpers that read and write launcher settings, mostly in the default SharedPreferences
 * file, with one guide flag in a file of its own. Each write uses commit, which saves
 * synchronously and blocks the calling thread until the write returns. A few helpers combine a
 * stored flag with a runtime check, such as the OS level or the current page effect.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weldator.common.util.StringUtils;

public final class PreferenceUtil {

    /**
     * The caller chooses the preferences file here, unlike the other writers, which use the
     * default one.
     */
    public static void saveLastUpdateTime(SharedPreferences sh, long time) {
        SharedPreferences.Editor editor = sh.edit();
        editor.putLong("conf_last_update_time", time);
        editor.commit();
    }

    public static boolean hasUpdate(Context context) {
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads a flag this class never writes; false when it is absent.
        return share.getBoolean("conf_has_update", false);
    }

    public static void markGuideShown(Context context) {
        // A separate file opened in private mode 0, so the guide flag is kept apart from the
        // default settings.
        SharedPreferences prefs = context.getSharedPreferences("guide_preferences_weldator", 0);
        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean("show_guide_weldator", false);
        e.commit();
    }

    public static String getApplyingPackage(Context context) {
        // When nothing is stored or the value is empty, stores this app's package name and returns
        // it, so later calls read it back.
        String packagename = PreferenceUtil.getString(context, "applying_now");
        if (StringUtils.isEmpty(packagename)) {
        	packagename = context.getPackageName();
            PreferenceUtil.putString(context, "applying_now", packagename);
        }
        return packagename;
    }

    
    public static void putBoolean(Context context, String key, boolean code) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putBoolean(key, code);
        e.commit();
    }

    public static void putInt(Context context, String key, int code) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putInt(key, code);
        e.commit();
    }

    public static void putString(Context context, String key, String code) {
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
        e.putString(key, code);
        e.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultvalue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getBoolean(key, defaultvalue);
    }

    public static String getString(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key comes back as an empty string.
        return pref.getString(key, "");
    }

    public static String getStringOr(Context context, String key, String defaultValue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike getString, the caller picks the default, which may be null.
        return pref.getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultvalue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(key, defaultvalue);
    }

    /** The value kept for the SDK manager; empty until one is stored. */
    public static String getStoredValue(Context context) {
        return getString(context, "sdk_value");
    }

    public static boolean isNotificationEnabled(Context context) {
        // Always false on a legacy OS; otherwise the stored toggle, which is true when never set.
        return !LauncherApplication.isLegacyOs() && PreferenceUtil.getBoolean(context, "conf_notification_toggle", true);
    }
    
    public static void setShuffleOnce(Context context, boolean value) {
		// Writes the fixed shuffle key to the default preferences, like putBoolean.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putBoolean("gp_to_shuffle_once", value);
		editor.commit();
    }
    
    //whether or not swing anim should be enabled. set by user
    public static boolean isSwingEffectEnabled(Context context) {
		// Default false; even when set, it holds only with the chariot or cylinder page animation,
		// so a stored true with any other effect returns false.
		boolean isOld = getBoolean(context, "key_swing_effect_enable", false);
		// only applies to the chariot and cylinder page effects
		if (isOld) {
			String pageAnim = EffectConfig.getPageAnim();
			boolean shouldApply = pageAnim.equals(EffectConfig.effectChariot) 
					|| pageAnim.equals(EffectConfig.effectCylinder);
			isOld &= shouldApply;
		}
		return isOld;
    }
    

    public static void setNotificationEnabled(Context context, boolean enable) {
    	// On a legacy OS, false is stored whatever enable is.
    	PreferenceUtil.putBoolean(context, "conf_notification_toggle", enable && !LauncherApplication.isLegacyOs());
    }
}
