package com.weldator.iosapp.kulauncher;

/**
 * Runs refreshLayout later when posted, with false as its second argument.
 */
final class HomeLayoutRunnable implements Runnable {
    final Home home;

    HomeLayoutRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.refreshLayout(home, false);
    }
}
