/*
 * A background task queued by AppOld.getIcon. It downloads a missing icon into the AppOld when a
 * URL exists, no icon is held and the network is allowed. It then notifies the callback whether or
 * not a download ran.
 */
package com.weldator.recommend;

import android.content.Context;

/** download an icon to local storage */
final class OldAppIconLoader implements Runnable {

	final AppOld app;
	final Context context;

	OldAppIconLoader(AppOld app, Context context) {
		this.app = app;
		this.context = context;
	}

	@Override
	public final void run() {
		if (app.iconUrl != null && app.icon == null
				&& Util.isNetworkAllowed(context)) {
			app.icon = BitmapLoader.downloadBitmap(context, app.iconUrl);
			if (app.iconUpdateCallback != null) {
				app.iconUpdateCallback.onIconUpdated();
			}
		} else {
			if (app.iconUpdateCallback != null) {
				app.iconUpdateCallback.onIconUpdated();
			}
		}
	}
}
