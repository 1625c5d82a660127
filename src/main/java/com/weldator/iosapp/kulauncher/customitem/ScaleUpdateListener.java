/*
 * Drives styles 3 and 4 frame by frame: each value, running from 1 to 0, is written into the
 * container's alpha and scale fields, and then a redraw is requested.
 */
package com.weldator.iosapp.kulauncher.customitem;

import com.nineoldandroids.animation.ValueAnimator;

final class ScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	final WeatherContainerRevealRunnable outer;
	ScaleUpdateListener(WeatherContainerRevealRunnable inner) {
		outer = inner;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator anim) {
		final float val = (Float)anim.getAnimatedValue();
		outer.containerView.alphaFactor = val;
		// Blends the bounds-to-view width ratio toward 1: at val 1 the result is 1, and at val 0
		// it is the ratio alone. endScale does the same with heights.
		outer.containerView.startScale = outer.containerView.bounds.width() / outer.containerView.getWidth() + (1 - outer.containerView.bounds.width() / outer.containerView.getWidth()) * val;
		outer.containerView.endScale = outer.containerView.bounds.height() / outer.containerView.getHeight() + (1 - outer.containerView.bounds.height() / outer.containerView.getHeight()) * val;
		outer.containerView.invalidate();
	}
}
