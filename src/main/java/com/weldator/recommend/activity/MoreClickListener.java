/*
 * Handles the "more" button: it broadcasts an event, reshuffles the shown list in place, redraws
 * the grid and logs an analytics event.
 */
package com.weldator.recommend.activity;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class MoreClickListener implements View.OnClickListener {
	final RecommendActivity activity;
	MoreClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		RecommendUtils.sendReaperEvent(activity, "ActionBtnMore", "", 1);
		// Any exception here is printed and swallowed, so the click never crashes.
		// Collections.shuffle on a null list before loading is one such exception.
		try {
			RecommendUtils.shuffleApps(activity.apps);
			activity.shelfAdapter.notifyDataSetChanged();
			MobclickAgent.onEvent(activity.getApplicationContext(), 
	        		"next_apps");
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
