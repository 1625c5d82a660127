/*
 * Locks the pattern input: clears the drawn pattern, disables the view, then starts a lockout
 * countdown and stores it on the activity.
 */
package com.weldator.iosapp.kulauncher.hiddenapps;

final class LockoutRunnable implements Runnable {
	final AppsHiddenUnlockGestureActivity activity;

	LockoutRunnable(final AppsHiddenUnlockGestureActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		this.activity.lockPatternView.clearPattern();
		this.activity.lockPatternView.setEnabled(false);
		LockoutTimer t = new LockoutTimer(this);
		// CountDownTimer.start() returns the timer itself, so the activity keeps the running
		// instance.
		activity.lockoutTimer = t.start();
	}
}
