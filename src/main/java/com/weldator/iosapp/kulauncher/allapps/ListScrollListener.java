/*
 * Keeps the index bar in step with the list and hides the keyboard when a drag starts. On each
 * scroll it finds the sections of the first and last visible rows and works out a fractional alpha
 * for each end. It writes these four values directly into the bar's fields and then redraws the
 * bar.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.view.View;
import android.widget.AbsListView;

import com.weldator.iosapp.kulauncher.allapps.view.IndexBarView;

final class ListScrollListener implements AbsListView.OnScrollListener {
    final AllAppsFragment fragment;

    ListScrollListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollType) {
        // When a drag starts, search loses focus and the keyboard hides.
        if (scrollType == SCROLL_STATE_TOUCH_SCROLL) {
            if (fragment.searchView.isFocused()) {
                fragment.searchView.clearFocus();
            }
            fragment.inputMethodManager.hideSoftInputFromWindow(fragment.searchView.getWindowToken(), 0);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                               int totalItemCount) {
        int lastPosition = view.getLastVisiblePosition();

        IndexBarView indexBar = fragment.indexBar;
        // getLastVisiblePosition gives a negative value, for example on an empty list; the bar is
        // then left unchanged.
        if (firstVisibleItem < 0 || lastPosition < 0){
            return;
        }
        indexBar.selectedStart = indexBar.sectionIndexer
                .getSectionForPosition(firstVisibleItem);
        // When only one row is visible, both ends fall back to full alpha.
        if (firstVisibleItem >= 0 && lastPosition >= 0
                && firstVisibleItem != lastPosition) {
            int sectionId = indexBar.sectionIndexer
                    .getSectionForPosition(firstVisibleItem);
            View firstChild = view.getChildAt(0);
            if (firstChild == null) {
                indexBar.startAlpha = 1.0F;
            } else {
                // The visible fraction of the first row. With a top of -30 and a height of 120,
                // this is 1 - 30/120 = 0.75.
                float percent = 1.0F - (float) Math.abs(firstChild.getTop())
                        / (float) firstChild.getHeight();
                int count = indexBar.countPrecedingInSection(firstVisibleItem, sectionId);
                int other = indexBar.countFollowingInSection(firstVisibleItem, sectionId, totalItemCount);
                // With count 2, other 1 and percent 0.75, this gives (1 + 0.75) / (1 + 3) =
                // 0.4375.
                indexBar.startAlpha = ((other + percent) / (1 + (count + other)));
            }
        } else {
            indexBar.startAlpha = 1.0F;
        }
        if (firstVisibleItem >= 0 && lastPosition >= 0
                && firstVisibleItem != lastPosition) {
            int sectionId = indexBar.sectionIndexer
                    .getSectionForPosition(lastPosition);
            // The last attached child is the last visible row.
            View lastChild = view
                    .getChildAt(visibleItemCount - 1);

            if (lastChild != null) {
                // The visible fraction of the last row. With a bottom of 1050, a list height of
                // 1000 and a row height of 100, this is 1 - 50/100 = 0.5.
                float percent = 1.0F - (float) (lastChild.getBottom() - view
                        .getHeight()) / (float) lastChild.getHeight();
                int count = indexBar.countPrecedingInSection(lastPosition, sectionId);
                int other = indexBar.countFollowingInSection(lastPosition, sectionId, totalItemCount);
                // This end uses count rather than other. With count 1, other 2 and percent 0.5, it
                // gives 1.5 / 4 = 0.375.
                indexBar.endAlpha = ((count + percent) / (1 + (count + other)));
            } else {
                indexBar.endAlpha = 1.0F;
            }
        } else {
            indexBar.endAlpha = 1.0F;
        }
        indexBar.selectedEnd = indexBar.sectionIndexer
                .getSectionForPosition(lastPosition);
        // Redraws the bar so the new sections and alphas show.
        indexBar.invalidate();

    }
}
