/*
 * Starts an icon import from the backup file the user picked in the list dialog built by
 * BackupFileListListener.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;

final class BackupFileSelectListener implements DialogInterface.OnClickListener {
	final BackupFileListListener owner;
	final ArrayAdapter<ActivityPreference.FileLabel> adapter;

	BackupFileSelectListener(BackupFileListListener filelist,
			ArrayAdapter<ActivityPreference.FileLabel> adapterValue) {
		owner = filelist;
		adapter=adapterValue;
	}
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		 // paramInt is the tapped row's position, which indexes the same adapter the dialog was
		 // built from.
		 ActivityPreference.FileLabel localFileLabel = (ActivityPreference.FileLabel)adapter.getItem(paramInt);
		 ActivityPreference preference=owner.preference;
		// The import runs as an ActivityPreference.ImportIconsTask bound to the preference
		// activity.
		new ActivityPreference.ImportIconsTask(preference, localFileLabel.file)
			.execute();
	}
}
