/*
 * Applies the swing once more than 100 ms have passed since home.lastSwingTime; with swing effects
 * on, it drops both pending swing tasks and queues one swingTask 300 ms later.
 */
package com.weldator.iosapp.kulauncher;

final class HomeDelayedRefreshTask implements Runnable {
	final Home home;

    HomeDelayedRefreshTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
    	if ((System.currentTimeMillis() - home.lastSwingTime) > 100) {
            home.applySwing();
			if (PreferenceUtil.isSwingEffectEnabled(home)) {
				home.handler.removeCallbacks(home.quickSwingTask);
				home.handler.removeCallbacks(home.swingTask);
				home.handler.postDelayed(home.swingTask, 300);
			}
        }
    }
}
