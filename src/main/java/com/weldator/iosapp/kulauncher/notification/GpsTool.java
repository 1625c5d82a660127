/*
 * Shows the GPS provider state as one tool tile, and on a click opens the system location settings
 * instead of switching GPS itself. The label, icon and colour are set only in register(), with no
 * listener, so they reflect the state at the time of registration.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.analytics.MobclickAgent;

public final class GpsTool extends NotificationTool {
	public GpsTool(Context context) {
		super(context);
	}
	
	private static boolean isGpsEnabled(Context context) {
		return Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER);
	}
	
	@Override
	public void performClick() {
		MobclickAgent.onEvent(context, "tools_clicked", "gps");
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

	@Override
	public void register() {
		// The provider state is queried separately for the label, the icon and the colour, and
		// each call reads the setting afresh.
		setTextRes(isGpsEnabled(context) ? R.string.notify_gps_on : R.string.notify_gps_off);
		iconRes = isGpsEnabled(context) ? R.drawable.tool_locate_on : R.drawable.tool_locate_off;
		textColorRes = isGpsEnabled(context) ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
	}

	@Override
	public void unregister() {
	}
	
	@Override
	public void openSettings() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
	}

	
}
