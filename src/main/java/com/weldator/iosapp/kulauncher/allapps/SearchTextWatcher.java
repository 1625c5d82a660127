/*
 * Refilters the list after every edit and shows the clear button only while the search text is not
 * empty. Only afterTextChanged does anything.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final AllAppsFragment fragment;

    SearchTextWatcher(AllAppsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void beforeTextChanged(CharSequence cs, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start,
            int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Filtering runs asynchronously; when it finishes, filterListener scrolls the list back to
        // the top.
        fragment.adapter.getFilter().filter(editable, fragment.filterListener);
        if (editable.length() == 0) {
            fragment.clearButton.setVisibility(View.GONE);
        } else {
            fragment.clearButton.setVisibility(View.VISIBLE);
        }
    }
}
