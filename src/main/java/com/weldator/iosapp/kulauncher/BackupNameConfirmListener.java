/*
 * When OK is pressed in the file-name dialog, starts an ActivityPreference.ExportIconsTask with
 * the typed name.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.EditText;

final class BackupNameConfirmListener implements DialogInterface.OnClickListener {
	final BackupNameInputListener owner;
	final EditText input;

	BackupNameConfirmListener(BackupNameInputListener value, EditText text) {
		owner = value;
		input=text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The name is read only when OK is pressed and is passed on exactly as typed.
		new ActivityPreference.ExportIconsTask(owner.preference,input.getText().toString())
		.execute();
	}

}
