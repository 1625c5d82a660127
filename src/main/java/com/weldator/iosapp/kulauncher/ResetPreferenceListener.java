package com.weldator.iosapp.kulauncher;

import android.preference.Preference;

// 报告缺失的图标
final class ResetPreferenceListener implements
		android.preference.Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	ResetPreferenceListener(ActivityPreference preference2) {
		preference = preference2;
	}

	@Override
	public final boolean onPreferenceClick(Preference pre) {
		// Sends the missing-icons report. Returning true consumes the click.
		ActivityPreference.startMissingIconsReport(preference);
		return true;
	}
}
