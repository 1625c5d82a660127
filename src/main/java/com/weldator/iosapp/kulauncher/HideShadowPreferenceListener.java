/*
 * Applies the hideShadow setting to Home whenever shared preferences change; changes to other keys
 * do nothing else.
 */
package com.weldator.iosapp.kulauncher;

import android.content.SharedPreferences;

/** 隐藏阴影设置 */
final class HideShadowPreferenceListener implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	final ActivityPreference preference;

	HideShadowPreferenceListener(ActivityPreference preference1) {
		preference = preference1;
	}

	@Override
	public final void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {

		Home home = ((LauncherApplication) preference.getApplication())
				.getHome();

		// This check runs before the key check, so a change to any key closes the preferences
		// screen when Home is gone or finishing.
		if (home == null || home.isFinishing()) {
			preference.finish();
			return;
		}
		if (key.equals("hideShadow")) {
			// true selects shadow mode 0; false or an absent value selects mode 1.
			if (sharedPreferences.getBoolean(key, false)) {
				home.setShadowMode(0);
			} else {
				home.setShadowMode(1);
			}
		}
	}
}
