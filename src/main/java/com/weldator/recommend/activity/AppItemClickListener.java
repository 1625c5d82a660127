/*
 * Handles a tap on a grid item. Taps are ignored while the grid is in edit mode or an app launch
 * is pending. When Util.hasPopupMenu is set, the tap opens the app's download URL with an
 * ACTION_VIEW intent and logs analytics and stats click events. Otherwise it records the tap
 * position and shows the detail view. Both paths broadcast a look event carrying the position.
 */
package com.weldator.recommend.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.weldator.common.stats.StatsManager;
import com.weldator.recommend.App;
import com.weldator.recommend.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final RecommendActivity activity;
	AppItemClickListener(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (activity.editMode || activity.launchingApp) {
			return;
		}
		// position indexes activity.apps directly, so the grid must show apps in list order.
		App app = activity.apps.get(position);
		if (Util.hasPopupMenu) {
			Uri uri = Uri.parse(app.getDownloadUrl());
			Intent it = new Intent(Intent.ACTION_VIEW,uri);
            activity.startActivity(it);
            Map<String,String> map = new HashMap<String,String>();
            map.put("app_name", app.getPackagename());
            map.put("app_payout", app.getPayout());
            map.put("Category", app.getCategory());
            MobclickAgent.onEventValue(activity.getApplicationContext(),"All",
            		map,0);
	        // Click stats are keyed by package name.
	        StatsManager.getInstance().report((app.getPackagename()),StatsManager.ACTION_CLICK);
		} else {
			activity.selectedIndex = position;
			RecommendActivity.showDetail(activity, app);
		}
		RecommendUtils.sendReaperEvent(activity, "ActionLook", app.getPackagename(), position);
		
	}
}
