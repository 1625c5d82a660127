/*
 * Empties the search field; the text watcher then reloads the full list and hides this button.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final AllAppsFragment fragment;

    ClearClickListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.searchView.setText(null);
    }
}
