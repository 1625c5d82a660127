/*
 * Runs at home startup. In the background it calls PackageTracker's sync and then its report for a
 * fixed package name. Back on the UI thread it starts BackgroundService with the control extra
 * "startNotification" when notifications are enabled in preferences. It then builds a new
 * LoadTask, stores it in homeActivity.loadTask and executes it, so loading begins only after both
 * tracker calls have returned.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.os.AsyncTask;

import com.weldator.iosapp.kulauncher.utilities.PackageTracker;

final class StartupTask extends AsyncTask {
    StartupTask(final Home.HomeLoaderHelper owner) {
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(final Object... doInBackground) {
        PackageTracker.syncPackage(owner.homeActivity, "com.one.appx.launcher");
        PackageTracker.reportPackage(owner.homeActivity, "com.one.appx.launcher");
        return null;
    }

    @Override
    protected final void onPostExecute(final Object onPostExecute) {
        if (PreferenceUtil.isNotificationEnabled(owner.homeActivity)) {
            final Intent i = new Intent(owner.homeActivity, BackgroundService.class);
            // Setting the package keeps the service intent inside this app.
            i.setPackage(owner.homeActivity.getPackageName());
            i.putExtra("control", "startNotification");
            owner.homeActivity.startService(i);
        }
        owner.homeActivity.loadTask = owner.homeActivity.new LoadTask(owner.homeActivity, 0);
        owner.homeActivity.loadTask.execute();
    }

    private final Home.HomeLoaderHelper owner;
}
