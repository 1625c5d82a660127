/*
 * A Scroller that ignores whatever duration its caller asks for and runs every scroll animation
 * for the number of milliseconds held in the public duration field, so a view that uses it always
 * scrolls at one fixed pace.
 */
package com.weldator.recommend.activity.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

//拦截view的滚动动画时间，避免使用系统默认时间
public final class FixedDurationScroller extends Scroller {

	/**
	 * Read at each startScroll call, so a change made here applies from the next scroll on.
	 */
	public int duration = 2000;
	
	public FixedDurationScroller(Context context, Interpolator interpolator) {		
		super(context, interpolator);				
	}
	
	@Override
	public final void startScroll(int startX, int startY, int dx, int dy, int duration) {		
		// The requested duration parameter is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}		

	@Override
	public final void startScroll(int startX, int startY, int dx, int dy) {		
		super.startScroll(startX, startY, dx, dy, this.duration);
	}		

}
