/*
 * Runs home-screen housekeeping: a once-per-day update check, scheduling the analytics upload and
 * a launcher status report; a null home makes it return at once.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.common.analytics.AnalyticsManager;
import com.weldator.iosapp.kulauncher.utilities.Util;

final class HomeCleanupTask implements Runnable {
    final Home home;

    HomeCleanupTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
    	if (home == null) return;
    	
    	UmengUpdateHelper.checkUpdateOncePerDay(home);
    	AnalyticsManager.getInstance().scheduleUpload();
    	Util.reportLauncherStatus(home);
    }
}
