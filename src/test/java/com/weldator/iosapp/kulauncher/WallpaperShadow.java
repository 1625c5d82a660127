package com.weldator.iosapp.kulauncher;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keeps the wallpaper a test sets. Robolectric 4.18.1's own WallpaperManager shadow names a class
 * of SDK 36 and cannot load on SDK 35, so tests that set a wallpaper use this one.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static Bitmap wallpaper;

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }
}
