/*
 * After OpenLocationRunnable scrolls to the found app's page, it jiggles that app on the current
 * page and posts JiggleStopRunnable for 500 ms later.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;

final class JiggleStartRunnable implements Runnable {
    final OpenLocationRunnable task;

    JiggleStartRunnable(OpenLocationRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.home.getCurrentPage().jiggle((AppInfo) task.result.tag);
        Handler h = new Handler();
        h.postDelayed(new JiggleStopRunnable(this), 500L);
    }
}
