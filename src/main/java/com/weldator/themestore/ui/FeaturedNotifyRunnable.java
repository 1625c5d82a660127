/*
 * FeaturedHandler posts this after applying a result, so the featured adapter is notified again on
 * a later pass of the handler's queue.
 */
package com.weldator.themestore.ui;

final class FeaturedNotifyRunnable implements Runnable {

   final FeaturedHandler featuredhandler;

   FeaturedNotifyRunnable(FeaturedHandler featuredhandler) {
       super();
       this.featuredhandler = featuredhandler;
   }

   @Override
   public final void run() {
       this.featuredhandler.featuredFragment.adapter.notifyDataSetChanged();
   }
   
}
