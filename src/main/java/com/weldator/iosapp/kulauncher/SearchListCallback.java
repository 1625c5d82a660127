/*
 * Hides the search keyboard as soon as the result list starts scrolling.
 */
package com.weldator.iosapp.kulauncher;

final class SearchListCallback implements SearchList.OnScrollStartListener {
    final Home home;

    SearchListCallback(Home home) {
        this.home = home;
    }

    @Override
    public final void onScrollStart() {
        home.searchInput.hideKeyboard();
    }
}
