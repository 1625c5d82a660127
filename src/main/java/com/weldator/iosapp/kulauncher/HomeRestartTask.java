/*
 * Restarts the home activity in place by finishing it and starting its own launch intent again,
 * with transitions turned off at each step.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.loader.AppLabelLoader;

final class HomeRestartTask implements Runnable {
    final Home home;

    HomeRestartTask(Home home) {
        this.home = home;
    }

    @Override
	public final void run() {
        // AppLabelLoader drops its reference to this activity before it finishes.
        AppLabelLoader.getInstance().home = null;
        
        final Intent intent = home.getIntent();
        home.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        home.finish();
        home.overridePendingTransition(0, 0);
        home.startActivity(intent);
    }
}
