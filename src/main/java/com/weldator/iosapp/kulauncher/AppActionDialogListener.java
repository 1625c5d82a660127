/*
 * Handles a choice from an item's action dialog: index 0 picks a new icon, 1 opens the rename
 * dialog and 2 resets the icon, each for the stored item on the owner's activity.
 */
package com.weldator.iosapp.kulauncher;

import android.content.DialogInterface;

final class AppActionDialogListener implements DialogInterface.OnClickListener {
    final AppManagementItemClickListener owner;
    final AppInfo item;

    AppActionDialogListener(AppManagementItemClickListener owner, AppInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other value, such as a negative DialogInterface button constant, falls through and
        // does nothing.
        switch (which) {
        case 0:
            ActivityAppManagement.pickIcon(owner.activity, item);
            break;
        case 1:
            ActivityAppManagement.showRenameDialog(owner.activity, item);
            break;
        case 2:
            ActivityAppManagement.resetIcon(owner.activity, item);
            break;
        }
    }
}
