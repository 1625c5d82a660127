/*
 * Runnable that writes one title into the applications rows matching both a package and an
 * activity, storing SQL NULL when the title is null.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class AppTitleUpdater implements Runnable {
	final LauncherDatabase database;
	final String title;
	final String packageName;
	final String activityName;

	AppTitleUpdater(LauncherDatabase aDatabase, String aTitle,
			String aPackageName, String aActivityName) {
		database = aDatabase;
		title = aTitle;
		packageName = aPackageName;
		activityName = aActivityName;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues(1);
		if (title == null) {
			values.putNull("title");
		} else {
			values.put("title", title);
		}

		// Both values must match; when no row matches, nothing changes.
		database.database.update("applications", values, "package = ? and activity = ?", new String[] { packageName,
				activityName });
	}
}
