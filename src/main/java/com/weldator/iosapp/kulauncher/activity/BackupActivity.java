/*
 * Shows the backup settings screen, with three rows for backing up, restoring and resetting to
 * default, each opening a ConfirmDialog that carries a distinct code (0, 1 or 2). In onCreate the
 * backup row's subtitle comes from the state of the backup file, and the restore row is greyed out
 * and made unclickable when that state reads as no backup. A broadcast receiver built with this
 * activity is registered in onCreate for an update action and unregistered in onDestroy.
 */
package com.weldator.iosapp.kulauncher.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.weldator.common.click.BaseActivity;
import com.weldator.common.view.CommonSecondItemLayout;
import com.weldator.common.view.CommonTitleBar;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BackupActivity extends BaseActivity implements View.OnClickListener {
    private CommonTitleBar titleBar;
    CommonSecondItemLayout backupItem, restoreItem;
    private CommonSecondItemLayout defaultItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_activity);

        titleBar = super.titleBar;
        titleBar.setTitleText(R.string.backup_setting);

        backupItem = (CommonSecondItemLayout) findViewById(R.id.data_backup_layout);
        backupItem.setOnClickListener(this);
        restoreItem = (CommonSecondItemLayout) findViewById(R.id.data_restroe_layout);
        restoreItem.setOnClickListener(this);
        defaultItem = (CommonSecondItemLayout) findViewById(R.id.data_default_layout);
        defaultItem.setOnClickListener(this);

        String describe = describeLastBackup();
        backupItem.setSubTitleText(describe);
        // The restore row is disabled by comparing the subtitle with the no_backup text, so this
        // works only while describeLastBackup returns exactly that resource string when no file
        // exists. The row is only ever disabled here, never re-enabled.
        if (describe.equals(getResources().getString(R.string.no_backup))) {
            restoreItem.setClickable(false);
            restoreItem.setTitleTextColer(getResources().getColor(R.color.mysettings_item_disable_textcolor));
            restoreItem.setSubTitleColer(getResources().getColor(R.color.mysettings_item_disable_textcolor));
        }

        IntentFilter filter = new IntentFilter("com.weldator.iosapp.kulauncher.activity.backup_updata");
        // The three-argument registerReceiver overload with flags exists from API 26;
        // RECEIVER_NOT_EXPORTED keeps the receiver from taking broadcasts sent by other apps.
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(backupReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(backupReceiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        // The last argument tells ConfirmDialog which action is confirmed: 0 backup, 1 restore, 2
        // default. Each message has the launcher_app_name text formatted into it.
        if (v == backupItem) {
            new ConfirmDialog(
                    this,
                    getString(R.string.data_backup),
                    getString(R.string.backup_text,
                            getString(R.string.launcher_app_name)),
                    0).show();
        } else if (v == restoreItem) {
            new ConfirmDialog(
                    this,
                    getString(R.string.data_restroe),
                    getString(R.string.restore_text,
                            getString(R.string.launcher_app_name)),
                    1).show();
        } else if (v == defaultItem) {
            new ConfirmDialog(
                    this,
                    getString(R.string.backup_default),
                    getString(R.string.default_text,
                            getString(R.string.launcher_app_name)),
                    2).show();
        }
    }

    /**
     * Builds the subtitle from the backup file at weldator_ioslauncher/databases/ plus launcherType
     * under external storage. A missing or empty file counts as no backup. Otherwise the result is
     * the recent_backup text followed by the file's modification time as yyyy-MM-dd HH:mm:ss.
     */
    final String describeLastBackup() {
        String describe;
        String backup = "weldator_ioslauncher/databases/";

        // The path is resolved against the external storage root, giving
        // root/weldator_ioslauncher/databases/ followed by LauncherApplication.LAUNCHER_DB.
        File file = new File(Environment.getExternalStorageDirectory(), backup
                + LauncherApplication.LAUNCHER_DB);
        if (file.exists() && file.length() > 0) {
            long lastModified = file.lastModified();
            // The time is formatted in the device's default locale and time zone.
            SimpleDateFormat smd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = new Date(lastModified);
            String lastdate = smd.format(d);
            describe = getResources().getString(R.string.recent_backup)
                    + lastdate;
        } else {
            describe = getResources().getString(R.string.no_backup);
        }
        return describe;
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when onCreate
     * registers it.
     */
    private final BroadcastReceiver backupReceiver = new BackupStatusReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(backupReceiver);
    }
}
