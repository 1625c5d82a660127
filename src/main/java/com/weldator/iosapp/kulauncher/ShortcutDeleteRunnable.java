/*
 * Runnable that deletes the shortcuts row with the given id; if no row matches, nothing changes.
 */
package com.weldator.iosapp.kulauncher;

final class ShortcutDeleteRunnable implements Runnable {
	final LauncherDatabase database;
	final long shortcutId;

	ShortcutDeleteRunnable(LauncherDatabase aDatabase, long aShortcutId) {
		database = aDatabase;
		shortcutId = aShortcutId;
	}

	@Override
	public final void run() {
		database.database.delete("shortcuts", "id = ?", new String[] { String
				.valueOf(shortcutId) });
	}
}
