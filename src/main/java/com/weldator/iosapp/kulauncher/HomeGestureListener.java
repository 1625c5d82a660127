/*
 * Handles only flings on the home pages; every other gesture returns false or does nothing. A
 * fling closes an open search overlay, is swallowed while Home.ignoreFling is set, and is left
 * unconsumed below 50 px/s. Otherwise it either bounces at an edge, with FlingScrollRunnable or
 * FlingScrollEndRunnable springing back, or snaps to the neighbouring page.
 */
package com.weldator.iosapp.kulauncher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class HomeGestureListener implements GestureDetector.OnGestureListener {
    final Home home;

    HomeGestureListener(Home home) {
        this.home = home;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean consumed = false;

        if (Home.overlayVisible) {
            Home.closeSearch();
            consumed = true;
        } else if (Home.ignoreFling) {
            consumed = true;
        } else if (!(Math.abs(velocityX) < 50.0f)) {
            int x = home.pageScrollView.getScrollX();
            // Resting offsets run from one page width up to (children - 2) page widths: with 6
            // children and width 480, from 480 to 1920.
            int maxScroll = (home.pageContainer.getChildCount() - 2) * home.screenLayout.folderWidth;
            int minScroll = home.screenLayout.folderWidth;

            // At either edge: overscroll a little, then spring back.
            if (x >= maxScroll) {
                // The overscroll runs against the fling: velocityX -2000 gives dx 40, so the view
                // moves 40 px past the edge. A fling in either direction at an edge only bounces.
                home.scroller.startScroll(x, 0, (int) (-velocityX / 50.0f), 0, 200);
                // When this scroll ends, the ResumeTask runs FlingScrollRunnable, which returns
                // the view to maxScroll.
                Home.ResumeTask task = home.new ResumeTask(new FlingScrollRunnable(this, maxScroll), (byte) 0);
                task.start(home.scroller);
                consumed = true;
            } else if (x <= minScroll) {
                home.scroller.startScroll(x, 0, (int) (-velocityX / 50.0f), 0, 200);
                Home.ResumeTask task = home.new ResumeTask(new FlingScrollEndRunnable(this), (byte) 0);
                task.start(home.scroller);
                consumed = true;
            } else {
                // For example, x 1000 with width 480 gives 40.
                int offsetInPage = x % home.screenLayout.folderWidth;
                // A positive velocityX, with the finger moving right, goes to the previous page;
                // zero never reaches here because of the speed check.
                if (velocityX > 0.0f) {
                    Home.snapToPrevious(home, x, offsetInPage, null);
                } else {
                    Home.snapToNext(home, x, offsetInPage, null);
                }
                consumed = true;
            }
        }
        return consumed;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
