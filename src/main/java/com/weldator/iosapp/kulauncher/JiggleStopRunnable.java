/*
 * Ends the jiggle on whichever page is current 500 ms later, which differs if the user scrolled
 * meanwhile.
 */
package com.weldator.iosapp.kulauncher;

final class JiggleStopRunnable implements Runnable {
    final JiggleStartRunnable startTask;

    JiggleStopRunnable(JiggleStartRunnable startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void run() {
        startTask.task.listener.home.getCurrentPage().unjiggle();
    }
}
