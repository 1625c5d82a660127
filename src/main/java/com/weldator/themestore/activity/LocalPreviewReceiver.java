/*
 * Closes a LocalPreviewActivity in response to a package broadcast, by comparing the broadcast's
 * package name with the package name of the activity's theme.
 */
package com.weldator.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

final class LocalPreviewReceiver extends BroadcastReceiver {
    
    final LocalPreviewActivity activity;

    LocalPreviewReceiver(LocalPreviewActivity localpreviewactivity) {
       super();
       activity = localpreviewactivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Uri uri = intent.getData();
        String pkg = uri.getSchemeSpecificPart();
        String name =  activity.theme.getThemePkgName();
        // The activity finishes when either name is null or empty, or when the two names match;
        // only a non-empty package that differs from the theme's keeps the preview open.
        if (pkg == null || pkg.equals("") || name == null || 
                name.equals("") || name.equals(pkg)) {
            activity.finish();
        }
    }
}
