package com.weldator.iosapp.kulauncher;

import android.os.Handler;

final class BringToFrontRunnable implements Runnable {
    final ScrollToPageRunnable task;

    BringToFrontRunnable(ScrollToPageRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            // The folder's slot on the page it was scrolled to: with a pageCapacity of 10, screen
            // 13 is slot 3.
            task.listener.home.homeHelper.openFolder(task.pageIndex % ScreenLayout.pageCapacity, false);
            Handler h = new Handler();
            h.postDelayed(new ScrollBackRunnable(this), 500L);
        } catch (Exception e) {}
    }
}
