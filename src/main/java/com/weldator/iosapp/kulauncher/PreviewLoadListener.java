/*
 * Receives image loader callbacks for the wallpaper preview. It shows the loading panel when
 * loading starts, then hides the panel and puts a screen-fitted copy of the loaded image in the
 * preview view.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weldator.common.BitmapUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

final class PreviewLoadListener
  extends SimpleImageLoadingListener
{
  final WallpaperPreviewDialog owner;
  final LinearLayout loadingView;
  final ImageView previewView;
  
  PreviewLoadListener(WallpaperPreviewDialog dialog, LinearLayout loadingView, ImageView bitmap)
  {
    this.owner=dialog;
    this.loadingView=loadingView;
    this.previewView=bitmap;
  }
  
  @Override
  public final void onLoadingStarted(String paramString, View paramView)
  {
    super.onLoadingStarted(paramString, paramView);
    // The loading panel stays visible until onLoadingComplete runs.
    this.loadingView.setVisibility(View.VISIBLE);
  }
  
  @Override
  public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap)
  {
    loadingView.setVisibility(View.GONE);
    // The image is loaded into a NonViewAware, so the library does not draw it itself; this call
    // is what puts it on screen.
    bitmap = BitmapUtils.fitToScreen(owner.context3, bitmap, false);
    previewView.setImageBitmap(bitmap);
  }
}
