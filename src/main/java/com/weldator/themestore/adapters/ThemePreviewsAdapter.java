/*
 * Pages through a theme's previews, one SinglePreviewFragment per string returned by
 * getThemePreviews, with no page titles.
 */
package com.weldator.themestore.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.ui.SinglePreviewFragment;

public final class ThemePreviewsAdapter extends FragmentPagerAdapter {

    private String[] previews;

    public ThemePreviewsAdapter(FragmentManager fm, Theme theme) {
        super(fm);
        // Captured at construction, this array fixes both the page count and the string each page
        // receives.
        previews = theme.getThemePreviews();
    }

    @Override
    public final Fragment getItem(int position) {
        return SinglePreviewFragment.newInstance(previews[position]);
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return null;
    }

    @Override
    public final int getCount() {
        return previews.length;
    }

}
