/*
 * Universal Image Loader callback that shows a progress bar while an image loads and hides it once
 * loading completes or fails.
 */
package com.weldator.recommend.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

final class IconLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final ProductImageAdapter holder;
	/**
	 * The spinner is switched between VISIBLE and GONE, never INVISIBLE, so it takes no space once
	 * hidden.
	 */
	final ProgressBar progressBar;

	IconLoadListener(final ProductImageAdapter holder, final ProgressBar progressBar) {
		super();
		this.holder = holder;
		this.progressBar = progressBar;
	}

	@Override
	public final void onLoadingStarted(String imageUri, final View view) {
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, final FailReason failReason) {
		failReason.getType().ordinal();
		this.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		this.progressBar.setVisibility(View.GONE);
	}
}
