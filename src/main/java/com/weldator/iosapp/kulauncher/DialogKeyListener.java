/*
 * Closes the workspace menu dialog as soon as the menu or back key goes down.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {
	public DialogKeyListener(WorkspaceMenuDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialoginterface, int keycode,
			KeyEvent event) {
		if ((keycode == KeyEvent.KEYCODE_MENU || keycode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			dialoginterface.dismiss();
		}
		// Returning false leaves the key event unconsumed, so the dialog's own key handling still
		// runs after the dismiss.
		return false;
	}

	private final WorkspaceMenuDialog dialog;

}
