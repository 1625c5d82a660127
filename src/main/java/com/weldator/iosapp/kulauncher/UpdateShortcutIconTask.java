/*
 * Runnable that writes a shortcut's icon as PNG bytes, or NULL when no bitmap is given, to the
 * shortcuts row with the given id.
 */
package com.weldator.iosapp.kulauncher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;

final class UpdateShortcutIconTask implements Runnable {
    final LauncherDatabase helper;
    final Bitmap icon;
    final long shortcutId;

    UpdateShortcutIconTask(LauncherDatabase helper, Bitmap icon, long shortcutId) {
        this.helper = helper;
        this.icon = icon;
        this.shortcutId = shortcutId;
    }

    @Override
    public final void run() {
        ContentValues values = new ContentValues();
        if (icon != null) {
            // Only the icon column is written here; no cached flag is touched for shortcuts.
            values.put("icon", BitmapUtils.bitmapToPngBytes(icon));
        } else {
            values.putNull("icon");
        }
        helper.database.update("shortcuts",
        		values, "id = ?", new String[] { String.valueOf(shortcutId) });
    }
}
