/*
 * Consumes every touch on the view it is attached to, so no touch passes on to other handling; the
 * activity field is never read.
 */
package com.weldator.recommend.activity;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlocker implements View.OnTouchListener {
	final RecommendActivity activity;
	TouchBlocker(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return true;									    			
	}
}
