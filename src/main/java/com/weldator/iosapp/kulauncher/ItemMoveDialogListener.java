/*
 * Carries out the choice from an item's dialog in the folder management screen. Choice 0 swaps the
 * item with the one above, 1 with the one below, and 2 moves it out of the folder onto the home
 * screen. Each change refreshes the adapter and stores the new positions, and the result is 1, or
 * 2 when the folder is left empty and the activity finishes.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;

final class ItemMoveDialogListener implements DialogInterface.OnClickListener {
    final AppManagementItemClickListener callback;
    final int position;
    final AppInfo item;

    ItemMoveDialogListener(AppManagementItemClickListener callback, int position, AppInfo item) {
        this.callback = callback;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0: {
                // Move the item one place up.
                int idx = position - 2;
                if (idx > 0) {
                    AppInfo other = callback.activity.folder.getItem(idx - 1);
                    callback.activity.folder.items.set(idx - 1, item);
                    callback.activity.folder.items.set(idx, other);
                    callback.activity.appsAdapter.notifyDataSetChanged();
                    // Both items are written back so the stored order matches the swapped list.
                    callback.activity.db.setItemLocation(item, callback.activity.folder.id, idx - 1);
                    callback.activity.db.setItemLocation(other, callback.activity.folder.id, idx);
                    callback.activity.setResult(1);
                }
                break;
            }
            case 1: {
                // Move the item one place down.
                int idx = position - 2;
                // Only an item before the last can move down: with 5 items, index 4 stays put.
                if (idx < callback.activity.folder.getItemCount() - 1) {
                    AppInfo other = callback.activity.folder.getItem(idx + 1);
                    callback.activity.folder.items.set(idx + 1, item);
                    callback.activity.folder.items.set(idx, other);
                    callback.activity.appsAdapter.notifyDataSetChanged();
                    callback.activity.db.setItemLocation(item, callback.activity.folder.id, idx + 1);
                    callback.activity.db.setItemLocation(other, callback.activity.folder.id, idx);
                    callback.activity.setResult(1);
                }
                break;
            }
            case 2: {
                synchronized (callback.activity.folder.items) {
                    callback.activity.folder.items.remove(item);
                }
                callback.activity.appsAdapter.notifyDataSetChanged();
                // A folder id of -1 marks the item as outside any folder, matching the below-zero
                // check on the search locate path.
                callback.activity.db.setItemLocation(item, -1L, 0);
                callback.activity.home.addApp(item);
                if (callback.activity.folder.getItemCount() == 0) {
                    callback.activity.setResult(2);
                    callback.activity.finish();
                } else {
                    callback.activity.setResult(1);
                }
                break;
            }
        }
    }
}
