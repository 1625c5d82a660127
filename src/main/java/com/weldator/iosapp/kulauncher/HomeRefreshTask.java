/*
 * Applies the swing effect unless home.lastSwingTime falls within the last 300 ms.
 */
package com.weldator.iosapp.kulauncher;

final class HomeRefreshTask implements Runnable {
	final Home home;

    HomeRefreshTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
    	if ((System.currentTimeMillis() - home.lastSwingTime) > 300) {
			home.applySwing();
		}
    }
}
