/*
 * Drops the pending choices when the hide-apps dialog is cancelled by clearing the candidate list
 * and the selection, without touching the launcher.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.DialogInterface;

final class CancelHiddenChangesListener implements DialogInterface.OnClickListener {
	final AppsToHidden activity;

	CancelHiddenChangesListener(final AppsToHidden activity) {

		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		this.activity.selectableApps.clear();
		AppsToHidden.clearSelection(this.activity);
	}

}
