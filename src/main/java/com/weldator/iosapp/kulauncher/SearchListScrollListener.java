/*
 * Mirrors the list's scroll state into SearchList.touchState and fires the optional scroll-start
 * callback when a finger begins dragging. Any non-idle state, whether a drag or a fling, clears
 * the pressed row.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

final class SearchListScrollListener implements OnScrollListener
{
	final SearchList list;

	SearchListScrollListener( SearchList list )
	{
		this.list = list;
	}

	public final void onScroll(
			final AbsListView absListView,
			final int firstVisibleItem,
			final int visibleItemCount,
			final int totalItemCount )
	{
	}

	public final void onScrollStateChanged(
			final AbsListView view,
			final int scrollState )
	{
		list.touchState = scrollState;
		if(
				scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL &&
				list.scrollStartListener != null )
		{
			list.scrollStartListener.onScrollStart();
		}
		if( scrollState != OnScrollListener.SCROLL_STATE_IDLE )
			list.clearPressState();
	}

}
