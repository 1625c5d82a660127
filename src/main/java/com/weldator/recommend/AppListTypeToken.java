/*
 * Gson type token that captures List<App> so saveApps can rebuild the cached list.
 */
package com.weldator.recommend;

import java.util.List;

final class AppListTypeToken extends com.google.gson.reflect.TypeToken<List<App>> {
	final RecommendManager recommend;

	AppListTypeToken(RecommendManager recommend) {
		this.recommend = recommend;
	}
}
