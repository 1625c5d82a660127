/*
 * After each filter pass, jumps the list to its first row, whatever count the filter returned.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.widget.Filter;

final class FilterCompleteListener implements Filter.FilterListener {
    final AllAppsFragment fragment;

    FilterCompleteListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFilterComplete(int count) {
        fragment.listView.setSelection(0);
    }
}
