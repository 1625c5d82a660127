package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class ReorderIconRunnable implements Runnable {
	final HomeHelper folder;
	final SpringBoardPage page;
	
	ReorderIconRunnable(HomeHelper e, SpringBoardPage p) {
		folder = e;
		page = p;
	}
	
	@Override
	public final void run() {
		synchronized(folder.home.pendingIndex) {
		    int index = page.indexOf(folder.home.draggingItem);
		    int lastIndex = page.getCount()-1;
		    if (folder.home.draggingItem != null && folder.home.dock.indexOf(folder.home.draggingItem) >= 0) {
		        if (index >= 0) {
		            page.pushIcons(index, lastIndex, true);
		        }
		        if (page.indexOf(folder.home.draggingItem) >= 0) {
		            page.removeIcon(folder.home.draggingItem);
		        }
		        page.removeNull();
		        folder.home.dock.savePositions(folder.home.database);
		    }
		    if (folder.home.pendingIndex >= 0 &&
		            folder.home.pendingIndex < lastIndex) {
		        page.pushIcons(folder.home.pendingIndex, lastIndex, true);
		        page.removeNull();
		        folder.home.pendingIndex = -1;
		    }
		    if (folder.home.draggingItem != null) {
		        folder.home.draggingItem.justCreated = false;
		    }
		}
	}
}
