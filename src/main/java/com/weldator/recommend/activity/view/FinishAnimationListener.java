package com.weldator.recommend.activity.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the flying icon lands, removes it from the overlay after the current frame and tells the
 * listener.
 */
public final class FinishAnimationListener implements Animation.AnimationListener, Runnable {
	private final DownLoadFinishView finishView;
	private final View movingView;
	private final DownLoadFinishView.OnFinishListener listener;

	public FinishAnimationListener(final DownLoadFinishView finishView, final DownLoadFinishView.OnFinishListener listener) {
		this.finishView = finishView;
		this.movingView = finishView.movingView;
		this.listener = listener;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		this.finishView.post(this);
	}

	@Override
	public final void run() {
		this.finishView.removeView(this.movingView);
		this.listener.onFinished();
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
}
