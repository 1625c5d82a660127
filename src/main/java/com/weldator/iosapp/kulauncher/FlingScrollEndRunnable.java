/*
 * Springs the page view back after an overscroll at the first page. It scrolls from the current x
 * to folderWidth, the lowest resting offset, over 200 ms, and a ResumeTask with no follow-up step
 * drives the scroller.
 */
package com.weldator.iosapp.kulauncher;

final class FlingScrollEndRunnable implements Runnable {
    final HomeGestureListener listener;

    FlingScrollEndRunnable(HomeGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        int currentX = listener.home.pageScrollView.getScrollX();
        int targetX = listener.home.screenLayout.folderWidth;
        int dx = targetX - currentX;
        listener.home.scroller.startScroll(currentX, 0, dx, 0, 200);
        Home.ResumeTask task = listener.home.new ResumeTask(null, (byte) 0);
        task.start(listener.home.scroller);
    }
}
