/*
 * Runs next on the first global layout of the dock. It removes itself from home.dock's observer
 * before running next, so later passes skip it.
 */
package com.weldator.iosapp.kulauncher;

import android.view.ViewTreeObserver;

final class LayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Home home;
    final Runnable next;

    LayoutOnceListener(Home home, Runnable next) {
        this.home = home;
        this.next = next;
    }

    @Override
    public final void onGlobalLayout() {
        home.dock.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        next.run();
    }
}
