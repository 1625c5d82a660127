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
            // Maps the screen back into the page range. For example, a rowSpacing of 10 turns
            // screen 13 into page 3.
            task.listener.home.workspace.setCurrentPage(task.pageIndex % PageLayout.rowSpacing, false);
            Handler h = new Handler();
            h.postDelayed(new ScrollBackRunnable(this), 500L);
        } catch (Exception e) {}
    }
}
