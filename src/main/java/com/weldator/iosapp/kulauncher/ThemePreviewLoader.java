/*
 * Loads a theme's preview bitmap through ThemeHelper, using the theme's package and thumbnail
 * names at the adapter's previewSize, and sets the bitmap on the holder's preview image. It runs
 * on the thread of the Handler that posted it, and previewSize is read when it runs, not when it
 * is posted.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.c.ThemeHelper;

final class ThemePreviewLoader implements Runnable {
    ThemePreviewLoader(final ThemeAdapter adapter, final Theme theme,
            final ThemeAdapter.ThemeViewHolder holder) {
        this.adapter = adapter;
        this.theme = theme;
        this.holder = holder;
    }

    @Override
    public final void run() {
        final Bitmap bitmap =
                ThemeHelper.loadPreviewBitmap(adapter.context, theme.getThemePkgName(),
                        theme.getThumbnailName(), adapter.previewSize);
        holder.preview.setImageBitmap(bitmap);
    }

    private ThemeAdapter adapter;
    private Theme theme;
    private ThemeAdapter.ThemeViewHolder holder;
}
