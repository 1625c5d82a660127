/*
 * Posts code 3 to the activity's handler on each icon update, so ActivityHandler redraws the grid.
 */
package com.weldator.recommend.activity;

import com.weldator.recommend.App;

final class AppUpdateCallback implements App.IconUpdateCallback {
	final RecommendActivity activity;
	AppUpdateCallback(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onIconUpdated() {
		activity.handler.obtainMessage(3).sendToTarget();
	}
}
