/*
 * Runnable that stores a custom icon as PNG bytes, or clears it to NULL, on the applications rows
 * matching package and activity, and sets cached to 0 in the same update.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;

final class UpdateIconTask implements Runnable {
    final LauncherDatabase helper; 
    final Bitmap icon; 
    final String packageName; 
    final String activityName;

    UpdateIconTask(LauncherDatabase helper, Bitmap icon, String packageName, String activityName) {
        this.helper = helper;
        this.icon = icon;
        this.packageName = packageName;
        this.activityName = activityName;
    }

    @Override
    public final void run() {
        byte[] iconData = null;
        if (icon != null) {
            iconData = BitmapUtils.bitmapToPngBytes(icon);
        }

        ContentValues values = new ContentValues(2);
        // Both a null icon and a PNG conversion that yields null store SQL NULL.
        if (iconData != null) {
            values.put("icon", iconData);
        } else {
            values.putNull("icon");
        }
        // cached is reset in the same statement whichever branch ran, so icon and flag change
        // together.
        values.put("cached", Integer.valueOf(0));
        helper.database.update("applications",
        		values, "package = ? and activity = ?", new String[] { packageName, activityName });
    }
}
