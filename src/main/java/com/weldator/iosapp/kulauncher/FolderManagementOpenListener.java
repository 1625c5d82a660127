/*
 * Opens ActivityFolderManagement from the preferences screen on click, with no extras and no
 * result expected.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.preference.Preference;

/** 文件夹管理设置 */
final class FolderManagementOpenListener implements Preference.OnPreferenceClickListener {
	
	final ActivityPreference preference;

	FolderManagementOpenListener(ActivityPreference preference4) {
		  preference = preference4;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference) {
		Intent intent = new Intent(preference,
				ActivityFolderManagement.class);
		preference.startActivity(intent);
		// Returning true marks the click as handled.
		return true;
	}
}
