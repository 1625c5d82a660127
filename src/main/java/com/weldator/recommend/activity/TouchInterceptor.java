/*
 * Feeds activity touch events into the fragment's GestureDetector and returns whether it consumed
 * them, so a downward fling dismisses the fragment.
 */
package com.weldator.recommend.activity;

import android.view.MotionEvent;

final class TouchInterceptor implements com.weldator.recommend.activity.RecommendActivity.TouchListener {
	final ProductFragment owner;
	TouchInterceptor(ProductFragment fragment) {
		owner = fragment;
	}
	@Override
	public final boolean onTouch(MotionEvent ev) {
		return owner.gestureDetector.onTouchEvent(ev);
	}
}
