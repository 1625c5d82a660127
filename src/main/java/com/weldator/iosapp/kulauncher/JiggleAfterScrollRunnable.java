package com.weldator.iosapp.kulauncher;

import android.os.Handler;

/**
 * Last step of the folder chain: jiggle on the open folder's page (getFolderPage), then stop after 500 ms.
 */
final class JiggleAfterScrollRunnable implements Runnable {
    final ScrollBackRunnable task;

    JiggleAfterScrollRunnable(ScrollBackRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.task.task.listener.home.getFolderPage().jiggle((AppInfo) task.task.task.result.tag);
        Handler h = new Handler();
        h.postDelayed(new JiggleAfterScrollStopRunnable(this), 500L);
    }
}
