package com.weldator.iosapp.kulauncher.hiddenapps;

import android.content.Intent;
import android.graphics.Color;

import com.weldator.iosapp.kulauncher.R;

import java.util.List;

/**
 * Checks a drawn pattern against the stored one: the right one opens the hidden apps; a wrong one
 * shakes the message and counts, and the fifth wrong one locks the pad for a while.
 */
final class UnlockPatternListener implements LockPatternView.OnPatternListener {
	static final int MIN_PATTERN_LENGTH = 4;
	static final int MAX_FAILED_ATTEMPTS = 5;
	final AppsHiddenUnlockGestureActivity activity;

	UnlockPatternListener(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPatternStart() {
		activity.handler.removeCallbacks(activity.retryRunnable);
	}

	@Override
	public final void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
		if (GesturePasswordStore.checkPattern(pattern)) {
			Intent intent = new Intent(activity, AppsToHidden.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			activity.startActivity(intent);
			activity.finish();
			return;
		}
		activity.lockPatternView.setWrong();
		if (pattern.size() < MIN_PATTERN_LENGTH) {
			AppsHiddenUnlockGestureActivity.showPatternLengthError(activity);
		} else if (++activity.failedAttempts >= MAX_FAILED_ATTEMPTS) {
			activity.handler.post(activity.errorRunnable);
			return;
		} else {
			activity.messageView.setText(R.string.gesture_password_error);
			activity.messageView.setTextColor(Color.RED);
			activity.messageView.startAnimation(activity.shakeAnimation);
		}
		activity.handler.postDelayed(activity.retryRunnable, 1000);
	}
}
