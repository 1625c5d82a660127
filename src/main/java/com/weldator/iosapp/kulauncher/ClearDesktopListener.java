/*
 * On click, asks the user to confirm, then passes the current Home to ArrangeIconsConfirmListener,
 * which rearranges all icons. When there is no Home, the preferences screen is closed instead.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.preference.Preference;

/** 桌面管理 */
final class ClearDesktopListener implements Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	ClearDesktopListener(ActivityPreference preference1) {
		preference = preference1;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference) {
		Home home = ((LauncherApplication) preference.getApplication())
				.getHome();
		// A null Home leaves nothing to rearrange, so no dialog is built.
		if (home == null) {
			preference.finish();
		} else {
			// 确认后重新排列图标
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					preference);
			localBuilder.setMessage(R.string.message_cant_be_undone);
			localBuilder.setNegativeButton(android.R.string.cancel, null);

			localBuilder
					.setPositiveButton(android.R.string.ok, new  ArrangeIconsConfirmListener(this,home));
			localBuilder.show();
		}
		return true;
	}
}
