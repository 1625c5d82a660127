package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class DropIconRunnable implements Runnable {
	final HomeHelper folder;
	
	DropIconRunnable(HomeHelper e) {
		folder = e;
	}
	
	@Override
	public final void run() {
		if (folder.home.draggingItem != null && folder.home.dock.indexOf(folder.home.draggingItem) >= 0 &&
		        !folder.home.draggingItem.justCreated) {
		    folder.home.dock.removeIcon(folder.home.draggingItem);
		    folder.home.dock.savePositions(folder.home.database);
		}
		folder.home.dock.refresh();
		if (folder.home.draggingItem != null) {
			folder.home.draggingItem.justCreated = false;
		}
		folder.home.dock.invalidate();
	}
}
