/*
 * Hides the empty view, shows the loading view and asks shortcutHelper to load the apps again with
 * the activity's handler and intent.
 */
package com.weldator.recommend.activity;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final RecommendActivity activity;
	RetryClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		activity.emptyGridView.setVisibility(View.GONE);
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.shortcutHelper.loadApps(activity, activity.handler, activity.getIntent());
	}
}
