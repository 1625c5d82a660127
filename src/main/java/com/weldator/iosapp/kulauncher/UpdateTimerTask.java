/*
 * TimerTask that reloads data for the service's search words and reports through its handler.
 */
package com.weldator.iosapp.kulauncher;

import com.weldator.one.app.data.DataLoader;

import java.util.TimerTask;

final class UpdateTimerTask extends TimerTask {
	final BackgroundService service;

	UpdateTimerTask(BackgroundService aService) {
		service = aService;
	}

	@Override
	public final void run() {
		BackgroundService service = this.service;
		try {
			DataLoader.load(service, true,service.searchWords, service.handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
