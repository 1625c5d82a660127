/*
 * Shows and toggles the system screen-brightness mode as one tool tile. performClick flips the
 * stored mode between automatic and manual, writes it to system settings and redraws. Once
 * register() has run, a content observer rereads the mode whenever the brightness or
 * brightness-mode setting changes. Every redraw goes through refresh(), which maps brightnessMode
 * to an icon, a label and a colour and then asks the hosting AllToolsActivity to redraw, so the
 * context must be that activity.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;

import com.weldator.iosapp.kulauncher.R;

public final class AutoBrightnessTool extends NotificationTool {

	
	/**
	 * Last known SCREEN_BRIGHTNESS_MODE value, read by register() and by the observer. Any value
	 * other than automatic is drawn as off, so the initial 0 shows the off state until the setting
	 * is read.
	 */
	private int brightnessMode = 0;
	private PowerManager powerManager;
	
	public AutoBrightnessTool(Context context) {
		super(context);
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		refresh();
	}
	
	private final class BrightnessObserver extends ContentObserver {
		ContentResolver resolver;
		
		public BrightnessObserver(Handler handler) {
			super(handler);
			resolver = context.getContentResolver();
		}
		
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			brightnessMode = BrightnessSettings.getBrightnessMode(context);
			refresh();
		}
	}
	
	/**
	 * The Handler is created with no looper argument, so it binds to the constructing thread, and
	 * onChange with its refresh() runs on that thread.
	 */
	private BrightnessObserver observer = new BrightnessObserver(new Handler());
	
	@Override
	public void performClick() {
		if (brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL;
		} else {
			brightnessMode = Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		}
		// If writing the setting throws, for example a SecurityException without permission to
		// change system settings, the mode is reread. The tile then shows the real setting rather
		// than the attempted one.
		try {
			Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, brightnessMode);
			// While the observer is registered, this notification also reaches it, which rereads
			// the mode and refreshes a second time.
			Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
			context.getContentResolver().notifyChange(uri, null);
		} catch (Exception e) {
			brightnessMode = BrightnessSettings.getBrightnessMode(context);
			e.printStackTrace();
		}
		refresh();
	}
	
	@Override
	public void register() {
		// Both URIs go to the same observer. The mode is read right after registering so the tile
		// starts from the current setting.
		observer.resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), false, observer);
    	observer.resolver.registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE), false, observer);
    	brightnessMode = BrightnessSettings.getBrightnessMode(context);
    	refresh();
	}
	
	@Override
	public void unregister() {
		// One call detaches the observer from both URIs it was registered for.
		observer.resolver.unregisterContentObserver(observer);
	}

	@SuppressWarnings({ "deprecation" })
	void refresh() {
		boolean isAuto = brightnessMode==Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? true : false;
		iconRes = isAuto ? R.drawable.tool_brightness_auto : R.drawable.tool_brightness_auto_off;
		setTextRes(isAuto ? R.string.notify_auto_brightness_on : R.string.notify_auto_brightness_off);
		textColorRes = isAuto ? R.color.notify_txt_on_color : R.color.notify_txt_off_color;
		((AllToolsActivity) context).refreshTools();
	}
	
	@Override
	public void openSettings() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.DisplaySettings"));
		intent.setAction("android.intent.action.VIEW");
		context.startActivity(intent);
	}
}
