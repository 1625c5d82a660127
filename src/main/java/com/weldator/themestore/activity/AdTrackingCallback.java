/*
 * Receives redirection and download tracking events for ThemeActivity's native ad handler; every
 * callback body here is empty, so none of these events changes any state or the screen.
 */
package com.weldator.themestore.activity;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

final class AdTrackingCallback implements MvNativeHandler.NativeTrackingListener {
	final ThemeActivity activity;

	AdTrackingCallback(ThemeActivity activity2) {
		this.activity = activity2;
	}

	public final void onStartRedirection(Campaign campaign, String str) {
	}

	public final void onRedirectionFailed(Campaign campaign, String str) {
	}

	public final void onFinishRedirection(Campaign campaign, String str) {
	}

	public final void onDownloadStart(Campaign campaign) {
	}

	public final void onDownloadProgress(int i) {
	}

	public final void onDownloadFinish(Campaign campaign) {
	}
}
