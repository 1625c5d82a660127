/*
 * Closes the wallpaper preview when cancel is tapped; dismiss() also releases the zoom helper and
 * any captured bitmap.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class PreviewCancelListener implements View.OnClickListener
{
  final WallpaperPreviewDialog owner;
  
  PreviewCancelListener(WallpaperPreviewDialog dialog)
  {
    owner = dialog;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    owner.dismiss();
  }
}
