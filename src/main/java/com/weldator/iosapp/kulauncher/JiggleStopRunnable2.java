package com.weldator.iosapp.kulauncher;

/**
 * Stops the jiggle on the open folder's page (getFolderPage), the same page where it was started.
 */
final class JiggleStopRunnable2 implements Runnable {
    final FolderJiggleStartRunnable startTask;

    JiggleStopRunnable2(FolderJiggleStartRunnable startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void run() {
        startTask.task.listener.home.getFolderPage().unjiggle();
    }
}
