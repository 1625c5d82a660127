package com.weldator.iosapp.kulauncher;

final class DelayedPageRunnable implements Runnable {
	final TaskDispatchRunnable dispatcher;
	final int mode;
	
	DelayedPageRunnable(TaskDispatchRunnable my, int type) {
		dispatcher = my;
		mode = type;
	}
	
	@Override
	public final void run() {
		dispatcher.folder.schedule(mode, 300);
	}
}
