/*
 * Runnable that asks the receiver's owning service to refresh its weather notification.
 */
package com.weldator.iosapp.kulauncher;

final class RefreshRunnable implements Runnable {
	final BackgroundService.ControlReceiver owner;

	RefreshRunnable(BackgroundService.ControlReceiver aOwner) {
		owner = aOwner;
	}

	@Override
	public final void run() {
		owner.service.updateWeatherNotification();
	}
}
