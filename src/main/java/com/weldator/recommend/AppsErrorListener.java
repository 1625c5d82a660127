package com.weldator.recommend;

import com.android.volley.VolleyError;

final class AppsErrorListener implements com.android.volley.l.a_2 {
	final RecommendManager.AdCallback callback;

	AppsErrorListener(final RecommendManager.AdCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void a(VolleyError error) {
		callback.onFailure();
	}
}
