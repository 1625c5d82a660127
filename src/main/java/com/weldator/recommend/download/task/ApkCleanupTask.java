/*
 * Runs after a package is installed and decides on a background thread what happens to its
 * download record, based on the "key_delete_apk" preference. The first download row for the
 * package is read; if the query fails or finds nothing, the task ends without changes. With
 * deletion enabled it removes the row, the cache entry and the APK file, then sends message type
 * 160. Otherwise it sets the record's status to 5 and refreshes the cached entry.
 */
package com.weldator.recommend.download.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.db.GameDbContract;
import com.weldator.recommend.download.model.DownloadRecord;
import com.weldator.recommend.download.util.DownloadUtils;

import java.io.File;

public final class ApkCleanupTask extends AsyncTask {
    private final Context context;
    private final String packageName;
    private final DownloadCache database;

    private com.weldator.recommend.download.DownloadManager downloadManager;

    private final SharedPreferences preferences;

    public ApkCleanupTask(final Context context, final String packageName) {
        this.context = context;
        this.packageName = packageName;
        downloadManager = com.weldator.recommend.download.DownloadManager.getInstance(context);
        database = com.weldator.recommend.download.db.DownloadCache.getInstance(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        DownloadRecord record = null;
        // The default is true, so deletion happens when the preference has never been set.
        boolean isDeleteApk = preferences.getBoolean("key_delete_apk", true);
        ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(GameDbContract.DownloadContract.contentUri,
                                             GameDbContract.DownloadContract.allProjection,
                                             "dl_package_name=?",
                                             new String[] {packageName},
                                             null);
        if (cursor != null) {
            // Only the first matching row is read, even if several rows share the package name.
            if (cursor.moveToNext()) {
                record = DownloadRecord.fromCursor(cursor);
            }
            cursor.close();
            if (record == null) {
                return 8;
            }
        } else {
            return 8;
        }

        // The record was fully read before this point, so its file name is still available after
        // the row is deleted.
        if (isDeleteApk) {
            // Delete records in database
            resolver.delete(GameDbContract.DownloadContract.contentUri, "dl_package_name=?", new String[] {packageName});
            database.removeDownloadInfo(packageName);

            // A record without a file name gets only the database and cache cleanup.
            if (record.fileName != null) {
                File apkFile = new File(DownloadUtils.getDownloadDir(context), record.fileName);
                if (apkFile.exists()) {
                    // The boolean result of delete is ignored, so a failed deletion leaves the
                    // file behind without any report.
                    apkFile.delete();
                }
            }

            // Notify listeners
            final Bundle bundle = new Bundle();
            bundle.putString("key_package_name", packageName);
            bundle.putInt("key_message_type", 160);
            downloadManager.notifyListeners(bundle);
        } else {
            // Update record status
            ContentValues values = new ContentValues();
            // The row is kept so the finished download stays listed, now with status 5.
            values.put("dl_status", 5);
            resolver.update(GameDbContract.DownloadContract.contentUri,
                            values,
                            "dl_package_name=?",
                            new String[] {packageName});
            database.getDownloadInfo(context, packageName);
        }
        // Every path returns 8, so the result does not tell callers which branch ran.
        return 8;
    }
}
