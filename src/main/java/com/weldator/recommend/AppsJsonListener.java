/*
 * Handles a successful ad response by casting the body to a JSONObject, letting AdJsonParser pick
 * one ad at random and passing it to the callback. Any exception from the parsing or from
 * onSuccess itself is printed and turned into onFailure.
 */
package com.weldator.recommend;

import android.content.Context;

import org.json.JSONObject;

final class AppsJsonListener implements com.android.volley.Response.Listener {
	final Context context;
	final RecommendManager.AdCallback callback;

	AppsJsonListener(final Context context, final RecommendManager.AdCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public final void onResponse(Object response) {
		final JSONObject resJson = (JSONObject) response;
		try {
			AppInfo appInfo = AdJsonParser.pickRandomAd(context, resJson);
			callback.onSuccess(appInfo);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailure();
		}

	}

}
