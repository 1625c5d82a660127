package com.weldator.recommend.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldator.recommend.download.util.DownloadUtils;

/**
 * Pauses every running download (message 120 to the download service) when the network is lost.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {
    private final Handler handler;

    public ConnectivityReceiver(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (DownloadUtils.getNetworkType(context) == -1) {
            handler.sendEmptyMessage(120);
        }
    }
}
