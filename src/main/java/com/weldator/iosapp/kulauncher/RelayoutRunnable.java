package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RelayoutRunnable implements Runnable {
	final HomeHelper folder;
	
	RelayoutRunnable(HomeHelper h) {
		folder = h;
	}
	
	@Override
	public final void run() {
		folder.home.layoutPages();
	}
}
