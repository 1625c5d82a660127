package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.utilities.ImageStore;

// 将预览图适配后保存为壁纸
final class WallpaperSaveRunnable implements Runnable
{
  final Bitmap bitmap;
  final WallpaperPreviewDialog owner;
  
  WallpaperSaveRunnable(WallpaperPreviewDialog paramWallpaperPreviewDialog1, Bitmap bitmap)
  {
    owner = paramWallpaperPreviewDialog1;
    this.bitmap=bitmap;
  }
  
  @Override
  public final void run()
  {
    android.content.Context localContext = owner.context3;
    // The fitted copy is saved and then recycled. The source bitmap is left for dismiss() to
    // recycle. A null result saves nothing.
    Bitmap localObject1 = BitmapUtils.fitToScreen( localContext, bitmap, true);
    if (localObject1 != null)
    {
      ImageStore.saveWallpaper(owner.context3, localObject1);
      ((Bitmap)localObject1).recycle();
    }
  }
}
