/*
 * Makes page 1 fully opaque at alpha 255, then runs the next step if one was given. With no page
 * at index 1 it only runs next.
 */
package com.weldator.iosapp.kulauncher;

final class ShowPageRunnable implements Runnable {
    final Home home;
    final Runnable next;

    ShowPageRunnable(Home home, Runnable next) {
        this.home = home;
        this.next = next;
    }

    @Override
    public final void run() {
        SpringBoardPage page = home.getPage(1);
        if (page != null) {
            page.setOpacity(255);
        }
        if (next != null) {
            next.run();
        }
    }
}
