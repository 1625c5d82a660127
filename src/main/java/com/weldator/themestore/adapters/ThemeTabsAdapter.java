/*
 * Supplies the three top tabs: position 0 is featured, 1 is hot and 2 is local. Titles come from a
 * string resource array in the same order, and the tab count equals that array's length.
 */
package com.weldator.themestore.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.weldator.themestore.R;
import com.weldator.themestore.ui.FeaturedFragment;
import com.weldator.themestore.ui.HotFragment;
import com.weldator.themestore.ui.LocalThemeFragment;

public final class ThemeTabsAdapter extends FragmentPagerAdapter {

    // 顶部导航栏标签所为展示的名称
    private static final int[] tabTitles = new int[] {
            R.string.featured, R.string.hot, R.string.local
    };

    private Context context;

    public ThemeTabsAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    @Override
    public final Fragment getItem(int position) {
        // Stays null for any position outside 0 to 2.
        Fragment fragment = null;
        if (position == 0) {
            fragment = new FeaturedFragment();
        } else if (position == 1) {
            fragment = new HotFragment();
        } else if (position == 2) {
            fragment = new LocalThemeFragment();
        }

        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Resolves the resource through the stored Context each time a title is requested.
        return context.getString(tabTitles[position]);
    }

    @Override
    public final int getCount() {
        return tabTitles.length;
    }
}
