/*
 * Handles clicks on all four buttons of the custom update dialog. OK records 5 and ignore records
 * 7 in the shared action array, then the dialog is dismissed so the dismiss listener can act on
 * that code. Cancel and close leave the preset code, unless the flag array is true, in which case
 * they also record 7.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Dialog;
import android.view.View;

final class UpdateDialogClickListener implements View.OnClickListener {
    final int[] action;
    final boolean[] downloaded;
    final Dialog dialog;

    UpdateDialogClickListener(int[] action, boolean[] downloaded, Dialog dialog) {
        this.action = action;
        this.downloaded = downloaded;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (R.id.umeng_update_id_ok == v.getId()) {
            this.action[0] = 5;
        } else if (R.id.umeng_update_id_ignore == v.getId()) {
            this.action[0] = 7;
        } else if (this.downloaded[0]) {
            this.action[0] = 7;
        }
        new StringBuilder("Dialog-Dismiss:").append(v.getId());
        this.dialog.dismiss();
    }
}
