package com.weldator.iosapp.kulauncher;

final class NoopRunnable implements Runnable {
	final TaskDispatchRunnable dispatcher;
	NoopRunnable(TaskDispatchRunnable my) {
		dispatcher = my;
	}

	@Override
	public final void run() {
		
	}
}
