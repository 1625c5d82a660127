package com.weldator.iosapp.kulauncher;

import com.weldator.iosapp.kulauncher.ads.AdWindow;

final class HomeAdDismissListener implements AdWindow.AdDismissListener {
	final Home home;
	HomeAdDismissListener (Home h) {
		home = h;
	}
	
	@Override
	public final void onDismiss() {
		home.adWindow = null;
	}
}
