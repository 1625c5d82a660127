/*
 * Runnable that writes a new title into the shortcuts row with the given id; a null title is
 * stored as NULL.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class ShortcutTitleUpdater implements Runnable {
	final LauncherDatabase database;
	final String title;
	final long shortcutId;

	ShortcutTitleUpdater(LauncherDatabase aDatabase, String aTitle,
			long aShortcutId) {
		database = aDatabase;
		title = aTitle;
		shortcutId = aShortcutId;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues();
		values.put("title", title);

		database.database.update("shortcuts", values, "id = ?", new String[] { String.valueOf(shortcutId) });
	}
}
