/*
 * Handler that refreshes the service's weather notification on MSG_UPDATE and ignores every other
 * message code.
 */
package com.weldator.iosapp.kulauncher;

import android.os.Handler;
import android.os.Message;

import com.weldator.one.app.SearchActivity;

final class ServiceHandler extends Handler {
	final BackgroundService service;

	/**
	 * Binds to the constructing thread's Looper, so that thread must have one.
	 */
	ServiceHandler(BackgroundService aService) {
		service = aService;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == SearchActivity.MSG_UPDATE) {
			service.updateWeatherNotification();
		}
	}
}
