package com.weldator.iosapp.kulauncher.utilities;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap through the native fast blur. No native library ships with the app, so blurring
 * is not supported and callers take their plain path.
 */
public final class ImageBlur {
    public static final boolean supported = false;

    public static void blur(Bitmap source, Bitmap target, int radius) {
        NativeMethods.fastBlur(target, source, source.getWidth(), source.getHeight(), radius);
    }
}
