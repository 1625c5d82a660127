package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AngleChangeReceiver extends BroadcastReceiver {
	final Home home;
	
    AngleChangeReceiver(Home h) {
        home = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
    	home.pendingChanges.angleChanged = true;
    	if (home.angleObserver != null) {
    		home.angleObserver.dirty = true;
    	}
    	home.pendingChanges.angleNum = intent.getIntExtra("angle_num", 0);
    	home.applyPendingChanges();
    }
}
