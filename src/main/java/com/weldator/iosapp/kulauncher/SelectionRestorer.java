/*
 * Reselects the row under the stored touch-down point: it clears any pressed state, then selects
 * the SearchItemView at that child position; a negative index selects nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class SelectionRestorer implements Runnable
{
	final SearchList list;

	SelectionRestorer( SearchList list )
	{
		this.list = list;
	}

	public final void run()
	{
		list.clearPressState();
		list.selectedIndex = list.pointToChildIndex(
				list.downX,
				list.downY );

		if( list.selectedIndex >= 0 )
		{
			View child = list.getChildAt( list.selectedIndex );
			if( child instanceof SearchItemView )
				((SearchItemView)child).setSelected( true );
		}
	}
}
