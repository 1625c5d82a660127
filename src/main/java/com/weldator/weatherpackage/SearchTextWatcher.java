/*
 * Debounces typing in the city input: each change replaces the pending code 20 message, so only
 * text left unchanged for 1 s reaches CityListHandler's search. Typing B, Be and Bei within one
 * second sends a single message.
 */
package com.weldator.weatherpackage;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final CityListView view;

    SearchTextWatcher(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        this.view.handler.removeMessages(20);
        Message m = this.view.handler.obtainMessage(20);
        m.obj = s;
        this.view.handler.sendMessageDelayed(m, 1000L);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
        // If the text was empty before this edit, search results are hidden at once, without
        // waiting for the debounce.
        if (s == null || TextUtils.isEmpty(s)) {
            this.view.searchResultContainer.setVisibility(View.GONE);
            this.view.nonInputSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
    }
}
