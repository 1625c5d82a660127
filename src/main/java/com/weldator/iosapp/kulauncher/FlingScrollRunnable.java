/*
 * Springs the page view back after an overscroll at the last page. It scrolls from the current x
 * to the stored targetX over 200 ms, and a ResumeTask with no follow-up step drives the scroller
 * until it ends.
 */
package com.weldator.iosapp.kulauncher;

final class FlingScrollRunnable implements Runnable {
    final HomeGestureListener listener;
    final int targetX;

    FlingScrollRunnable(HomeGestureListener listener, int targetX) {
        this.listener = listener;
        this.targetX = targetX;
    }

    @Override
    public final void run() {
        int currentX = listener.home.pageScrollView.getScrollX();
        int dx = targetX - currentX;
        listener.home.scroller.startScroll(currentX, 0, dx, 0, 200);
        Home.ResumeTask task = listener.home.new ResumeTask(null, (byte) 0);
        task.start(listener.home.scroller);
    }
}
