package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.Home.HomeBar;

final class BatchRemoveRunnable implements Runnable {
	final HomeBar homeBar;
	final String[] packages;
	
	BatchRemoveRunnable(HomeBar b, String[] ps) {
		homeBar = b;
		packages = ps;
	}
	
	@Override
	public final void run() {
		for (String p : packages) {
            homeBar.removePackage(p);
        }
	}
}
