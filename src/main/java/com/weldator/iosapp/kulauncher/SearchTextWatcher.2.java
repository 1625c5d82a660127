package com.weldator.iosapp.kulauncher;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {

	final SearchBar searchBar;
	
	SearchTextWatcher(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence,
			int start,
			int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence charSequence,
			int start,
			int before,
			int count) {
		
		// The "x" image shows only while the field holds text. Clearing the image leaves the
		// button view in place.
		if (charSequence.length() == 0) {
			searchBar.clearButton.setImageDrawable(null);
		} else {
			searchBar.clearButton.setImageResource(R.drawable.black_circle_x);
		}
	}
}
