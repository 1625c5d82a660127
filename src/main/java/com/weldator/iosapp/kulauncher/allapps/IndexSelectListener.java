/*
 * Passes the value reported by the index bar straight to setSelection as a list position.
 */
package com.weldator.iosapp.kulauncher.allapps;

import com.weldator.iosapp.kulauncher.allapps.view.IndexBarView;

final class IndexSelectListener implements IndexBarView.OnIndexSelectedListener {
    final AllAppsFragment fragment;

    IndexSelectListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onIndexSelected(int position) {
        fragment.listView.setSelection(position);
    }
}
