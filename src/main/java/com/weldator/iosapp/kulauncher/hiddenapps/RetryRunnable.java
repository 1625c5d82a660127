package com.weldator.iosapp.kulauncher.hiddenapps;

/** Clears a wrong pattern from the pad, so that the next try starts on a clean grid. */
final class RetryRunnable implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;

	RetryRunnable(AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.lockPatternView.clearPattern();
	}
}
