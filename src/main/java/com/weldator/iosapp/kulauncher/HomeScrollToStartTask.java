/*
 * Calls scrollOutOfPreview from the strip's current horizontal scroll, with 0 and the page width
 * as remaining arguments.
 */
package com.weldator.iosapp.kulauncher;

final class HomeScrollToStartTask implements Runnable {
    final Home home;

    HomeScrollToStartTask(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
            home.scrollOutOfPreview(home.pageScrollView.getScrollX(), 0, home.pageWidth);
    }
}
