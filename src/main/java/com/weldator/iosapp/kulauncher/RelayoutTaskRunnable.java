package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RelayoutTaskRunnable implements Runnable {
	final HomeHelper folder;
	
    RelayoutTaskRunnable(HomeHelper h) {
    	folder = h;
    }

    @Override
	public final void run() {
    	folder.home.layoutPages();
    }
}
