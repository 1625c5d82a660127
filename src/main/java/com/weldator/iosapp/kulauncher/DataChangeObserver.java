/*
 * ContentObserver that turns every content change into a broadcast of the same data-state action
 * from the service; both forms of onChange act alike.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;

final class DataChangeObserver extends ContentObserver {
	final BackgroundService service;

	DataChangeObserver(BackgroundService aService) {
		// With a null Handler, onChange runs on whichever thread delivers the change.
		super(null);
		service = aService;
	}

	@Override
	public final void onChange(boolean selfChange) {
		Intent intent = new Intent("com.weldator.notify.data.state");
		service.sendBroadcast(intent);
	}

	@Override
	public final void onChange(boolean selfChange, Uri uri) {
		Intent intent = new Intent("com.weldator.notify.data.state");
		service.sendBroadcast(intent);
	}
}
