/*
 * Forwards run to next only when it is non-null; the constructor takes only the Home and leaves
 * next null.
 */
package com.weldator.iosapp.kulauncher;

final class OptionalRunnable implements Runnable {
    final Home home;
    final Runnable next;

    OptionalRunnable(Home home) {
        this.home = home;
        this.next = null;
    }

    @Override
    public final void run() {
        if (next != null) {
            next.run();
        }
    }
}
