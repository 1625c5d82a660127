/*
 * Lays out the home grid and only then starts StartupTask with home's loaderHelper.
 */
package com.weldator.iosapp.kulauncher;

final class HomeInitRunnable implements Runnable {
    final Home home;

    HomeInitRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        Home.initLayout(home);
        new StartupTask(home.loaderHelper).execute();
    }
}
