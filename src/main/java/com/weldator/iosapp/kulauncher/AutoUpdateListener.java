/*
 * Handles the result of the daily automatic update check started by
 * UmengUpdateHelper.checkUpdateOncePerDay. When an update is found, it shows the custom dialog if
 * the package is already on disk and otherwise starts a silent download. It then records the
 * check, clears the shared updateChecking flag and logs the outcome to analytics.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.weldator.common.util.StatUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.Map;

final class AutoUpdateListener implements UmengUpdateListener {
    final Context context;
    final UmengUpdateListener listener;

    AutoUpdateListener(Context context) {
        this.context = context;
        this.listener = null;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        Map<String, String> params;
        boolean isDownloaded;

        // Computed once, so the same value chooses the branch and is logged as key_is_downloaded.
        isDownloaded = UmengUpdateHelper.isDownloaded(this.context, updateInfo);
        // Status 0 is logged as "yes" (update found) and 1 as "no". Other statuses, such as no
        // wifi or timeout, skip markUpdateTime, so the next call to checkUpdateOncePerDay checks
        // again instead of waiting a day.
        switch (updateStatus) {
            case 0:
                if (isDownloaded) {
                    UmengUpdateHelper.showUpdateDialog(this.context, updateInfo);
                    UmengUpdateHelper.markUpdateTime(this.context);
                    UmengUpdateHelper.saveHasUpdate(this.context, updateInfo.hasUpdate);
                } else {
                    UmengUpdateHelper.silentUpdate(this.context);
                    UmengUpdateHelper.markUpdateTime(this.context);
                    UmengUpdateHelper.saveHasUpdate(this.context, updateInfo.hasUpdate);
                }
                break;
            case 1:
                UmengUpdateHelper.markUpdateTime(this.context);
                UmengUpdateHelper.saveHasUpdate(this.context, updateInfo.hasUpdate);
                break;
            default:
                break;
        }
        if (this.listener != null) {
            this.listener.onUpdateReturned(updateStatus, updateInfo);
        }
        // Cleared for every status. While the flag stays true, checkUpdateOncePerDay refuses every
        // later check.
        UmengUpdateHelper.updateChecking = false;

        params = StatUtils.createBaseParams(this.context);
        params.put("key_trigger_from", "val_trigger_from_auto");
        params.put("key_check_result", UmengUpdateHelper.describeCheckResult(updateStatus));
        params.put("key_is_downloaded", String.valueOf(isDownloaded));
        MobclickAgent.onEventValue(this.context, "evt_check_update", params, 0);
    }

}
