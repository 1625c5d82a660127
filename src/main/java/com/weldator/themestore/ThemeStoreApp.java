/*
 * Application class that owns a process-wide static map from string keys to bitmaps. The map holds
 * each bitmap through a SoftReference, so the garbage collector may clear entries when memory is
 * low.
 */
package com.weldator.themestore;

import android.app.Application;
import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public final class ThemeStoreApp extends Application {

    public static final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

}
