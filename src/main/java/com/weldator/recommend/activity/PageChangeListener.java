/*
 * Keeps the dot indicator and currentPage in step with the selected page, so auto-scroll continues
 * from a page the user swiped to.
 */
package com.weldator.recommend.activity;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final ProductFragment owner;
	PageChangeListener(ProductFragment fragment) {
		owner = fragment;
	}
	@Override
	public final void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public final void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public final void onPageSelected(int arg0) {
		owner.dotPager.setSelectedDot(arg0);
		owner.currentPage = arg0;
	}
}
