/*
 * Posts itself on the handler when constructed and runs the wrapped task once after the delay;
 * cancel drops the task, so a later run does nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

public final class DelayedRunnable implements Runnable {

	private Handler handler;
	private Runnable task;

	public DelayedRunnable(Handler aHandler, int delay, Runnable runnable) {
		handler = aHandler;
		handler.postDelayed(this, delay);
		task = runnable;
	}

	public final void cancel() {
		if (handler != null) {
			if (task != null) {
				handler.removeCallbacks(task);
			}
			handler = null;
		}
		task = null;
	}

	@Override
	public final void run() {
		// Cleared first so a cancel during or after the task is harmless.
		handler = null;
		if (task != null) {
			task.run();
			task = null;
		}
	}
}
