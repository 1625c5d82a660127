/*
 * Draws a row of pages so that the page nearest the center is painted last and stays on top of its
 * neighbours, using the scroll progress reported by the callback given to setHome. Without a
 * callback, children draw in their normal order.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ReorderredLinearLayout extends LinearLayout {
	private Home.ReorderCallback pageOrderer = null;

	public ReorderredLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildrenDrawingOrderEnabled(true);
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		if (pageOrderer == null)
			return i;
		// the centered page is drawn last so it stays on top of its neighbours
		int homePageIndex = 0;
		for(int k = 0; k < childCount; ++k) {
			View child = getChildAt(k);
			if (child instanceof SpringBoardPage) {
				SpringBoardPage page = (SpringBoardPage) child;
				if (pageOrderer.getScrollProgress(page) <= 0.5f && pageOrderer.getScrollProgress(page) > -0.5f) {
					homePageIndex = k;
					break;
				}
			}
		}
		// Draw slots from the home index on each take the next child, and the last slot gets the
		// home page: with 4 children and home 1, the order is 0, 2, 3, 1.
		if (i >= homePageIndex) {
			if (i < childCount - 1)
				i++;
			else
				i = homePageIndex;
		}
		return i;
	}
	public void setHome(Home.ReorderCallback orderer) {
		this.pageOrderer = orderer;
	}
}
