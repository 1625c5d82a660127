/*
 * Applies results from FeaturedFragment's load task and package receiver on the handler's looper
 * thread, choosing views by Message.what. Code 0 shows the empty view, code 1 shows the grid and
 * passes the new list to the adapter, and code -1 shows the empty view with the service_null text.
 * Any other code is ignored.
 */
package com.weldator.themestore.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreConfig;
import com.weldator.themestore.adapters.ThemeGridAdapter;
import com.weldator.themestore.bean.Theme;

import java.util.List;

final class FeaturedHandler extends Handler {
    
   final FeaturedFragment featuredFragment;

   FeaturedHandler(FeaturedFragment featuredfragment) {
       super();
       featuredFragment = featuredfragment;
   }

   @Override
   public final void handleMessage(Message msg) {
       // Code 0 leaves netStateText as it was.
       if (msg.what == 0) {
           featuredFragment.emptyView.setVisibility(View.VISIBLE);
           featuredFragment.gridView.setVisibility(View.GONE);
       } else if (msg.what == 1) {
           featuredFragment.gridView.setVisibility(View.VISIBLE);
           featuredFragment.emptyView.setVisibility(View.GONE);
           // From here the fragment's themes refers to the same list object the loader or receiver
           // put in msg.obj.
           featuredFragment.themes = (List<Theme>) msg.obj;
           ThemeGridAdapter themeGridAdapter = featuredFragment.adapter;
           List<Theme> themes = featuredFragment.themes;
           // The adapter keeps its own themes list, so new results must be copied into it before
           // the notify that follows.
           ThemeStoreConfig.copyThemes(themeGridAdapter.themes, themes);
           themeGridAdapter.notifyDataSetChanged();
           featuredFragment.gridView.requestLayout();
           // A second notify is queued behind this message, so it runs after handleMessage returns
           // and after the layout request above.
           featuredFragment.handler.post(new FeaturedNotifyRunnable(this));
       } else if (msg.what == -1) {
           featuredFragment.emptyView.setVisibility(View.VISIBLE);
           featuredFragment.netStateText.setText(R.string.service_null);
           featuredFragment.gridView.setVisibility(View.GONE);
       }
    }

}
