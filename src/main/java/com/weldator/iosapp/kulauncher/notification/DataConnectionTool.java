/*
 * Shows and toggles mobile data through BackgroundService as one tool tile. performClick switches
 * data off directly, or starts a connecting animation and switches it on. The tile is then redrawn
 * by refresh() when a "com.weldator.notify.data.state" broadcast reaches the receiver that
 * register() installs. lastState and connecting decide whether refresh() redraws, and each redraw
 * calls back into the hosting AllToolsActivity.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;

import com.weldator.iosapp.kulauncher.BackgroundService;
import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class DataConnectionTool extends NotificationTool {

    private final class DataStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.weldator.notify.data.state".equals(action)) {
                refresh();
            }
        }
    }

    private DataStateReceiver observer = new DataStateReceiver();

    /**
     * -1 means never drawn, so the first refresh() always redraws; after that it holds 1 for on
     * and 0 for off.
     */
    int lastState = -1;

    public DataConnectionTool(Context context) {
        super(context);
    }

    @Override
    public void performClick() {
        // Clicks are ignored while a connect is pending. The next refresh() clears the flag and
        // redraws, whether or not the state changed.
        if (!connecting) {
            MobclickAgent.onEvent(context, "tools_clicked", "dataconnection");

            if (BackgroundService.isMobileDataOn()) {
                BackgroundService.setMobileDataEnabled(false);
            } else {
                connecting = true;
                // The animation is put on the view directly rather than through iconRes, so it
                // shows at once without a full redraw.
                iconView.setImageResource(R.drawable.frame_mobile_data);
                ((AnimationDrawable) iconView.getDrawable()).start();

                BackgroundService.setMobileDataEnabled(true);

            }
        }
    }

    /**
     * Set only in performClick when turning data on, and cleared by the next redraw in refresh().
     */
    boolean connecting = false;

    private IntentFilter filter = new IntentFilter("com.weldator.notify.data.state");

    @Override
    public void register() {
        // Not exported, so only broadcasts sent by this app reach the receiver.
        context.registerReceiver(observer, filter, Context.RECEIVER_NOT_EXPORTED);
        refresh();
    }

    @Override
    public void unregister() {
        context.unregisterReceiver(observer);
    }

    final void refresh() {
        boolean isOn = BackgroundService.isMobileDataOn();
        int currentState = isOn ? 1 : 0;
        // Redraws only on a change or while a connect is pending, so repeated broadcasts with the
        // same state don't call refreshTools().
        if (lastState == -1 || lastState != currentState || connecting) {
            lastState = currentState;

            setTextRes(isOn ? R.string.notify_connection_on : R.string.notify_connection_off);
            iconRes = isOn ? R.drawable.tool_cellular_on : R.drawable.tool_cellular_off;
            textColorRes = isOn ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
            ((AllToolsActivity) context).refreshTools();

            connecting = false;
        }
    }

    @Override
    public void openSettings() {
        Intent openSettings = new Intent("android.settings.DATA_ROAMING_SETTINGS");
        context.startActivity(openSettings);
    }
}
