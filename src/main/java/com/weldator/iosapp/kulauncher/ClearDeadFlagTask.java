/*
 * Runnable that sets the dead column to 0 on the applications rows whose package and activity both
 * equal the stored pair; if no row matches, the table is left unchanged.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;

final class ClearDeadFlagTask implements Runnable {
    final LauncherDatabase helper;
    final String packageName;
    final String activityName;

    ClearDeadFlagTask(LauncherDatabase helper, String packageName, String activityName) {
        this.helper = helper;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues(1);
        values.put("dead", Integer.valueOf(0));
        // The names are bound to the ? placeholders as selection arguments, so they need no
        // quoting or escaping.
        helper.database.update("applications",
        		values, "package = ? and activity = ?", new String[] { packageName, activityName });
    }
}
