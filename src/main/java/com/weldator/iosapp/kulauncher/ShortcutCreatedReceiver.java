package com.weldator.iosapp.kulauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

final class ShortcutCreatedReceiver extends BroadcastReceiver {
	final Home home;
	
    ShortcutCreatedReceiver(Home h) {
        home = h;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
    	boolean enableShortcut = home.prefs.getBoolean("allowShortcut", false);
    	if (enableShortcut) {
            InstallShortcutInfo request = InstallShortcutInfo.fromInstallIntent(intent);
            if (request != null) {
                LauncherItem item = home.database.getShortcutItem(home.database.addShortcut(request.name, request.icon,
                        request.intent).itemId, home.screenLayout);
                home.initShortcutItem(item);
                home.addApp(item);

                Toast.makeText(home, String.format(home.getString(R.string.message_shortcut_created), request.name), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
