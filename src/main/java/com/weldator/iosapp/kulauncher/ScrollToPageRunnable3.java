/*
 * Jumps the page scroller straight to the parent's page: page 2 with pageWidth 480 scrolls to x
 * 960.
 */
package com.weldator.iosapp.kulauncher;

final class ScrollToPageRunnable3 implements Runnable {
    final RelayoutRunnable parent;

    ScrollToPageRunnable3(RelayoutRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.home.pageScroller.scrollTo(parent.page * parent.home.pageWidth, 0);
    }
}
