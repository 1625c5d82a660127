/*
 * Reacts to system broadcasts about package removal, package installation and external-storage
 * application availability by keeping the tracked install flag, the download and installed tables,
 * the in-memory cache and listeners in step. A removal that is not part of an update clears the
 * flag and preference if it names the tracked package, drops the installed row and cache entry,
 * marks fully downloaded records with status 3, refreshes the download entry when one changed, and
 * sends message type 125. An installation sets the flag and preference and hands the package to
 * ApkCleanupTask. Availability changes only send message type 127.
 */
package com.weldator.recommend.download.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.db.DownloadCache;
import com.weldator.recommend.download.db.GameDbContract;
import com.weldator.recommend.download.task.ApkCleanupTask;
import com.weldator.recommend.download.util.DownloadUtils;

// Broadcast Receiver class to watch package installs and removals and
// external application availability, and update download records accordingly
public final class PackageReceiver extends BroadcastReceiver {
    // Download Manager instance
    private final DownloadManager manager;

    /**
     * The manager is fetched once here, so every broadcast handled by this receiver notifies the
     * same instance.
     */
    public PackageReceiver(final Context context) {
        manager = DownloadManager.getInstance(context);
    }

    // Broadcast received messages handler
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Get action
        final String intentAction = intent.getAction();
        // Check if it is package removed
        if (intentAction.equals(Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            // For package broadcasts the data URI's scheme-specific part is the package name
            // itself.
            final String packageName = intent.getData().getSchemeSpecificPart();
            // Checking the current flag first means the preference is only rewritten when the
            // state actually changes, for example true to false when the tracked package is
            // removed.
            if (DownloadUtils.gameWorldInstalled && DownloadUtils.gameWorldPackageName.equals(packageName)) {
                DownloadUtils.gameWorldInstalled = false;
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isGameWorldInstall", DownloadUtils.gameWorldInstalled);
                // commit writes synchronously on the receiver's thread, so the stored flag is
                // updated before the database work below starts.
                editor.commit();
            }

            final DownloadCache database = DownloadCache.getInstance(context);
            final ContentResolver resolver = context.getContentResolver();

                // Remove installed data
            resolver.delete(GameDbContract.InstalledContract.contentUri,
                            "it_package_name=?", new String[] {packageName});
                ContentValues values = new ContentValues();
                // Only rows at 100 percent get status 3; a download still in progress for the
                // removed package keeps its status.
                values.put("dl_status", 3);
                int rowsAffected = resolver.update(GameDbContract.DownloadContract.contentUri,
                                                   values,
                                                   "dl_package_name=? AND dl_percentage=100",
                                                   new String[] {packageName});
            // The installed cache entry is dropped whether or not any download row matched.
            database.installedInfoCache.remove(packageName);
                // When no completed download existed, rowsAffected is 0 and no download entry is
                // requested.
                if (rowsAffected > 0) {
                    database.getDownloadInfo(context, packageName);
                }
            // Notify listeners
            final Bundle bundle = new Bundle();
            bundle.putString("key_package_name", packageName);
            bundle.putInt("key_message_type", 125);
            // Listeners receive the package name with type 125 so they can tell which package was
            // removed.
            manager.notifyListeners(bundle);
        } else if(intentAction.equals(Intent.ACTION_PACKAGE_ADDED)){
            final String packageName = intent.getData().getSchemeSpecificPart();

              // Mirror of the removal check: the flag goes from false to true only for the tracked
              // package.
              if(!DownloadUtils.gameWorldInstalled && DownloadUtils.gameWorldPackageName.equals(packageName))
              {
                DownloadUtils.gameWorldInstalled = true;
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("isGameWorldInstall", DownloadUtils.gameWorldInstalled);
                editor.commit();
              }

            // Start a task to delete apk
            final ApkCleanupTask mtask = new ApkCleanupTask(context, packageName);
            // execute runs the cleanup on a background thread, keeping file and database work off
            // the broadcast thread; the task takes no arguments.
            mtask.execute(new Void[0]);
           } else if(intentAction.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE) || intentAction.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
            final Bundle bundle = new Bundle();
            // No package name is attached because availability changes can affect several
            // applications at once.
            bundle.putInt("key_message_type", 127);
            manager.notifyListeners(bundle);
        }
    }
}
