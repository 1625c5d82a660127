/*
 * A 30-second countdown shown while pattern input is locked. Each tick shows the remaining
 * seconds, and when it finishes the view is enabled again and the failure count is reset.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

import android.graphics.Color;
import android.os.CountDownTimer;

import com.weldator.iosapp.kulauncher.R;

final class LockoutTimer extends CountDownTimer {
	final LockoutRunnable owner;

	LockoutTimer(final LockoutRunnable owner) {
		super(30001, 1000);
		this.owner = owner;
	}

	public final void onTick(long millisUntilFinished) {
		// With 30001 ms left this gives 30001 / 1000 - 1 = 29. Once less than 2000 ms remain it
		// reaches 0, and the normal prompt in white is restored.
		int num = (int) (millisUntilFinished / 1000) - 1;
		if (num > 0) {
			String errorTxt = String.format(owner.activity.getResources()
					.getString(R.string.gesture_password_error_retry_limit),
					num);
			owner.activity.messageView.setText(errorTxt);
		} else {
			owner.activity.messageView.setText(R.string.apps_hidden_input_password);
			owner.activity.messageView.setTextColor(Color.WHITE);
		}
	}

	public final void onFinish() {
		owner.activity.lockPatternView.setEnabled(true);
		AppsHiddenUnlockGestureActivity.resetFailedAttempts(owner.activity);
	}
}
