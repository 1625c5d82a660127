/*
 * Background writer that saves queued bitmaps as PNG files into one directory, taking entries from
 * the front of the queue one at a time. The thread starts itself in the constructor and waits on
 * its own monitor while the queue is empty.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.iosapp.kulauncher.utilities.Util;

import java.util.ArrayList;

public final class ImageWriteThread extends Thread {

	ArrayList<PendingImage> queue;
	private boolean stopped;
	private String directory;

	public ImageWriteThread(String storeDirectory) {
		directory = storeDirectory;
		queue = new ArrayList<PendingImage>();
		synchronized (this) {
			stopped = false;
			notifyAll();
		}
		start();
	}

	@Override
	public final void run() {
		PendingImage pending;
		do {
			if (stopped) {
				return;
			}
			synchronized (this) {
				if (queue.isEmpty()) {
					// Signals other waiters that the queue has drained before this thread sleeps.
					notifyAll();
					try {
						wait();
					} catch (InterruptedException localInterruptedException) {
					}
					continue;
				}
				// The head stays queued while it is written and is removed only afterwards, so an
				// empty queue means no write is in progress.
				pending = queue.get(0);
			}

			Bitmap bitmap = pending.bitmap;
			String category = pending.name;
			// Null or recycled bitmaps are skipped but still dequeued.
			if (bitmap != null && !bitmap.isRecycled()) {
				Util.saveBitmapAsPng(bitmap, directory, category);
			}
			synchronized (this) {
				queue.remove(0);
				notifyAll();
			}
		} while (true);
	}

	static final class PendingImage {
		Bitmap bitmap;
		String name;
	}
}
