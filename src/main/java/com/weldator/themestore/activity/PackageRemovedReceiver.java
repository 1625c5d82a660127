/*
 * Finishes LocalPreviewActivity when a package removal broadcast concerns the theme it is showing.
 */
package com.weldator.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class PackageRemovedReceiver extends BroadcastReceiver {
	final LocalPreviewActivity activity;

	PackageRemovedReceiver(LocalPreviewActivity localPreviewActivity) {
		this.activity = localPreviewActivity;
	}

	public final void onReceive(Context context, Intent intent) {
		// The scheme-specific part of a package: URI is the removed package's name.
		String rePackageName = intent.getData().getSchemeSpecificPart();
		// Read at broadcast time, so theme must already be set; onCreate assigns it before
		// registering this receiver.
		String packageName = this.activity.theme.getThemePkgName();
		// Close the preview unless a different, known package was removed
		if (rePackageName == null || rePackageName.equals("")
				|| packageName == null || packageName.equals("")
				|| packageName.equals(rePackageName)) {
			activity.finish();
		}
	}
}
