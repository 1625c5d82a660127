package com.weldator.iosapp.kulauncher;

/**
 * Stops the jiggle on the open folder's page (getFolderPage), the same page where it was started.
 */
final class FolderJiggleStopRunnable implements Runnable {
    final FolderJiggleStartRunnable startTask;

    FolderJiggleStopRunnable(FolderJiggleStartRunnable startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void run() {
        startTask.task.listener.home.getFolderPage().unjiggle();
    }
}
