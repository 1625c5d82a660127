/*
 * Runnable that moves a shortcut by writing a new folder id and location to the shortcuts row with
 * the given id.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class UpdateShortcutPlacementTask implements Runnable {
    final LauncherDatabase helper;
    final long folderId;
    final int location;
    final long shortcutId;

    UpdateShortcutPlacementTask(LauncherDatabase helper, long folderId, int location, long shortcutId) {
        this.helper = helper;
        this.folderId = folderId;
        this.location = location;
        this.shortcutId = shortcutId;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues(2);
        values.put("folder", folderId);
        values.put("location", location);
        // The id is bound as a string argument; with no matching row, the update changes nothing.
        helper.database.update("shortcuts",
        		values, "id = ?", new String[] { String.valueOf(shortcutId) });
    }
}
