package com.weldator.iosapp.kulauncher;

final class ShowIconRunnable implements Runnable {
	final TaskDispatchRunnable dispatcher;
	final int mode;
	final AppInfo item;
	
	ShowIconRunnable(TaskDispatchRunnable my, int type, AppInfo i) {
		dispatcher = my;
		mode = type;
		item = i;
	}
	
	@Override
	public final void run() {
		dispatcher.folder.schedule(mode, 500, item);
	}
}
