package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Badges the icons of the app whose notification the accessibility service saw. */
final class NotificationInfoReceiver extends BroadcastReceiver {
    final Home home;

    NotificationInfoReceiver(Home h) {
        home = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String pkg = intent.getStringExtra("notification_pkg");
        for (AppInfo item : home.getAllApps(true, true)) {
            if (item.intent != null && item.intent.getComponent() != null && pkg.equals(item.getPackageName())) {
                home.updateUnread(1, item);
            }
        }
    }
}
