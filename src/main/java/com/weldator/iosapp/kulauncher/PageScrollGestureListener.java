/*
 * Gesture callbacks for the page scroll view that claim a scroll only in its intense mode and only
 * when the motion is mostly horizontal; every other gesture is left unhandled.
 */
package com.weldator.iosapp.kulauncher;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageScrollGestureListener implements GestureDetector.OnGestureListener {
	
	final PageScrollView pageView;
	
	PageScrollGestureListener(PageScrollView pageView) {
		this.pageView = pageView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1,
                                 MotionEvent e2,
                                 float velocityX,
                                 float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public final boolean onScroll(MotionEvent e1,
                                  MotionEvent e2,
                                  float distanceX,
                                  float distanceY) {
		// The distances are the moves since the previous call and a tie counts as horizontal, so
		// with intense mode on a step of 8 by -8 returns true while 3 by 10 returns false.
		return pageView.intenseMode && Math.abs(distanceX) >= Math.abs(distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
