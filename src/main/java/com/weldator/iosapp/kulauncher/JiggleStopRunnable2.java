package com.weldator.iosapp.kulauncher;

/**
 * Stops the jiggle on the open folder's page (getFolderPage), the same page where it was started.
 */
final class JiggleStopRunnable2 implements Runnable {
    final JiggleStartRunnable22 startTask;

    JiggleStopRunnable2(JiggleStartRunnable22 startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void run() {
        startTask.task.listener.home.getFolderPage().unjiggle();
    }
}
