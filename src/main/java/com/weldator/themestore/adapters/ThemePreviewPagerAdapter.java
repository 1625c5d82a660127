/*
 * Pages through a theme's preview images, one page per entry in the preview-name array. Each page
 * is a PreviewFragment built from that name and the theme's package name. Page titles are null.
 */
package com.weldator.themestore.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.ui.PreviewFragment;

public final class ThemePreviewPagerAdapter extends FragmentPagerAdapter {

    private String[] previewNames;
    private Theme theme;

    public ThemePreviewPagerAdapter(FragmentManager fm, Theme theme) {
        super(fm);
        this.theme = theme;
        // Read once here; getCount and getItem both use this array, so positions run from 0 to its
        // length minus one.
        previewNames = theme.getThemePreviewsNames();
    }

    @Override
    public final Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment already added for this
        // position.
        Fragment previewFragment = PreviewFragment.newInstance(
                previewNames[position], theme.getThemePkgName());
        return previewFragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public final int getCount() {
        return previewNames.length;
    }

}
