package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FlagChangeReceiver extends BroadcastReceiver {
	final Home home;
	
    FlagChangeReceiver(Home h) {
        home = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        home.pendingChanges.flagChanged = true;
        home.applyPendingChanges();
    }
}
