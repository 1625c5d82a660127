package com.weldator.recommend.activity;

/**
 * Does nothing when run. It only holds the activity reference.
 */
final class EmptyRunnable implements Runnable {
	final RecommendActivity activity;
	EmptyRunnable(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		//dummy one
	}
    	
}
