/*
 * A quick-settings tile for airplane mode. register subscribes to airplane-mode change broadcasts
 * and refreshes at once. refreshState reads the system setting, picks the icon, label and colour,
 * then asks the owning AllToolsActivity to redraw, so the context must be that activity. A click
 * only opens the system airplane-mode settings and logs an analytics event.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class AirplaneModeTool extends NotificationTool {

	private AirplaneModeReceiver airplaneReceiver = new AirplaneModeReceiver();

	private IntentFilter filter = new IntentFilter();

	public AirplaneModeTool(Context context) {
		super(context);
		this.filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	}

	/*
	 * Opens the system settings screen for airplane mode.
	 * 
	 * (non-Javadoc)
	 * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#performClick()
	 */
	@Override
	public void performClick() {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		context.startActivity(intent);
		MobclickAgent.onEvent(context, "tools_clicked", "airplane");
	}

	/*
	 * (non-Javadoc)
	 * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#register()
	 */
	@Override
	public void register() {
		context.registerReceiver(airplaneReceiver, this.filter);
		// Refreshing right after registering catches any change made while the tile was not
		// listening.
		this.refreshState();
	}

	/*
	 * (non-Javadoc)
	 * @see com.weldator.iosapp.kulauncher.notification.NotificationTool#unregister()
	 */
	@Override
	public void unregister() {
		// Must be paired with register, because unregistering a receiver that is not registered
		// throws.
		context.unregisterReceiver(airplaneReceiver);
	}

	private boolean isAirplaneModeOn() {
		// The setting is 1 when airplane mode is on. A missing setting reads as the default 0,
		// which is off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	}

	public void refreshState() {
		this.iconRes = isAirplaneModeOn() ? R.drawable.tool_airmode_on : R.drawable.tool_airmode_off;
		this.setTextRes(isAirplaneModeOn() ? R.string.notify_air_on : R.string.notify_air_off);
		this.textColorRes = isAirplaneModeOn() ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) this.context).refreshTools();
	}

	private final class AirplaneModeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Other actions are ignored, although the filter only admits this one.
			if (Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {
				refreshState();
			}
		}

	}

	@Override
	public void openSettings() {
		Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
		context.startActivity(intent);
	}
}
