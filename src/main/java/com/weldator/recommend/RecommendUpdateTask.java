/*
 * Performs the periodic update that the RecommendManager constructor schedules, running on its
 * Timer thread. Each run fetches the online list, lets saveApps persist it or fall back to the
 * cache, publishes it in onlineApps and calls checkIconOk on every entry, then repeats these steps
 * for the offline list. The list-update broadcast goes out only after both lists are published.
 */
package com.weldator.recommend;

import android.content.Intent;

import java.util.TimerTask;
import java.util.Vector;

final class RecommendUpdateTask extends TimerTask {
	final RecommendManager recommend;

	RecommendUpdateTask(RecommendManager recommend) {
		this.recommend = recommend;
	}

	public final void run() {
		
		Vector<App> upApps = recommend.fetchOnlineApps(recommend.onlineUrl);
		RecommendManager.onlineApps = recommend.saveApps(upApps, true);
		
		if (RecommendManager.onlineApps != null) {
			for (int i = 0; i < RecommendManager.onlineApps.size(); i++) {
				App app = RecommendManager.onlineApps.elementAt(i);
				app.checkIconOk(recommend.context);
			}

		}
		
		Vector<App> offApps = recommend.fetchOnlineApps(recommend.offlineUrl);
		RecommendManager.offlineApps = recommend.saveApps(offApps,false);
		if (RecommendManager.offlineApps != null) {
			for (int i = 0; i < RecommendManager.offlineApps.size(); i++) {
				App app = RecommendManager.offlineApps.elementAt(i);
				app.checkIconOk(recommend.context);
			}

		}
		Intent intent = new Intent("com.weldator.iosapp.recommend_list_update");
		recommend.context.sendBroadcast(intent);
	}
}
