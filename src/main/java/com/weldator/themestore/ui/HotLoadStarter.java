/*
 * A Runnable that HotFragment posts once its view exists. It cancels any uncancelled task held in
 * loadTask, then stores and starts a new HotLoadTask that shows the loading view.
 */
package com.weldator.themestore.ui;

final class HotLoadStarter implements Runnable {
   final HotFragment hotFragment;

   HotLoadStarter(HotFragment hotfragment) {
       super();
       hotFragment = hotfragment;
   }

   @Override
   public final void run() {
       if (hotFragment.loadTask != null)
           if (!hotFragment.loadTask.isCancelled()) {
               hotFragment.loadTask.cancel(true);
           }
       hotFragment.loadTask = hotFragment.new HotLoadTask();
       // An empty argument array is the same as calling execute with no arguments; doInBackground
       // ignores its parameters.
       Object aobj[] = new Object[0];
       hotFragment.loadTask.execute(aobj);
   }
}
