/*
 * Sets a PreviewFragment's image to the bitmap ThemeHelper.loadDrawable builds from the fragment's
 * activity, previewPath and previewName; onCreateView posts it on the UI thread.
 */
package com.weldator.themestore.ui;

import com.weldator.themestore.c.ThemeHelper;

final class PreviewImageLoader implements Runnable {
  final PreviewFragment fragment;

  PreviewImageLoader(final PreviewFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public final void run() {
      this.fragment.previewImage.setImageBitmap(ThemeHelper.loadDrawable(this.fragment.getActivity(),
              this.fragment.previewPath, this.fragment.previewName));
  }
}
