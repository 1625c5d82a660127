/*
 * Runnable that writes the given bitmap as a JPEG named lockscreen_wp into the app's private files
 * directory.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;

import com.weldator.iosapp.kulauncher.utilities.Util;

final class LockscreenWallpaperSaver implements Runnable {

	final ScreenChangeReceiver receiver;
	
	final Bitmap bitmap;
	final Context context;

	LockscreenWallpaperSaver(ScreenChangeReceiver receiver,
			Bitmap bitmap,
			Context context) {
		this.receiver = receiver;
		this.bitmap = bitmap;
		this.context = context;
	}

	@Override
	public final void run() {
		// A null bitmap writes nothing, leaving any earlier saved file in place.
		if (bitmap != null) {
			Util.saveBitmap(bitmap, context.getFilesDir().toString(), "lockscreen_wp", Bitmap.CompressFormat.JPEG);
		}
	}
}
