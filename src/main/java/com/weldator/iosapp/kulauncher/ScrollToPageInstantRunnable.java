/*
 * Holds a page index so Home.scrollToPageInstant can be run later as a Runnable.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollToPageInstantRunnable implements Runnable {
    final Home home;
    final int pageIndex;

    ScrollToPageInstantRunnable(Home home, int pageIndex) {
        this.home = home;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void run() {
        Home.scrollToPageInstant(home, pageIndex);
    }
}
