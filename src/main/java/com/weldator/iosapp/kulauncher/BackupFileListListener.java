/*
 * Handles a preference click by listing the backup files in the aiLauncher folder of external
 * storage and showing them in a dialog. Picking one hands the chosen file to
 * BackupFileSelectListener, which starts the import.
 */
package com.weldator.iosapp.kulauncher;

import android.app.AlertDialog;
import android.os.Environment;
import android.preference.Preference;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

final class BackupFileListListener implements Preference.OnPreferenceClickListener {
	final ActivityPreference preference;

	BackupFileListListener(ActivityPreference pre) {
		preference = pre;
	}

	@Override
	public final boolean onPreferenceClick(Preference paramPreference) {
		// 首先得到外部存储的路径
		File localFile1 = new File(Environment.getExternalStorageDirectory(),
				"aiLauncher");
		// If the path is missing or is not a directory, a short toast names the path and no dialog
		// appears; 0 is the Toast.LENGTH_SHORT duration.
		if (!localFile1.isDirectory()) {
			Toast.makeText(preference,
					String.format(preference
							.getString(R.string.message_cannot_read_dir),
							localFile1), 0).show();
			return true;
		} else {

			// 遍历文件得到FileLabel链表
			ArrayList<ActivityPreference.FileLabel> localArrayList = new ArrayList<ActivityPreference.FileLabel>();

			// listFiles returns null when the folder can't be read, and the check treats that like
			// an empty folder.
			File[] arrayOfFile = localFile1.listFiles();
			if (arrayOfFile != null && arrayOfFile.length > 0) {
				for (int i = 0; i < arrayOfFile.length; i++) {
					File localFile2 = arrayOfFile[i];
					String str = localFile2.getName();

					// Only names ending in .aiLauncher are offered; every other entry is skipped.
					if (str.endsWith(".aiLauncher")) {
						ActivityPreference.FileLabel fileLabel = new ActivityPreference.FileLabel(
								localFile2);
						localArrayList.add(fileLabel);
					}
				}
			}
			//列表
			ArrayAdapter<ActivityPreference.FileLabel> adapter = new ArrayAdapter<ActivityPreference.FileLabel>(preference,
					android.R.layout.select_dialog_item, localArrayList);
			// 显示列表适配器
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					preference);
					
			// The dialog is shown even when no backup was found, and then it lists nothing. The
			// adapter is passed on so the selected position can be mapped back to its FileLabel.
			localBuilder.setAdapter(adapter,
					new BackupFileSelectListener(this,adapter));
			localBuilder.show();
			return true;
		}
	}
}
