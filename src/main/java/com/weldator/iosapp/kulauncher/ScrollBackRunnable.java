/*
 * Third step of the folder locate chain, posted 500 ms after BringToFrontRunnable opens the
 * folder. It scrolls to the item's own screen and passes JiggleAfterScrollRunnable as the next
 * step.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollBackRunnable implements Runnable {
    final BringToFrontRunnable task;

    ScrollBackRunnable(BringToFrontRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Runnable chained = new JiggleAfterScrollRunnable(this);
        Home.scrollToScreenAndWait(task.task.listener.home, task.task.item.screen, chained);
    }
}
