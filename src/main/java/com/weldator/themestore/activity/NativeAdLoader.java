/*
 * Runnable posted by ThemeActivity.onCreate that sets up the native ad handler and starts a load.
 * It requests two ads with layout type 0. It creates the handler only when the activity has none
 * yet, and attaches new ad and tracking listeners before calling load.
 */
package com.weldator.themestore.activity;

import com.mobvista.msdk.out.MvNativeHandler;

import java.util.Map;

final class NativeAdLoader implements Runnable {
	final ThemeActivity activity;

	NativeAdLoader(ThemeActivity activity2) {
		this.activity = activity2;
	}

	public final void run() {
		ThemeActivity activity = this.activity;
		Map<String, Object> properties = MvNativeHandler.getNativeProperties("YOUR_NATIVE_UNIT_ID");
		properties.put("layout_type", Integer.valueOf(0));
		properties.put("facebook_placementid", "YOUR_FACEBOOK_PLACEMENT_ID");
		properties.put("ad_num", Integer.valueOf(2));
		if (activity.nativeHandler == null) {
			activity.nativeHandler = new MvNativeHandler(properties, activity);
		}
		activity.nativeHandler.setAdListener(new NativeAdCallback(activity));
		activity.nativeHandler.setTrackingListener(new AdTrackingCallback(activity));
		activity.nativeHandler.load();
	}
}
