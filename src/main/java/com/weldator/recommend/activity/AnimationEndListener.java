package com.weldator.recommend.activity;

import android.view.animation.Animation;

/**
 * Closes the product page once it has faded out; the views go after the current frame.
 */
final class AnimationEndListener implements Animation.AnimationListener, Runnable {
	final RecommendActivity activity;

	AnimationEndListener(final RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		this.activity.handler.post(this);
	}

	@Override
	public final void run() {
		RecommendActivity.hideDetail(this.activity);
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
}
