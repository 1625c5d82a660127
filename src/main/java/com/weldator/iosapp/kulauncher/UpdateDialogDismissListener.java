/*
 * Carries out the custom dialog's choice once the dialog closes, reading the code
 * UpdateDialogClickListener left in the shared array. Code 5 installs the package if a file was
 * found and otherwise starts a download. Code 6 only logs, and code 7 marks the version as
 * ignored, so showUpdateDialog only logs it next time. Every dismissal logs an event tagged as an
 * automatic trigger.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class UpdateDialogDismissListener implements DialogInterface.OnDismissListener {
    final int[] action;
    final File file;
    final Context context;
    final UpdateResponse response;
    final boolean isDownloaded;

    UpdateDialogDismissListener(int[] action, File file, Context context, UpdateResponse response, boolean isDownloaded) {
        this.action = action;
        this.file = file;
        this.context = context;
        this.response = response;
        this.isDownloaded = isDownloaded;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        String eventKey = "";
        switch (this.action[0]) {
            case 5:
                // Uses the file handle captured when the dialog was built, not a fresh lookup.
                if (this.file == null) {
                    UmengUpdateAgent.startDownload(this.context, this.response);
                } else {
                    UmengUpdateAgent.startInstall(this.context, this.file);
                }
                eventKey = "evt_update_dialog_click_update";
                break;
            case 6:
                eventKey = "evt_update_dialog_click_not_now";
                break;
            case 7:
                UmengUpdateAgent.ignoreUpdate(this.context, this.response);
                eventKey = "evt_update_dialog_click_ignore";
                break;
        }
        Map<String, String> data = new HashMap<String, String>();
        data.put("key_trigger_from", "val_trigger_from_auto");
        data.put("key_is_downloaded", String.valueOf(this.isDownloaded));
        MobclickAgent.onEvent(this.context, eventKey, data);
    }
}
