/*
 * Asks for a backup file name in a dialog with a text field. OK hands the field to
 * BackupNameConfirmListener, which starts the export.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.EditText;

// 输入备份文件名
final class BackupNameInputListener implements Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	BackupNameInputListener(ActivityPreference preference2) {
		preference = preference2;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference) {
		EditText localEditText = new EditText(preference);
		AlertDialog.Builder localOnClickListener = new AlertDialog.Builder(
				preference);
		localOnClickListener.setTitle(R.string.message_input_filename);
		localOnClickListener.setView(localEditText);
		// Cancel gets no listener, so it only closes the dialog.
		localOnClickListener.setNegativeButton(android.R.string.cancel, null);
		// The listener keeps the EditText itself, so it reads whatever text the field holds at the
		// moment OK is tapped.
		localOnClickListener.setPositiveButton(android.R.string.ok,
				new BackupNameConfirmListener(this,localEditText));
		localOnClickListener.show();
		return true;
	}
}
