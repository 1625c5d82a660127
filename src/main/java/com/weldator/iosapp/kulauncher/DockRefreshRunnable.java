/*
 * Posted 500 ms after a search locates an app in the dock, it calls the dock's jiggle with false.
 */
package com.weldator.iosapp.kulauncher;

final class DockRefreshRunnable implements Runnable {
    final SearchItemSelectedListener listener;

    DockRefreshRunnable(SearchItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.home.dock.jiggle(false);
    }
}
