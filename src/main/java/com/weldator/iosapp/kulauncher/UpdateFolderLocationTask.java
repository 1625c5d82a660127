/*
 * Runnable that stores a new location for the folders row whose id matches.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class UpdateFolderLocationTask implements Runnable {
    final LauncherDatabase helper;
    final int location; 
    final long folderId;

    UpdateFolderLocationTask(LauncherDatabase helper, int location, long folderId) {
        this.helper = helper;
        this.location = location;
        this.folderId = folderId;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues(1);
        values.put("location", location);
        // The id is bound as a string selection argument; if no row has that id, nothing changes.
        helper.database.update("folders",
        		values, "id = ?", new String[] { String.valueOf(folderId) });
    }
}
