/*
 * A quick-settings tile that toggles Bluetooth. It listens for adapter state and A2DP connection
 * broadcasts. refreshState maps the four adapter states to a label, icon and colour, then asks the
 * owning AllToolsActivity to redraw. When no adapter exists, a click does nothing and register
 * skips the initial refresh.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class BluetoothTool extends NotificationTool {

	private BluetoothAdapter adapter;
	private IntentFilter filter;
	private BluetoothStateReceiver stateReceiver;

	public BluetoothTool(Context context) {
		super(context);
		this.setTextRes(R.string.notify_bluetooth);
		// getDefaultAdapter returns null on a device without Bluetooth.
		adapter = BluetoothAdapter.getDefaultAdapter();
		this.stateReceiver = new BluetoothStateReceiver();
		this.filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
	}

	@Override
	public void performClick() {
		// The event is logged before the null check, so clicks are counted even without an
		// adapter.
		MobclickAgent.onEvent(context, "tools_clicked", "bluetooth");
		if (adapter == null) {
			return;
		}
		int state = adapter.getState();
		// A click reverses the current or pending direction: off and turning off call enable, on
		// and turning on call disable. Any other state is ignored.
		switch (state) {
			case BluetoothAdapter.STATE_OFF:
				adapter.enable();
				break;
			case BluetoothAdapter.STATE_ON:
				adapter.disable();
				break;
			case BluetoothAdapter.STATE_TURNING_OFF:
				adapter.enable();
				break;
			case BluetoothAdapter.STATE_TURNING_ON:
				adapter.disable();
				break;
		}
	}

	@Override
	public void register() {
		context.registerReceiver(stateReceiver, this.filter);
		if (this.adapter != null) {
			this.refreshState();
		}
	}

	@Override
	public void unregister() {
		context.unregisterReceiver(stateReceiver);
	}

	void refreshState() {
		int state = adapter.getState();
		switch (state) {
		/*
		 * The local Bluetooth adapter is off.
		 */
			case BluetoothAdapter.STATE_OFF:
				this.setTextRes(R.string.notify_bluetooth_off);
				this.iconRes = R.drawable.tool_bluetooth_off;
				this.textColorRes = R.color.notify_txt_off_color;
				break;

			/*
			 * The local Bluetooth adapter is on, and ready for use.
			 */
			case BluetoothAdapter.STATE_ON:
				this.setTextRes(R.string.notify_bluetooth_on);
				this.iconRes = R.drawable.tool_bluetooth_on;
				this.textColorRes = R.color.notify_txt_on_color;
				break;

			/*
			 * The local Bluetooth adapter is switching off, and Bluetooth
			 * connections are about to be shut down cleanly.
			 */
			case BluetoothAdapter.STATE_TURNING_OFF:
				// While turning off, only the text and colour change; the previous icon stays.
				this.setTextRes(R.string.notify_bluetooth_closing);
				this.textColorRes = R.color.notify_txt_off_color;
				break;

			/*
			 * The local Bluetooth adapter is switching on, and is not ready for
			 * use.
			 */
			case BluetoothAdapter.STATE_TURNING_ON:
				// The icon view is only set once ToolItemClickListener has passed it in. The frame
				// animation is shown directly on it and iconRes is left unchanged.
				if (iconView != null) {
					iconView.setImageResource(R.drawable.frame_bluetooth);
					AnimationDrawable blueAnimation = (AnimationDrawable) iconView.getDrawable();
					blueAnimation.start();
				}

				this.setTextRes(R.string.notify_bluetooth_opening);
				this.textColorRes = R.color.notify_txt_on_color;
				break;
		}
		((AllToolsActivity) this.context).refreshTools();
	}

	@Override
	public void openSettings() {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		context.startActivity(intent);
	}

	private final class BluetoothStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A2DP connection changes also trigger a refresh, although the label shown depends
			// only on the adapter state.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)
					|| BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
				BluetoothTool.this.refreshState();
			}
		}
	}
}
