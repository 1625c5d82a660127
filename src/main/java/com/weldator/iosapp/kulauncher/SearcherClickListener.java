/*
 * Any click on the attached view scrolls the searcher view back to position 0.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class SearcherClickListener implements View.OnClickListener {
    final ShowSearcherScrollView scrollView;

    SearcherClickListener(ShowSearcherScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View v) {
        this.scrollView.snapTo(0);
    }
}
