package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HomeRefreshReceiver extends BroadcastReceiver {
	final Home home;
	
    HomeRefreshReceiver(Home h) {
        home = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	LauncherApplication.showHiddenApps();
		IconLoader.clearDiskCache();
		home.reload(100);
    }
}
