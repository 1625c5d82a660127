package com.weldator.recommend.activity;

/**
 * Ends the launching state after a resume or a finished download, so the grid takes taps again.
 */
final class EmptyRunnable implements Runnable {
	final RecommendActivity activity;
	EmptyRunnable(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		RecommendActivity.clearLaunchingApp(activity);
	}
    	
}
