/*
 * Volley error listener for the ad request that drops the error details and reports a plain
 * failure to the AdCallback.
 */
package com.weldator.recommend;

import com.android.volley.VolleyError;

final class AppsErrorListener implements com.android.volley.Response.ErrorListener {
	final RecommendManager.AdCallback callback;

	AppsErrorListener(final RecommendManager.AdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		callback.onFailure();
	}
}
