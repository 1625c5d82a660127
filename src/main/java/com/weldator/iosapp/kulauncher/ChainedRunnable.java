/*
 * Forwards run to the wrapped next step when one was given and does nothing when next is null, so
 * it can close a chain of steps.
 */
package com.weldator.iosapp.kulauncher;

final class ChainedRunnable implements Runnable {
    final Home home;
    final Runnable next;

    ChainedRunnable(Home home, Runnable next) {
        this.home = home;
        this.next = next;
    }

    @Override
    public final void run() {
        if (next != null) {
            next.run();
        }
    }
}
