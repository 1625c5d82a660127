package com.weldator.iosapp.kulauncher;

/**
 * Stops the jiggle that JiggleAfterScrollRunnable started on the open folder's page (getFolderPage).
 */
final class JiggleAfterScrollStopRunnable implements Runnable {
    final JiggleAfterScrollRunnable task;

    JiggleAfterScrollStopRunnable(JiggleAfterScrollRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.task.task.task.listener.home.getFolderPage().unjiggle();
    }
}
