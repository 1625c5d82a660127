/*
 * Handles taps in the folder management list: row 0 opens ActivityAppManagement in mode 2 with
 * request code 1; other rows open it in mode 3 with request code 2 for the tapped folder.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityFolderManagement folder;

    FolderItemClickListener(ActivityFolderManagement activity) {
        folder = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position,
                                  long id) {
        if (position == 0) {
            Intent intent = new Intent(folder,
                    ActivityAppManagement.class);
            intent.putExtra("mode", 2);
            folder.startActivityForResult(intent, 1);
        } else {
            // Row 0 has no adapter entry, so adapter indices are shifted by one; the chosen folder
            // is handed over through the application's eventHandler field before the activity
            // starts.
            Folder f = (Folder) folder.adapter.getItem(position - 1);
            LauncherApplication app = (LauncherApplication) folder
                    .getApplication();
            app.eventHandler = f;

            Intent intent = new Intent(folder,
                    ActivityAppManagement.class);
            intent.putExtra("mode", 3);
            folder.startActivityForResult(intent, 2);
        }
    }
}
