/*
 * Deletes a folder row by id and moves its applications out by setting their folder column to -1;
 * both statements bind the same id argument.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class FolderDeleteRunnable implements Runnable {
	final LauncherDatabase database;
	final long folderId;

	FolderDeleteRunnable(LauncherDatabase aDatabase, long aFolderId) {
		database = aDatabase;
		folderId = aFolderId;
	}

	@Override
	public final void run() {
		String[] arguments = { String.valueOf(folderId) };
		// delete folder from folders table
		database.database.delete("folders", "id = ?", arguments);
		// update item's folder id to -1
		ContentValues values = new ContentValues(1);
		values.put("folder", -1);
		database.database.update("applications", values, "folder = ?", arguments);
	}
}
