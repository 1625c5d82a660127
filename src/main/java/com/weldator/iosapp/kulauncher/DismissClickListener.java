/*
 * Click handler that dismisses the given workspace menu dialog, whichever view was clicked.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	public DismissClickListener(WorkspaceMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	private final WorkspaceMenuDialog dialog;

}
