/*
 * Animation listener that NativeAdCallback attaches to the ad banner's slide-in; its start, end
 * and repeat callbacks do nothing.
 */
package com.weldator.themestore.activity;

import android.view.animation.Animation;

final class EntryAnimationListener implements Animation.AnimationListener {
	final ThemeActivity activity;

	EntryAnimationListener(ThemeActivity activity2) {
		this.activity = activity2;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
