/*
 * Closes the preferences screen and, when a Home instance exists, finishes it as well.
 */
package com.weldator.iosapp.kulauncher;

import android.preference.Preference;

// app退出
final class ExitAppListener implements Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	ExitAppListener(ActivityPreference preference2) {
		preference = preference2;
	}

	@Override
	public final boolean onPreferenceClick(Preference pre) {
		preference.finish();

		Home home = ((LauncherApplication) preference.getApplication())
				.getHome();
		// Home may be null, so it is finished only when present.
		if (home != null) {
			home.finish();
		}
		return true;
	}
}
