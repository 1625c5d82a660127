package com.weldator.recommend.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Pauses every running download (message 122 to the download service) when storage is ejected.
 */
public final class MediaEjectReceiver extends BroadcastReceiver {
    private final Handler handler;

    public MediaEjectReceiver(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        handler.sendEmptyMessage(122);
    }
}
