package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class ShowMenuRunnable implements Runnable {
	final HomeHelper folder;
	
	ShowMenuRunnable(HomeHelper h) {
		folder = h;
	}
	
	@Override
	public final void run() {
		folder.showMenu();
	}
}
