/*
 * Runnable that asks the helper's clock container to validate itself against the clock item, and
 * does nothing while either one is still null.
 */
package com.weldator.iosapp.kulauncher;

final class ClockValidateTask implements Runnable {
    ClockValidateTask(final Home.HomeHelper home) {
        this.home = home;
    }

    @Override
    public final void run() {
        if (!(home.clockContainer == null || home.clockItem == null)) {
            home.clockContainer.validateForClock(home.clockItem);
        }
    }

    private final Home.HomeHelper home;
}
