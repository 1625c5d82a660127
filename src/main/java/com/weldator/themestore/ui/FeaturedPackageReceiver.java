/*
 * Keeps FeaturedFragment's theme list in step with installs. On ACTION_PACKAGE_ADDED it removes
 * the first theme whose package name equals the installed package, then sends the list to the
 * fragment's handler to redraw the grid.
 */
package com.weldator.themestore.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.weldator.themestore.bean.Theme;

import java.util.Iterator;

final class FeaturedPackageReceiver extends BroadcastReceiver {

    final FeaturedFragment featuredFragment;

    FeaturedPackageReceiver(FeaturedFragment featuredfragment) {
        super();
        featuredFragment = featuredfragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        if(uri == null)
            return;
        // For a package: URI, the scheme-specific part is the package name.
        String s = uri.getSchemeSpecificPart();
        if(s == null || "".equals(s) || featuredFragment.themes == null || featuredFragment.handler == null)
            return;
        if(intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            Theme theme;
            for(Iterator<Theme> iterator = featuredFragment.themes.iterator(); iterator.hasNext(); ) {
                theme = iterator.next();
                if(theme.getThemePkgName().equals(s)) {
                    // Breaking straight after the removal means the iterator is never advanced
                    // over the changed list, and at most one matching theme is removed.
                    featuredFragment.themes.remove(theme);
                    break;
                }
            }

            // A message is sent after every package-added broadcast, even when no theme matched.
            Message msg = new Message();
            // If the install removed the last theme, -1 is sent and the handler shows the
            // service_null text in place of the grid.
            if(featuredFragment.themes.size() > 0) {
                msg.what = 1;
                msg.obj = featuredFragment.themes;
            } else {
                msg.what = -1;
            }
            featuredFragment.handler.sendMessage(msg);
       }
    }

}
