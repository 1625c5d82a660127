package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class RelayoutRunnable implements Runnable {
	final HomeHelper helper;
	
	RelayoutRunnable(HomeHelper h) {
		helper = h;
	}
	
	@Override
	public final void run() {
		helper.home.layoutPages();
	}
}
