/*
 * Runnable that moves an application record by writing a new folder id and location to the
 * applications rows whose package and activity both match.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class UpdateAppPlacementTask implements Runnable {
    final LauncherDatabase helper;
    final long folderId;
    final int location;
    final String packageName; 
    final String activityName;

    UpdateAppPlacementTask(LauncherDatabase helper, long folderId, int location, String packageName, String activityName) {
        this.helper = helper;
        this.folderId = folderId;
        this.location = location;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues(2);
        values.put("folder", folderId);
        values.put("location", location);
        // Only folder and location change; other columns of matched rows are kept, and no row is
        // created when none matches.
        helper.database.update("applications",
        		values, "package = ? and activity = ?", new String[] { packageName, activityName });
    }
}
