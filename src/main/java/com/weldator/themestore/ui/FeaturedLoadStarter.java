/*
 * A Runnable that FeaturedFragment posts after creating its view. It cancels any uncancelled task
 * held in loadTask, then stores and starts a new FeaturedLoadTask that shows the loading view.
 */
package com.weldator.themestore.ui;

final class FeaturedLoadStarter implements Runnable {

    final FeaturedFragment featuredFragment;

    FeaturedLoadStarter(FeaturedFragment featuredfragment) {
        super();
        featuredFragment = featuredfragment;
    }

    @Override
    public final void run() {
        if (featuredFragment.loadTask != null)
            if (!featuredFragment.loadTask.isCancelled()) {
                featuredFragment.loadTask.cancel(true);
            }
        // The outer-instance creation is needed because FeaturedLoadTask is an inner class bound
        // to this fragment.
        featuredFragment.loadTask = featuredFragment.new FeaturedLoadTask();
        featuredFragment.loadTask.execute();
    }
    
}
