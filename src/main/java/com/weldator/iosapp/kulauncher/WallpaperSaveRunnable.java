/*
 * Fits the captured preview bitmap to the screen and stores it as wallpaper through ImageStore;
 * WallpaperSetTask runs it off the UI thread.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.utilities.ImageStore;

// 将预览图适配后保存为壁纸
final class WallpaperSaveRunnable implements Runnable
{
  final Bitmap bitmap;
  final WallpaperPreviewDialog owner;
  
  WallpaperSaveRunnable(WallpaperPreviewDialog dialog, Bitmap bitmap)
  {
    owner = dialog;
    this.bitmap=bitmap;
  }
  
  @Override
  public final void run()
  {
    Bitmap fitted = BitmapUtils.fitToScreen( owner.context3, bitmap, true);
    // A null result skips the save.
    if (fitted != null)
    {
      ImageStore.saveWallpaper(owner.context3, fitted);
      // The fitted result is recycled once saved. The source bitmap is the dialog's previewBitmap,
      // which dismiss() recycles after the task ends.
      fitted.recycle();
    }
  }
}
