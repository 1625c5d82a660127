/*
 * Moves the fragment's pager to currentPage. AutoScrollTask changes that value on a scheduler
 * thread and then sends an empty message here.
 */
package com.weldator.recommend.activity;

import android.os.Handler;
import android.os.Message;

final class PagerHandler extends Handler {
	final ProductFragment owner;
	PagerHandler(ProductFragment fragment) {
		owner = fragment;
	}
	
    @Override
    public final void handleMessage(final Message msg) {
	    owner.viewPager.setCurrentItem(owner.currentPage);
    }
}
