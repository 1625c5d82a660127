package com.weldator.iosapp.kulauncher;

final class DelayedAppRunnable implements Runnable {
	final TaskDispatchRunnable dispatcher;
	final int mode;
	DelayedAppRunnable(TaskDispatchRunnable my, int type) {
		dispatcher = my;
		mode = type;
	}
	
	@Override
	public final void run() {
		dispatcher.folder.schedule(mode, 300);
	}
}
