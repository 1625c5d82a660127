/*
 * Lets the product detail screen report a chosen app or a dismissal to its host.
 */
package com.weldator.recommend.activity;

import com.weldator.recommend.App;

public interface RecommendCallback {
	void onAppSelected(final App app);
	void onDismiss();
}
