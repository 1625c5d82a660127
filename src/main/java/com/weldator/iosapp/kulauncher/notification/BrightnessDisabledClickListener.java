/*
 * Shows a warning when the brightness row is tapped while the slider is disabled.
 */
package com.weldator.iosapp.kulauncher.notification;

import android.view.View;
import android.widget.Toast;

import com.weldator.iosapp.kulauncher.R;

final class BrightnessDisabledClickListener implements View.OnClickListener {
	final AllToolsActivity activity;

	BrightnessDisabledClickListener(final AllToolsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!this.activity.brightnessSeek.isEnabled()) {
			long currentTime = System.currentTimeMillis();
			// Limits the toast to one per second: a tap 500 ms after the last toast is ignored.
			if (currentTime - this.activity.lastToastTime >= 1000) {
				this.activity.lastToastTime = currentTime;
				Toast.makeText(this.activity, R.string.notify_warn_close_bright,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
