/*
 * Declares one static native method taking two bitmaps, dimensions and radius.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.graphics.Bitmap;

public class NativeMethods {
	public static native void fastBlur(Bitmap blurBitmap, Bitmap sentBitmap,
			int width, int height, int radius);
}
