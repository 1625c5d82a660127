/*
 * Handles the set button by capturing the preview as shown and saving it as wallpaper in a
 * background task.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.ImageView;

final class PreviewSetListener
  implements View.OnClickListener
{
  final WallpaperPreviewDialog owner;
  
  PreviewSetListener(WallpaperPreviewDialog paramWallpaperPreviewDialog)
  {
    owner = paramWallpaperPreviewDialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    ImageView previewView = owner.previewHelper.getImageView();
    // The drawing cache, enabled in showPreview, holds the image as zoomed and panned. It is kept
    // in previewBitmap so dismiss() can recycle it after the task ends.
    owner.previewBitmap = previewView == null ? null : previewView.getDrawingCache();
    owner.new WallpaperSetTask(owner.context3, new WallpaperSaveRunnable(owner, owner.previewBitmap)).execute(new String[] { "" });
    
    // 记录壁纸的存储键
    owner.wallpaperKey="conf_launcher_wallpaper";
  }
}
