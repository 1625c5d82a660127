package com.weldator.recommend.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The product page's images, one page each, loaded by the image loader with a progress bar
 * until they show.
 */
final class ProductImageAdapter extends PagerAdapter {
	private final Context context;
	private final String[] imageUrls;
	private final ImageLoader imageLoader;

	ProductImageAdapter(final Context context, final String[] imageUrls, final ImageLoader imageLoader) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.imageLoader = imageLoader;
	}

	@Override
	public final int getCount() {
		return this.imageUrls.length;
	}

	@Override
	public final boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, final int position) {
		final FrameLayout page = new FrameLayout(this.context);
		final ImageView image = new ImageView(this.context);
		final ProgressBar progressBar = new ProgressBar(this.context);
		page.addView(image, new FrameLayout.LayoutParams(-1, -1));
		page.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
		this.imageLoader.displayImage(this.imageUrls[position], image, new IconLoadListener(this, progressBar));
		container.addView(page);
		return page;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int position, final Object object) {
		container.removeView((View) object);
	}
}
