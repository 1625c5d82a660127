/*
 * Runnable that stores a shortcut's intent, serialized to a URI string, in the shortcuts row with
 * the given id.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;
import android.content.Intent;

final class ShortcutIntentUpdater implements Runnable {
	final LauncherDatabase database;
	final Intent intent;
	final long shortcutId;

	ShortcutIntentUpdater(LauncherDatabase aDatabase, Intent aIntent,
			long aShortcutId) {
		database = aDatabase;
		intent = aIntent;
		shortcutId = aShortcutId;
	}

	@Override
	public final void run() {
		ContentValues values = new ContentValues();
		// toUri(0) gives a string form that Intent.parseUri can read back.
		values.put("intent", intent.toUri(0));

		database.database.update("shortcuts", values, "id = ?", new String[] { String.valueOf(shortcutId) });
	}
}
