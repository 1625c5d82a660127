/*
 * Logs an analytics event whenever the search field gains focus; losing focus logs nothing.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

final class SearchFocusListener implements View.OnFocusChangeListener {
    final AllAppsFragment fragment;

    SearchFocusListener(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus){
            MobclickAgent.onEvent(fragment.getActivity(), "evt_allapps_click_search_view");
        }
    }
}
