/*
 * Shows and toggles the accelerometer auto-rotate setting as one tool tile. performClick reads the
 * setting, writes the opposite value, notifies that setting's URI and redraws. refresh() maps the
 * current setting to a label, an icon and a colour and asks the hosting AllToolsActivity to
 * redraw. register() draws once from the current setting.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class RotationTool extends NotificationTool {
	private final class RotationObserver extends ContentObserver {
		ContentResolver resolver;

		public RotationObserver(Handler handler) {
			super(handler);
			resolver = context.getContentResolver();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refresh();
		}
	}

	private RotationObserver observer = new RotationObserver(new Handler());

	public RotationTool(Context context) {
		super(context);
	}

	@Override

	public void performClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "rotate");
		// Any value other than 1 counts as off, including the 0 that getRotationMode returns when
		// the setting is missing, so a click from that state turns rotation on.
		if (ROTATION_MODE_ON == getRotationMode(context)) {
			setRotationMode(context.getContentResolver(), ROTATION_MODE_OFF);
			textColorRes = R.color.notify_txt_off_color;
		} else {
			setRotationMode(context.getContentResolver(), ROTATION_MODE_ON);
			textColorRes = R.color.notify_txt_on_color;
		}
		refresh();
	}

	@Override
	public void register() {
		refresh();
	}

	@Override
	public void unregister() {
	}

	void refresh() {
		if (ROTATION_MODE_ON == getRotationMode(context)) {
			setTextRes(R.string.notify_rotate_on);
			iconRes = R.drawable.tool_rotate_on;
			textColorRes = R.color.notify_txt_on_color;
		} else {
			setTextRes(R.string.notify_rotate_off);
			iconRes = R.drawable.tool_rotate_off;
			textColorRes = R.color.notify_txt_off_color;
		}
		((AllToolsActivity) context).refreshTools();
	}

	private static final int ROTATION_MODE_ON = 1;
	private static final int ROTATION_MODE_OFF = 0;

	private static int getRotationMode(Context context) {
		// Stays 0, drawn as off, when the setting does not exist.
		int value = 0;
		try {
			value = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Writes under the literal key "accelerometer_rotation", which is the value of
	 * Settings.System.ACCELEROMETER_ROTATION that getRotationMode reads.
	 */
	private static void setRotationMode(ContentResolver resolver,int value) {
		final Uri uri = Settings.System.getUriFor("accelerometer_rotation");
		// Without permission to write system settings, putInt throws, and the exception leaves
		// performClick before refresh() runs.
		Settings.System.putInt(resolver, "accelerometer_rotation", value);

		// Notify observers of the setting
		resolver.notifyChange(uri, null);
	}

	@Override
	public void openSettings() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DisplaySettings"));
		intent.setAction("android.intent.action.VIEW");
		context.startActivity(intent);
	}
}
