/*
 * A deferred step posted by ThemeAsyncGridAdapter.getView that loads one theme's thumbnail and
 * shows it in that cell. It runs on the thread whose Handler posted it.
 */
package com.weldator.themestore.adapters;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.c.ThemeHelper;

final class ThumbnailLoadTask implements Runnable {

    final Theme theme;
    final ThemeAsyncGridAdapter.ViewHolder holder;
    final ThemeAsyncGridAdapter adapter;

    ThumbnailLoadTask(ThemeAsyncGridAdapter adapter, Theme theme,
            ThemeAsyncGridAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.theme = theme;
        this.holder = holder;
    }

    @Override
    public final void run() {
        // The bitmap is first stored in the adapter's shared field and then read back from it for
        // the view. The adapter's context and lastIndex are read at run time, not when the task
        // was created.
        adapter.thumbnailBitmap = ThemeHelper.loadPreviewBitmap(adapter.context,
                theme.getThemePkgName(), theme.getThumbnailName(),
                adapter.lastIndex);
        holder.thumbnail.setImageBitmap(adapter.thumbnailBitmap);
    }

}
