/*
 * Keeps a HotFragment's list of installable themes in step with installs. When a package is added,
 * its entry is dropped and the list is posted to the fragment's handler.
 */
package com.weldator.themestore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.weldator.themestore.bean.Theme;

final class PackageAddedReceiver extends BroadcastReceiver {
    final HotFragment fragment;

    PackageAddedReceiver(final HotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final Uri data = intent.getData();
        if (data != null) {
            final String schemeSpecificPart = data.getSchemeSpecificPart();
            // Only ACTION_PACKAGE_ADDED is handled, and only with a non-empty package name and a
            // fragment holding both a list and a handler; anything else returns at once.
            if (schemeSpecificPart == null || "".equals(schemeSpecificPart) || this.fragment.themes == null || this.fragment.handler == null || !intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                return;
            }
            for (final Theme theme : this.fragment.themes) {
                if (theme.getThemePkgName().equals(schemeSpecificPart)) {
                    this.fragment.themes.remove(theme);
                    // Stopping at the first match matters because continuing the for-each after a
                    // remove can throw ConcurrentModificationException.
                    break;
                }
            }
            final Message message = new Message();
            if (this.fragment.themes.size() > 0) {
                message.what = 1;
                message.obj = this.fragment.themes;
            } else {
                // -1 is posted once the list is empty.
                message.what = -1;
            }
            this.fragment.handler.sendMessage(message);
        }
    }
}
