/*
 * A ScrollView subclass that stores a position listener, while its onScrollChanged override only
 * defers to the superclass. The three constructors mirror ScrollView's, so the view can be built
 * in code or inflated from layout XML.
 */
package com.weldator.one.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollViewFader extends ScrollView{
	private OnScrollViewPositionChangedListener  listener;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		
		super.onScrollChanged(l, t, oldl, oldt);
		
	}
	/**
	 * A later call replaces any listener set before.
	 */
	public void setOnScrollViewPositionChangedListener(OnScrollViewPositionChangedListener listener){
		 this.listener = listener;
	}
	
	 public interface OnScrollViewPositionChangedListener{
	}

	public ScrollViewFader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ScrollViewFader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ScrollViewFader(Context context) {
		super(context);
	}

}
