/*
 * Receives the result of a user-started check from UmengUpdateHelper.checkUpdateManually. It
 * passes the result to the caller's listener first. It then stores whether the package is on disk
 * in the one-element array it shares with UpdateDialogButtonListener, so later button events
 * report the same value, and logs the check as a manual trigger.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.weldator.common.util.StatUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

final class ManualUpdateListener implements UmengUpdateListener {
    final UmengUpdateListener listener;
    final boolean[] downloaded;
    final Context context;

    ManualUpdateListener(UmengUpdateListener listener, boolean[] downloaded, Context context) {
        this.listener = listener;
        this.downloaded = downloaded;
        this.context = context;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (this.listener != null) {
            this.listener.onUpdateReturned(updateStatus, updateInfo);
        }
        this.downloaded[0] = UmengUpdateHelper.isDownloaded(this.context, updateInfo);
        Map<String, String> eventParams = StatUtils.createBaseParams(this.context);
        eventParams.put("key_trigger_from", "val_trigger_from_manual");
        eventParams.put("key_check_result", UmengUpdateHelper.describeCheckResult(updateStatus));
        eventParams.put("key_is_downloaded", String.valueOf(this.downloaded[0]));
        MobclickAgent.onEvent(this.context, "evt_check_update_manual", eventParams);
    }
}
