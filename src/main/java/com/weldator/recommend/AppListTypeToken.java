package com.weldator.recommend;

import java.util.List;

final class AppListTypeToken extends com.google.gson.b.a_2<List<App>> {
	final RecommendManager recommend;

	AppListTypeToken(RecommendManager recommend) {
		this.recommend = recommend;
	}
}
