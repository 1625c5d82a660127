/*
 * HotHandler posts this after applying a result, so the hot-theme adapter is notified again on a
 * later pass of the queue.
 */
package com.weldator.themestore.ui;

final class HotNotifyRunnable implements Runnable {
  
   final HotHandler hotHandler;
	  
	HotNotifyRunnable(HotHandler hothandler) {
		super();
		hotHandler = hothandler;
	}
	
	@Override
	public final void run() {
		hotHandler.hotFragment.adapter.notifyDataSetChanged();
	}
	
}
