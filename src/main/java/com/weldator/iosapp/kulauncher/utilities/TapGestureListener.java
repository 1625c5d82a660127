/*
 * Translates GestureDetector callbacks into HorizontalListView actions. Down and fling go to the
 * view's own handlers, and scroll distance is added to its pendingScrollX under the view's lock
 * before a layout request. Taps and long presses are hit-tested against the visible children in
 * screen coordinates and then reported to the item listeners.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;

	TapGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	public final boolean onDown(MotionEvent e) {
		return this.listView.handleDown();
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return this.listView.handleFling(velocityX);
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		synchronized (this.listView) {
			// distanceX is the previous minus the current x, so a 12 px drag to the left adds 12
			// to the pending amount.
			this.listView.pendingScrollX += (int) distanceX;
		}
		this.listView.requestLayout();
		return true;
	}

	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// The first child whose screen bounds hold the tap gets both the click and the select
		// callback at position i + listFirstIndex + 1. With listFirstIndex 4, the third child (i =
		// 2) reports position 7.
		int i = 0;
		View childView;
		while (i < this.listView.getChildCount()) {
			childView = this.listView.getChildAt(i);
			if (!TapGestureListener.isTouchInside(e, childView)) {
				i++;
			} else {
				if (this.listView.onItemClickListener != null) {
					this.listView.onItemClickListener.onItemClick(
							this.listView, childView, i
									+ this.listView.listFirstIndex + 1,
							this.listView.listAdapter.getItemId(i
									+ this.listView.listFirstIndex + 1));
				}
				if (this.listView.onItemSelectedListener != null) {
					this.listView.onItemSelectedListener.onItemSelected(
							this.listView, childView, i
									+ this.listView.listFirstIndex + 1,
							this.listView.listAdapter.getItemId(i
									+ this.listView.listFirstIndex + 1));
				}
				break;
			}
		}
		return true;
	}

	public final void onLongPress(MotionEvent e) {
		int count = this.listView.getChildCount();
		int i = 0;
		View childView;
		while (i < count) {
			childView = this.listView.getChildAt(i);
			if (!TapGestureListener.isTouchInside(e, childView)) {
				i++;
			} else {
				if (this.listView.onItemLongClickListener != null) {
					this.listView.onItemLongClickListener.onItemLongClick(
							this.listView, childView, i
									+ this.listView.listFirstIndex + 1,
							this.listView.listAdapter.getItemId(i
									+ this.listView.listFirstIndex + 1));
				}
				break;
			}
		}
	}

	/**
	 * Compares raw screen coordinates with the child's on-screen bounds, whose right and bottom
	 * edges are exclusive: a 50 px wide child at x 100 accepts x 100 to 149.
	 */
	private static boolean isTouchInside(MotionEvent e, View childView) {
		int width = 0;
		int height = 0;
		Rect rect = new Rect();
		int[] loc = new int[2];
		childView.getLocationOnScreen(loc);
		width = loc[0] + childView.getWidth();
		height = loc[1] + childView.getHeight();
		rect.set(loc[0], loc[1], width, height);

		return rect.contains((int) e.getRawX(), (int) e.getRawY());
	}
}
