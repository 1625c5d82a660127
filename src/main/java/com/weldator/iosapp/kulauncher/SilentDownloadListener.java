/*
 * Reports the end of a background download started by UmengUpdateHelper.silentUpdate. The start
 * and progress callbacks do nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;

import com.weldator.common.util.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;

import java.util.HashMap;
import java.util.Map;

final class SilentDownloadListener implements UmengDownloadListener {
    final Context context;

    SilentDownloadListener(Context context) {
        this.context = context;
    }

    @Override
    public final void OnDownloadStart() {
    }

    @Override
    public final void OnDownloadUpdate(int progress) {
    }

    @Override
    public final void OnDownloadEnd(int result, String file) {
        switch (result) {
            // Result 1 is logged as "download_success". Setting the stored check time to 0 makes
            // the next checkUpdateOncePerDay run at once. Because the package is then on disk,
            // AutoUpdateListener shows the dialog instead of downloading again.
            case 1:
                UmengUpdateHelper.resetUpdateTime(this.context);
                break;
            default:
                break;
        }
        Map<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("key_download_complete_status", UmengUpdateHelper.describeDownloadResult(result));
        eventParams.put("key_wifi_enable", String.valueOf(NetworkUtils.isWifiConnected(this.context)));
        MobclickAgent.onEventValue(this.context, "evt_silent_download_complete", eventParams, 0);
    }
}
