package com.weldator.iosapp.kulauncher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldator.common.click.BaseActivity;
import com.weldator.common.view.CommonItemLayout;
import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.dialog.SingleChoiceDialog;

/**
 * The ongoing notification: on or off, and its style (0 the tools, 1 the weather and search).
 * BackgroundService shows it, takes it away and rebuilds it in a new style.
 */
public class NotificationSettingsActivity extends BaseActivity implements CommonItemLayout.ItemCheckedListener,
        View.OnClickListener, SingleChoiceDialog.OnChoiceSelectedListener {
    private CommonItemLayout toggleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings);
        titleBar.setTitleText(R.string.notification_settings);
        toggleLayout = (CommonItemLayout) findViewById(R.id.notification_toggle_layout);
        toggleLayout.setChecked(PreferenceUtil.isNotificationEnabled(this));
        toggleLayout.setOnCheckedChangeListener(this);
        findViewById(R.id.notification_style_layout).setOnClickListener(this);
    }

    @Override
    public void onItemChecked(CommonItemLayout v, boolean isChecked) {
        PreferenceUtil.setNotificationEnabled(this, isChecked);
        if (isChecked) {
            Intent intent = new Intent(this, BackgroundService.class);
            intent.putExtra("control", "startNotification");
            startService(intent);
        } else {
            Intent intent = new Intent("com_weldator_action_cancel_notification");
            intent.putExtra("notification_command", 0);
            sendBroadcast(intent.setPackage(getPackageName()));
        }
    }

    @Override
    public void onClick(View v) {
        new SingleChoiceDialog(this, getString(R.string.notification_style), PreferenceUtil.getInt(this, "conf_notification_style", 0),
                getResources().getStringArray(R.array.notification_styles), 9, this).show();
    }

    @Override
    public void onItemSelected(int mode, int which) {
        PreferenceUtil.putInt(this, "conf_notification_style", which);
        sendBroadcast(new Intent("com_weldator_action_restart_notification").setPackage(getPackageName()));
    }
}
