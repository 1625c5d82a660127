/*
 * Hides the soft keyboard, then passes the tapped app's intent to the fragment's item click
 * listener.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.allapps.view.AppsListItemView;

final class AppClickListener implements AppsListItemView.OnAppClickListener {
    final AllAppsFragment fragment;

    AppClickListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAppClick(Intent intent) {
        fragment.inputMethodManager.hideSoftInputFromWindow(
                fragment.searchView.getWindowToken(), 0);
        // The listener is null until the host sets it and again after onDetach; in those cases the
        // tap does nothing.
        if (fragment.itemClickListener!=null){
            fragment.itemClickListener.onItemClick(intent);
        }

    }
}
