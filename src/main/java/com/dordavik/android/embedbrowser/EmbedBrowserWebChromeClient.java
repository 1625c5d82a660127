/*
 * Turns the WebView's load progress into the activity's window progress and its top progress bar,
 * and refreshes the back/forward buttons on every progress step. The context passed in must be an
 * EmbedBrowserActivity, because each method casts it.
 */
package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class EmbedBrowserWebChromeClient extends WebChromeClient {

	private static final String LOG_TAG = EmbedBrowserWebChromeClient.class
			.getSimpleName();

	private Context context;

	public EmbedBrowserWebChromeClient(Context context) {
		this.context = context;

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);

		EmbedBrowserActivity embedBrowserActivity = (EmbedBrowserActivity) context;
		// 20 is the beginning of the process
		int currentProgress = 20 + newProgress;

		embedBrowserActivity.setProgress(currentProgress);

		ProgressBar pg = embedBrowserActivity.getProgressBar();

		pg.setProgress(currentProgress);
		pg.postInvalidate();

		// The bar hides only when currentProgress is exactly 120, that is when newProgress reaches
		// 100. Any lower value makes it visible again.
		if (currentProgress == 120) {
			pg.setVisibility(View.GONE);
		} else if (pg.getVisibility() != View.VISIBLE) {
			pg.setVisibility(View.VISIBLE);
		}

		// Update back/forward button states
		btnController();

	}

	/**
	 * Enables the back and forward buttons and swaps in their normal icons only while the WebView
	 * history allows that move. Otherwise it disables them and shows the disabled icons.
	 */
	private void btnController() {

		EmbedBrowserActivity currentContext = (EmbedBrowserActivity) context;
		EmbedBrowserResourceManager manager = EmbedBrowserResourceManager
				.getManager(context);

		if (currentContext.getView().canGoBack()) {
			currentContext.getBackBtn().setEnabled(true);
			currentContext.getBackBtn().setImageBitmap(
					manager.getBackNormalIcon());
		} else {
			currentContext.getBackBtn().setEnabled(false);
			currentContext.getBackBtn().setImageBitmap(
					manager.getBackDisabledIcon());
		}

		if (currentContext.getView().canGoForward()) {
			currentContext.getForwardBtn().setEnabled(true);
			currentContext.getForwardBtn().setImageBitmap(
					manager.getForwardNormalIcon());
		} else {
			currentContext.getForwardBtn().setEnabled(false);
			currentContext.getForwardBtn().setImageBitmap(
					manager.getForwardDisableIcon());
		}

	}

}
