package com.weldator.iosapp.kulauncher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The device-admin status changed: the settings screen shows its rows anew.
 */
final class LauncherReceiver extends BroadcastReceiver {
    final SettingsActivity4Launcher activity;

    LauncherReceiver(SettingsActivity4Launcher activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.recreate();
    }
}
