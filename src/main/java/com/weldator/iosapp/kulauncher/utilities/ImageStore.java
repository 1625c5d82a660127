package com.weldator.iosapp.kulauncher.utilities;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stores images the launcher makes: a picked or preset image becomes the system wallpaper.
 */
public final class ImageStore {

    public static void saveWallpaper(Context context, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
