/*
 * Refreshes whichever of the two adapters already exist when any broadcast reaches it. The null
 * checks cover adapters that have not been created yet.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class HiddenAppsReceiver extends BroadcastReceiver {
	final AppsToHidden activity;

	HiddenAppsReceiver(final AppsToHidden activity) {
		this.activity = activity;
	}

	public final void onReceive(Context context, Intent intent) {
		if (this.activity.hiddenAdapter != null) {
			this.activity.hiddenAdapter.notifyDataSetChanged();
		}
		if (this.activity.selectAdapter != null) {
			this.activity.selectAdapter.notifyDataSetChanged();
		}
	}

}
