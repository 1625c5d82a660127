package com.weldator.iosapp.kulauncher;

import android.preference.Preference;

// 恢复默认设置
final class ResetPreferenceListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	ResetPreferenceListener(ActivityPreference preference2) {
		preference = preference2;
	}

	@Override
	public final boolean onPreferenceClick(Preference pre) {
		// Delegates the reset. Returning true consumes the click.
		preference.onResetPreferences();
		return true;
	}
}
