/*
 * Moves the page strip on each animator frame; at value == previewScale the subtracted term is
 * zero, so the strip sits exactly at targetX.
 */
package com.weldator.iosapp.kulauncher;

import com.nineoldandroids.animation.ValueAnimator;

final class PageScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final Home home;
	final int targetX;

	PageScrollUpdateListener(Home home, int targetX) {
		this.home = home;
		this.targetX = targetX;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		float value = ((Float) animator.getAnimatedValue()).floatValue();

		// Integer division counts whole scaled pages between scrollOffset and targetX, e.g. (1080
		// - 120) / 540 = 1; pageWidth must be non-zero here.
		int deltaPage = (targetX - home.scrollOffset) / home.pageWidth;
		
		// interpolate the scroll position from the scaled preview offset towards targetX
		home.pageScrollView.scrollTo((int) (targetX
                  - (value - home.previewScale) * home.rootView.getWidth()
                		  * (home.scrollOffset / (1.0f - home.previewScale) / home.rootView.getWidth() 
                				  - deltaPage)),
                0);
	}
}
