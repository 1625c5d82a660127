package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RefreshHomeRunnable implements Runnable {
	final HomeHelper folder;
	
	RefreshHomeRunnable(HomeHelper h) {
		folder = h;
	}
	
    @Override
	public final void run() {
		folder.refreshHome();
    }
}
