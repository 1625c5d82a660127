/*
 * Forces a redraw of the whole home screen: the root view, the dock bar, then every page and view.
 * Both loops count from 1 up to and including the count, and slots that return null are skipped.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class InvalidateRunnable implements Runnable {
    final Home home;

    InvalidateRunnable(Home home) {
        this.home = home;
    }

    @Override
    public final void run() {
        home.rootView.invalidate();
        home.dockBar.invalidate();
        for (int i = 1; i <= home.getPageCount(); i++) {
            View page = home.getPage(i);
            if (page != null) {
                page.invalidate();
            }
        }
        for (int i = 1; i <= home.getViewCount(); i++) {
            View view = home.getView(i);
            if (view != null) {
                view.invalidate();
            }
        }
    }
}
