/*
 * An LruCache of bitmaps that sizes each entry as its byte count in kilobytes, so the capacity the
 * adapter passes is a kilobyte budget.
 */
package com.weldator.iosapp.kulauncher.allapps.adapter;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

final class BitmapCache extends LruCache<String, Bitmap> {

	final AllAppsAdapter adapter;

	BitmapCache(AllAppsAdapter adapter, int maxSize) {
		super(maxSize);
		this.adapter = adapter;
	}

	protected final int sizeOf(String key, Bitmap value) {
		if (value == null)
			return super.sizeOf(key, value);
		int imageSize;
		// getByteCount exists only from HONEYCOMB_MR1, so older releases multiply row bytes by
		// height.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
			imageSize = value.getRowBytes() * value.getHeight();
		} else {
			imageSize = value.getByteCount();
		}

		// Integer division means a bitmap under 1024 bytes counts as zero.
		return imageSize / 1024;
	}
}
