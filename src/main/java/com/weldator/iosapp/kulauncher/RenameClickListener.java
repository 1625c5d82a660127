package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;
import android.widget.EditText;

final class RenameClickListener implements DialogInterface.OnClickListener {
	final ActivityAppManagement activity;
	final EditText nameField;
	final AppInfo item;

    RenameClickListener(ActivityAppManagement a, EditText edit,
    			AppInfo i) {
    	activity = a;
    	nameField = edit;
    	item = i;
    }
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
        String title = nameField.getText().toString().trim();
        if (title.length() == 0) {
            if (item instanceof Folder) {
                return;
            }
            title = null;
        }
        if (item instanceof LauncherItem) {
            if (title != null) {
                LauncherItem ii = (LauncherItem)item;
                LauncherDatabase db = activity.db;
                final long id = ii.itemId;

                final LauncherDatabase.ShortcutRecord o = db.findShortcutRecord(id);
                if (o != null) {
                    o.title = title;

                    db.enqueueTask(new ShortcutTitleUpdater(db, title, id));
                }
            }
        } else if (item instanceof Folder) {
            activity.db.renameFolder((Folder) item, title);
        } else {
            activity.db.setAppTitle(item.getPackageName(), item.getClassName(), title);
        }
        item.setTitle(title);
        activity.appsAdapter.notifyDataSetChanged();
        activity.home.updateItem(item);
    }
}
