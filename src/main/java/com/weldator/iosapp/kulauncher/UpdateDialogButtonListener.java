/*
 * Logs which button the user pressed in the agent's own update dialog during a manual check. Codes
 * 5, 6 and 7 map to the update, not-now and ignore events, and any other code returns without
 * logging. The downloaded flag is read at click time from the array that ManualUpdateListener
 * filled when the check result arrived.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;

import java.util.HashMap;
import java.util.Map;

final class UpdateDialogButtonListener implements UmengDialogButtonListener {
    final boolean[] downloaded;
    final Context context;

    UpdateDialogButtonListener(boolean[] downloaded, Context context) {
        this.downloaded = downloaded;
        this.context = context;
    }

    @Override
    public final void onClick(int status) {
        String eventKey = "";
        switch (status) {
            case 5:
                eventKey = "evt_update_dialog_click_update";
                break;
            case 6:
                eventKey = "evt_update_dialog_click_not_now";
                break;
            case 7:
                eventKey = "evt_update_dialog_click_ignore";
                break;
            default:
                return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("key_trigger_from", "val_trigger_from_manual");
        params.put("key_is_downloaded", String.valueOf(this.downloaded[0]));
        MobclickAgent.onEvent(this.context, eventKey, params);
    }
}
