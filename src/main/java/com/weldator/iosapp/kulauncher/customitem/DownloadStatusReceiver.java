/*
 * Broadcast receiver, one per tracked recommended item, that maps download broadcasts onto the
 * item's status and percent, picks a ring animation and redraws. Broadcasts for other package
 * names are ignored. Progress, status-query and paused replies fall through to a shared update at
 * the end. The network-check reply instead opens the download dialog or shows a toast and returns
 * early. All of the work runs while holding the item's monitor.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.weldator.recommend.DownloadingListener;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

final class DownloadStatusReceiver extends BroadcastReceiver {
    final RecommendItem item;

    DownloadStatusReceiver(RecommendItem recommendItem) {
        item = recommendItem;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Holding the item's lock keeps the status, percent and animation choice of one broadcast
        // together.
        synchronized (item) {
            String strPackageName = intent.getStringExtra("packagename");
            // Every registered receiver gets every matching broadcast, so this check keeps other
            // packages' updates away from this item.
            if (!strPackageName.equals(item.packageName))
                return;

            DownloadingListener.Status status = DownloadingListener.Status.Normal;
            int percent = 0;
            String action = intent.getAction();
            if (action.equals("com.weldator.iosapp.recommend_download_progress"))
            {
                status = DownloadingListener.Status.Downloading;
                percent = intent.getIntExtra("percentage", 0);
                // 100 percent means finished; the inner check limits the one-time work to the
                // first such broadcast, because the status becomes Downloaded right after.
                if (percent == 100)
                {
                    if (item.downloadStatus != DownloadingListener.Status.Downloaded) {
                        MobclickAgent.onEvent(item.context, "recommend_finish_download");
                        // Unregistering stops all later broadcasts to this item, and
                        // recommendstate 2 makes attachHome launch the installer instead of
                        // downloading.
                        item.context.unregisterReceiver(item.downloadReceiver);
                        item.downloadReceiver = null;
                        item.intent.putExtra("recommendstate", 2);
                        item.container.setShortcutIntent(item.itemId, item.intent);
                    }
                    status = DownloadingListener.Status.Downloaded;
                }
            }
            else if (action.equals("com.weldator.ioslauncher.STATUS_QUERY_RETURN"))
            {
                // Query reply: 0 means downloading, 1 (also the default when the extra is missing)
                // means paused, and any other value resets to Normal.
                int s = intent.getIntExtra("downloadingstatus", 1);
                switch (s)
                {
                    case 0:
                        status = DownloadingListener.Status.Downloading;
                        break;
                    case 1:
                        status = DownloadingListener.Status.Pausing;
                        break;
                    default:
                        status = DownloadingListener.Status.Normal;
                        break;
                }
                percent = intent.getIntExtra("percentage", 0);
            }
            else if (action.equals("com.weldator.ioslauncher.STATUS_PAUSED_RETURN"))
            {
                status = DownloadingListener.Status.Pausing;
                // The paused reply carries no percentage, so the last known one is kept.
                percent = item.downloadPercent;
            }
            else if (action.equals("recommend_ensure_network_return"))
            {
                boolean result = intent.getBooleanExtra("recommend_ensure_network_result", false);
                if (result)
                {
                    item.showDownloadDialog();
                }
                else
                {
                    Toast.makeText(item.context, R.string.network_not_avaliable, Toast.LENGTH_SHORT).show();
                }

                // Returning here leaves status, percent and animations untouched by the network
                // reply.
                return;
            }

            item.downloadPercent = percent;
            // Animations start only on a status change; a plain percent change just stores the
            // number and redraws.
            if (item.downloadStatus != status)
            {
                // While initialState holds, the sweep runs from 0, so drawProgressRing reveals the
                // overlay through a circle growing from the icon center.
                if (item.initialState)
                {
                    item.animateProgress(0);
                }
                else
                {
                    // Finishing sets initialState again and sweeps from 0.5, so the cleared circle
                    // starts at half the icon's half-diagonal and grows to uncover the icon.
                    if (percent == 100)
                    {
                        item.initialState = true;
                        item.animateProgress(0.5f);
                    }
                    else
                    {
                        // Entering Downloading shrinks the pause glyph from scale 1 to 0; any
                        // other new status grows it from 0 to 1.
                        if (status == DownloadingListener.Status.Downloading)
                        {
                            item.animateScale(1.0f, 0.0f);
                        }
                        else
                        {
                            item.animateScale(0.0f, 1.0f);
                        }
                    }
                }
            }
            // Stored only after the comparison above, so that comparison always sees the previous
            // status.
            item.downloadStatus = status;
            item.attachToHome();
        }
    }
}
