package com.weldator.iosapp.kulauncher;

import com.duapps.ad.a_2;
import com.duapps.ad.d;
import com.duapps.ad.e;

final class HomeAdListener implements d {
	final Home home;
	
	HomeAdListener (Home h) {
		home = h;
	}

	@Override
	public final void a(a_2 error) {
		new StringBuilder("onError : ").append(error.i);
	}

	@Override
	public final void b(e ad) {
		if (home.isAdWindowShowing()) {
			home.adWindow.dismiss();
		}
	}

	@Override
	public final void a(e ad) {
		new StringBuilder("onAdLoaded : ").append(ad.g());
		home.nativeAd = ad;
	}
}
