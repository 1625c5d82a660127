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
            title = null;
        }
        if (item instanceof ShortcutInfo) {
            if (title != null) {
                ShortcutInfo ii = (ShortcutInfo)item;
                ComponentStore db = activity.db;
                final long id = ii.id;

                final ComponentStore.Record o = db.findRecord(id);
                if (o != null) {
                    o.title = title;

                    db.runAsync(new UpdateTitleTask(db, title, id));
                }
            }
        } else {
            activity.db.updateTitle(item.getPackageName(), item.getClassName(), title);
        }
        item.setTitle(title);
        activity.appsAdapter.notifyDataSetChanged();
        activity.home.refreshItem(item);
    }
}
