/*
 * Empties the search bar's text field on click, then shows the keyboard so typing can resume at
 * once.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
	
	final SearchBar searchBar;
	
	ClearClickListener(SearchBar searchBar) {
		this.searchBar = searchBar;
	}

	@Override
	public final void onClick(View v) {
		searchBar.searchEdit.setText("");
		searchBar.showKeyboard();
	}
}
