/*
 * Reads the screen brightness mode and level from system settings, falling back to 0 for the mode
 * and 255 for the level when the setting is missing or the read throws.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.content.Context;
import android.provider.Settings;

public final class BrightnessSettings {
	public static int getBrightnessMode(Context context) {

		int brightness;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
		} catch (Exception e) {

			brightness = 0;
		}

		return brightness;
	}

	public static int getBrightness(Context context) {

		int currentBrightness;
		try {
			currentBrightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {

			currentBrightness = 255;
		}

		return currentBrightness;
	}
}
