/*
 * Hands out bitmaps of one configured size and config, up to a cap, and takes them back for reuse.
 * configure must run first; before that maxCount is 0 and obtain returns null. Released bitmaps
 * move from the in-use list to the free list, and any bitmap the pool did not hand out is recycled
 * instead.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;

import java.util.List;
import java.util.Vector;

public final class BitmapPool {
	private Vector<Bitmap> freeBitmaps;
	private Vector<Bitmap> inUseBitmaps;
	private Bitmap.Config config;
	private int bitmapHeight;
	private int bitmapWidth;
	private int maxCount;

	public BitmapPool() {
		freeBitmaps = new Vector<Bitmap>();
		inUseBitmaps = new Vector<Bitmap>();
	}

	public final synchronized Bitmap obtain() {
		Bitmap bm = null;
		// The cap counts in-use bitmaps only; free bitmaps waiting for reuse don't count.
		if (inUseBitmaps.size() < maxCount) {
			if (freeBitmaps.size() > 0) {
				// Takes from the end so shrinking the vector shifts nothing.
				int lastIndex = freeBitmaps.size() - 1;
				bm = freeBitmaps.get(lastIndex);
				freeBitmaps.set(lastIndex, null);
				freeBitmaps.setSize(lastIndex);
				inUseBitmaps.add(bm);
			} else {
				bm = BitmapUtils.createBitmap(bitmapWidth, bitmapHeight, config);
				if (bm != null) {
					inUseBitmaps.add(bm);
				}
			}
		}
		return bm;
	}

	public final synchronized void recycleFree() {
		int i;
		Bitmap bm;
		for (i = 0; i < freeBitmaps.size(); i++) {
			bm = freeBitmaps.get(i);
			if (bm != null) {
				bm.recycle();
				freeBitmaps.set(i, null);
			}
		}
		freeBitmaps.clear();
	}

	public final void configure(int count, int width, int height, Bitmap.Config cfg) {
		maxCount = count;
		bitmapWidth = width;
		bitmapHeight = height;
		config = cfg;
	}

	/**
	 * Forgets every in-use bitmap without recycling it or adding it to the free list.
	 */
	public final synchronized void releaseAll() {
		int i;
		for (i = 0; i < inUseBitmaps.size(); i++) {
			inUseBitmaps.set(i, null);
		}
		inUseBitmaps.clear();

	}

	public final synchronized void release(Bitmap b) {
		if (b != null) {
			int lastIndex = inUseBitmaps.indexOf(b);
			if (lastIndex >= 0) {
				inUseBitmaps.set(lastIndex, null);
				inUseBitmaps.remove(lastIndex);
				freeBitmaps.add(b);
			} else {
				b.recycle();
			}
		}
	}
	
	/**
	 * Each entry is nulled in the caller's list, so the list stops holding the bitmaps once the
	 * pool owns them.
	 */
	public final synchronized void releaseList(List<Bitmap> list) {
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Bitmap b = list.get(i);
				if (b != null) {
					list.set(i, null);
					int lastIndex = inUseBitmaps.indexOf(b);
					if (lastIndex >= 0) {
						inUseBitmaps.set(lastIndex, null);
						inUseBitmaps.remove(lastIndex);
						freeBitmaps.add(b);
					} else {
						b.recycle();
					}
				}
			}
		}
	}
}
