package com.weldator.iosapp.kulauncher.allapps.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/** A scroll listener on our views which also passes the scroll events to a managed listener.*/
final class SectionScrollListener implements AbsListView.OnScrollListener {
  private final AllAppsSectionListView listView;
  
  SectionScrollListener(AllAppsSectionListView allfirstListView) {
    this.listView = allfirstListView;
  }
  
  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // Pass events to the wrapped listener if necessary
    if (listView.onScrollListener != null) {
      listView.onScrollListener.onScrollStateChanged(view, scrollState);
    }
  }

  @Override
  public final void onScroll(
      AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Pass events to the wrapped listener if necessary
    if (listView.onScrollListener != null) {
      listView.onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
    
    // Show the header for this item if we have data
    ListAdapter adapter = listView.getAdapter();
    // With no visible items there is no child at 0 to measure.
    if (adapter != null && visibleItemCount != 0) {

      if (AllAppsSectionListView.isSectionHeader(adapter, adapter.getItemViewType(firstVisibleItem))) {
        // The first item is a header: show it only while it is scrolled away from the top
        View firstChild = listView.getChildAt(0);
        // A header still flush with the top padding is shown by the list itself, so the floating
        // header is hidden until it moves.
        if (firstChild.getTop() != listView.getPaddingTop()) {
          listView.showSectionHeader(firstVisibleItem, firstVisibleItem, visibleItemCount);
        } else {
          listView.hideSectionHeader();
        }
      } else {
        // A negative result means no header precedes this item.
        int sectionHeader = listView.getSectionHeaderPosition(firstVisibleItem);
        if (sectionHeader >= 0) {
          listView.showSectionHeader(sectionHeader, firstVisibleItem, visibleItemCount);
        } else {
          listView.hideSectionHeader();
        }
      }
    }
  }
}
