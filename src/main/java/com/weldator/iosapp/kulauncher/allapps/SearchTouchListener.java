/*
 * Takes focus from search and hides the keyboard on the first touch of the list.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.view.MotionEvent;
import android.view.View;

final class SearchTouchListener implements View.OnTouchListener {
    final AllAppsFragment fragment;

    SearchTouchListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The first touch on the list takes focus from search and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (fragment.searchView.isFocused()) {
                fragment.searchView.clearFocus();
            }
            fragment.inputMethodManager.hideSoftInputFromWindow(
                    fragment.searchView.getWindowToken(), 0);
        }
        // Returning false leaves the event unconsumed, so the list still scrolls and rows still
        // take clicks.
        return false;
    }
}
