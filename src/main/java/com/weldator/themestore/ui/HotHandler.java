/*
 * Turns load results for HotFragment into view changes on the handler's looper thread. Code 0
 * shows the empty view, code 1 shows the grid and copies the list into the ThemeSimpleGridAdapter,
 * and code -1 shows the empty view with the service_null text. Other codes do nothing.
 */
package com.weldator.themestore.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreConfig;
import com.weldator.themestore.adapters.ThemeSimpleGridAdapter;
import com.weldator.themestore.bean.Theme;

import java.util.List;

final class HotHandler extends Handler {

   final HotFragment hotFragment;

   HotHandler(HotFragment hotfragment) {
       super();
       hotFragment = hotfragment;
   }

   @Override
   public final void handleMessage(Message msg) {
       // Code 0 keeps whatever text netStateText already shows.
       if (msg.what == 0) {
           hotFragment.emptyView.setVisibility(View.VISIBLE);
           hotFragment.gridView.setVisibility(View.GONE);
       } else if (msg.what == 1) {
           hotFragment.gridView.setVisibility(View.VISIBLE);
           hotFragment.emptyView.setVisibility(View.GONE);
           // The fragment's themes now refers to the list object carried in msg.obj.
           hotFragment.themes = (List<Theme>) msg.obj;

           ThemeSimpleGridAdapter themeSimpleGridAdapter = hotFragment.adapter;
			List<Theme> themes = hotFragment.themes;
			// The adapter holds its own themes list, so the result must be copied into it before
			// the notify below.
			ThemeStoreConfig.copyThemes(themeSimpleGridAdapter.themes, themes);
			themeSimpleGridAdapter.notifyDataSetChanged();
			hotFragment.gridView.requestLayout();
			// A second notify is queued to run after this message and after the layout request.
			hotFragment.handler.post(new HotNotifyRunnable(this));
       } else if (msg.what == -1) {
           hotFragment.emptyView.setVisibility(View.VISIBLE);
           hotFragment.netStateText.setText(R.string.service_null);
           hotFragment.gridView.setVisibility(View.GONE);
       }
   }

}
