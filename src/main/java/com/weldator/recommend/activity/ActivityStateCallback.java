/*
 * Relays an icon-update notice to the adapter's activity handler as code 3, which ActivityHandler
 * turns into a grid redraw.
 */
package com.weldator.recommend.activity;

import com.weldator.recommend.App;

final class ActivityStateCallback implements App.IconUpdateCallback {
	final RecommendActivity.ShelfAdapter owner;
	ActivityStateCallback(RecommendActivity.ShelfAdapter adapter) {
		owner = adapter;
	}
	@Override
	public final void onIconUpdated() {
		owner.activity.handler.obtainMessage(3).sendToTarget();
	}
}
