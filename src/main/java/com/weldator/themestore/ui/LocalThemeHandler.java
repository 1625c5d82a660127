package com.weldator.themestore.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldator.themestore.bean.Theme;

import java.util.List;

/**
 * Applies load results on the UI thread. Code 0 shows the empty view, code 1 shows the grid and
 * replaces the list in both fragment and adapter, and any other code changes nothing.
 */
final class LocalThemeHandler extends Handler {
    final LocalThemeFragment fragment;

    LocalThemeHandler(final LocalThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(final Message message) {
        if (message.what == 0) {
            this.fragment.emptyView.setVisibility(View.VISIBLE);
            this.fragment.gridView.setVisibility(View.GONE);
        } else if (message.what == 1) {
            this.fragment.gridView.setVisibility(View.VISIBLE);
            this.fragment.emptyView.setVisibility(View.GONE);
            this.fragment.themes = (List<Theme>) message.obj;
            this.fragment.adapter.updateThemes(this.fragment.themes);
        }
    }
}
