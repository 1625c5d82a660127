package com.weldator.iosapp.kulauncher;

/**
 * Lays the grid out again later when posted.
 */
final class HomeLayoutRunnable implements Runnable {
    final Home home;

    HomeLayoutRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.initLayout(home);
    }
}
