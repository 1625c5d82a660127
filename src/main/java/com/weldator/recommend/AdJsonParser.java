/*
 * Turns an ad JSON response into one AppInfo to show. Each entry of the "ads" array becomes an
 * AppInfo, and the list is shuffled. The first entry for which Util.isLauncherApp returns false is
 * returned, or null when no entry qualifies or the array is absent.
 */
package com.weldator.recommend;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdJsonParser {
	public static AppInfo pickRandomAd(Context context, JSONObject jsonObj) throws JSONException {
		List<AppInfo> ads = new ArrayList<AppInfo>();
		if (jsonObj.has("ads")) {
			// Any failure inside the loop, such as a missing key (including "bid"), ends parsing
			// but keeps the ads already added. For example, if the third entry lacks a key, the
			// first two remain candidates.
			try {
				JSONArray adsArray = jsonObj.getJSONArray("ads");
				for (int i = 0; i < adsArray.length(); ++i) {
					JSONObject adobj = adsArray.getJSONObject(i);
					String url = adobj.getString("title");
					String iconUrl = adobj.getString("icon_image_url");
					String imageUrl = adobj.getString("main_image_url");
					String clickTrackUrl = adobj.getString("click_track_url");
					String adPkgName = adobj.getString("app_package_name");	
					String showRecordUrl = adobj.getString("click_record_url");
					
					// debug messages are built but never logged
					new StringBuilder("jsonObj ").append(i).append(" iconLinkUrl =>>>>>>>> ").append(iconUrl);
					new StringBuilder("jsonObj ").append(i).append(" url =>>>>>>>> ").append(url);
					new StringBuilder("jsonObj ").append(i).append(" price =>>>>>>>> ").append(adobj.getString("bid"));
					new StringBuilder("jsonObj ").append(i).append(" adPkgName =>>>>>>>> ").append(adPkgName);
					
					// Keys map to fields crosswise: main_image_url goes to iconUrl, icon_image_url
					// to name, click_track_url to url, and click_record_url to extra.
					AppInfo tmp = new AppInfo();
					tmp.title = url;
					tmp.iconUrl = imageUrl;
					tmp.url = clickTrackUrl;
					tmp.value = adPkgName;
					tmp.extra = showRecordUrl;
					tmp.name = iconUrl;
					ads.add(tmp);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ads.size() > 0) {
			// Shuffling makes the returned ad a random choice among those that pass the launcher
			// check below.
			Collections.shuffle(ads);
			AppInfo result;
			for (Iterator<AppInfo> localIterator = ads.iterator(); localIterator.hasNext();) {
				result = localIterator.next();
				if (!Util.isLauncherApp(context, result.value)) {
					new StringBuilder("result =>>>>>>>> ").append(result.value);
					return result;
				}
			}
		}
		return null;
	}
}
