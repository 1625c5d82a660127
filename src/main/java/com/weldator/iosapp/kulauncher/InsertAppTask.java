/*
 * Runnable that adds one applications row holding a package name, an activity name, the id of the
 * folder it belongs to and its location value, all taken from the constructor.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class InsertAppTask implements Runnable {
    final LauncherDatabase helper;
    final String packageName;
    final String activityName;
    final long folderId;
    final int location;

    InsertAppTask(LauncherDatabase helper, String packageName, String activityName, long folderId, int location) {
        this.helper = helper;
        this.packageName = packageName;
        this.activityName = activityName;
        this.folderId = folderId;
        this.location = location;
    }

    @Override
    public final void run() {
        // Four columns are written; any other columns of the new row get their table defaults.
        ContentValues values = new ContentValues(4);
        values.put("package", packageName);
        values.put("activity", activityName);
        values.put("folder", folderId);
        values.put("location", location);
        helper.database.insert("applications", null, values);
    }
}
