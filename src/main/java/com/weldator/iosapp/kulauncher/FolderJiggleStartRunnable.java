package com.weldator.iosapp.kulauncher;

import android.os.Handler;

/**
 * Jiggles on the open folder's page (getFolderPage), not the current page, and stops 500 ms later.
 */
final class FolderJiggleStartRunnable implements Runnable {
    final OpenLocationRunnable2 task;

    FolderJiggleStartRunnable(OpenLocationRunnable2 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.listener.home.getFolderPage().jiggle((AppInfo) task.result.tag);
        Handler h = new Handler();
        h.postDelayed(new FolderJiggleStopRunnable(this), 500L);
    }
}
