package com.weldator.iosapp.kulauncher.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

/**
 * A backup was written: the backup row shows its time, and the restore row works again.
 */
final class BackupStatusReceiver extends BroadcastReceiver {
    final BackupActivity activity;

    BackupStatusReceiver(BackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.backupItem.setSubTitleText(activity.describeLastBackup());
        activity.restoreItem.setClickable(true);
        activity.restoreItem.setTitleTextColer(Color.BLACK);
        activity.restoreItem.setSubTitleColer(Color.GRAY);
    }
}
