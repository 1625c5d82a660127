package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the theme store's apply broadcast: Home draws its icons with the theme of the package in
 * the extra.
 */
final class ThemeChangeReceiver extends BroadcastReceiver {
    final Home home;

    ThemeChangeReceiver(Home h) {
        home = h;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        home.applyTheme(intent.getStringExtra("key_change_theme_pkg_name"));
    }
}
