package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Tool that switches Wi-Fi on and off and redraws on WIFI_STATE_CHANGED_ACTION.
 */
public final class WifiTool extends NotificationTool {

	private WifiManager wifiManager;
	private IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
	private WifiStateReceiver stateReceiver = new WifiStateReceiver();

	public WifiTool(Context context) {
		super(context);
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	@Override
	public void performClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "wifi");
		wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
		this.refreshState();
	}

	@Override
	public void register() {
		context.registerReceiver(stateReceiver, this.filter);
		this.refreshState();
	}

	@Override
	public void unregister() {
		context.unregisterReceiver(stateReceiver);
	}

	void refreshState() {
		switch (wifiManager.getWifiState()) {
			case WifiManager.WIFI_STATE_ENABLED:
				this.setTextRes(R.string.notify_wifi_on);
				this.iconRes = R.drawable.tool_wifi_on;
				this.textColorRes = R.color.notify_txt_on_color;
				break;

			case WifiManager.WIFI_STATE_ENABLING:
				// the icon last tapped shows the opening frames until the state comes
				if (iconView != null) {
					iconView.setImageResource(R.drawable.frame_wifi);
					((AnimationDrawable) iconView.getDrawable()).start();
				}
				this.setTextRes(R.string.notify_wifi_opening);
				this.textColorRes = R.color.notify_txt_on_color;
				break;

			case WifiManager.WIFI_STATE_DISABLING:
				this.setTextRes(R.string.notify_wifi_closing);
				this.textColorRes = R.color.notify_txt_off_color;
				break;

			default:
				this.setTextRes(R.string.notify_wifi_off);
				this.iconRes = R.drawable.tool_wifi_off;
				this.textColorRes = R.color.notify_txt_off_color;
				break;
		}
		((AllToolsActivity) this.context).refreshTools();
	}

	@Override
	public void openSettings() {
		Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		context.startActivity(intent);
	}

	private final class WifiStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				WifiTool.this.refreshState();
			}
		}
	}
}
