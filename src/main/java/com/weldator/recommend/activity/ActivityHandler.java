/*
 * Drives the recommendation grid on the handler's thread from message codes. Code 1 installs a
 * freshly loaded app list, code 2 reshuffles the current list and then redraws, and code 3 only
 * redraws. Every case reads and writes fields of the single RecommendActivity given to the
 * constructor.
 */
package com.weldator.recommend.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldator.recommend.App;

import java.util.Vector;

final class ActivityHandler extends Handler {
	final RecommendActivity activity;
	
	ActivityHandler(RecommendActivity activity) {
		this.activity = activity;
	}
	public void handleMessage( Message msg ) {
			switch (msg.what) {
			case 1:
				// The list arrives as an unchecked cast of msg.obj; a null or empty list hides the
				// loading view and shows the empty view instead of the grid.
				activity.apps = (Vector<App>) msg.obj;
				activity.loadingView.setVisibility(View.GONE);
				if (activity.apps != null && activity.apps.size() != 0) {
					activity.shelfAdapter.notifyDataSetChanged();
					// The shake check is scheduled one second later, and only once a non-empty
					// list is in place.
					activity.handler.postDelayed(activity.shakeCheckTask,1000);
				} else {
					activity.showEmptyView();
				}
				
				break;
			case 2:
				// With no apps there is nothing to shuffle, so the redraw is skipped as well.
				if (activity.apps == null || activity.apps.size() <= 0) {
					return;
				}
				RecommendUtils.shuffleApps(activity.apps);
				//no break here
			case 3:
				activity.shelfAdapter.notifyDataSetChanged();
				break;
			}
	}
}
