/*
 * Decides where each link goes and tracks page load state for EmbedBrowserActivity. URLs starting
 * with "http" load in the same WebView. Any other scheme is sent to an external app, and the
 * activity closes if that link was its only page. When a page starts, the loading hint is shown;
 * when it finishes, the hint is hidden and the back/forward buttons are refreshed from the WebView
 * history. The context must be an EmbedBrowserActivity, because several methods cast it.
 */
package com.dordavik.android.embedbrowser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordavik.android.ad.util.UtilTools;

public class EmbedBrowserWebViewClient extends WebViewClient {

	private static final String LOG_TAG = EmbedBrowserWebViewClient.class
			.getSimpleName();

	private Context context;

	public EmbedBrowserWebViewClient(Context context) {
		this.context = context;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		// The prefix test also passes "https", so only non-web schemes go to an external app.
		if (url.startsWith("http") == false) {
			Intent browserIntent = new Intent(
					Intent.ACTION_VIEW, Uri.parse(url));
			try {
				view.getContext().startActivity(browserIntent);
			} catch (ActivityNotFoundException e) {
				UtilTools.debugLog(LOG_TAG, "No activity to handle " + url);
				// Returns true so the WebView does not try to load a scheme it cannot handle.
				return true;
			}

			// finish activity if can't go forward or backward
			if (!view.canGoBack() && !view.canGoForward()) {
				((Activity) context).finish();
			}
		} else {
			// Loads the link manually, so returning true below still keeps navigation inside this
			// view.
			view.loadUrl(url);
		}

		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		UtilTools.debugLog(LOG_TAG, "On Page Started ... " + url);

		EmbedBrowserActivity tmpContext = (EmbedBrowserActivity) context;

		// Shows the loading hint at the start of each page load; onPageFinished hides it again.
		if (tmpContext.getLoadingHint().getVisibility() != View.VISIBLE) {
			tmpContext.getLoadingHint().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		UtilTools.debugLog(LOG_TAG, "On Page Finished ... " + url);

		EmbedBrowserActivity tmpContext = (EmbedBrowserActivity) context;

		// Hides the hint once the page finishes, independently of the chrome client's progress
		// bar.
		if (tmpContext.getLoadingHint().getVisibility() != View.GONE) {
			tmpContext.getLoadingHint().setVisibility(View.GONE);
		}

		// Update back/forward button states
		btnController();
	}

	/**
	 * Enables the back and forward buttons only while WebView history allows each move, swapping
	 * between normal and disabled icons. It runs after each finished page so the state matches any
	 * history change.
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
