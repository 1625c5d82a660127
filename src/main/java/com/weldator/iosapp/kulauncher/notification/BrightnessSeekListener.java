/*
 * Applies slider moves made by the user. The value is written to the system screen_brightness
 * setting, then applied to this window as a fraction of 255. Changes that do not come from the
 * user, such as setProgress in onResume, are ignored.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
	final AllToolsActivity activity;

	BrightnessSeekListener(final AllToolsActivity activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			Integer brightness = Integer.valueOf(seekBar.getProgress());
			// Values of 5 or less are raised to 5, so progress 3 writes 5 and sets the window to 5
			// / 255 ≈ 0.02.
			if (brightness.intValue() <= 0x5) {
				brightness = Integer.valueOf(0x5);
			}
			Context context = activity;
			// A failed write to the system setting is only printed, and the window brightness is
			// still applied below.
			try {
				Settings.System.putInt(context.getContentResolver(), "screen_brightness", brightness.intValue());
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Activity activity = (Activity) context;
			Window win = activity.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			float f = brightness.intValue() / 255f;

			if (f < 0) {
				lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			} else {
				lp.screenBrightness = f;
			}
			win.setAttributes(lp);
		}
	}
}
