/*
 * Toggles the notice bar's clear button with the text: the cross icon appears whenever the field
 * holds text and is removed when it is empty.
 */
package com.weldator.iosapp.kulauncher;

import android.text.Editable;
import android.text.TextWatcher;

final class NoticeTextWatcher implements TextWatcher {
	
	final NoticeBar bar;

	NoticeTextWatcher(NoticeBar bar) {
		this.bar = bar;
	}

	@Override
	public final void afterTextChanged(Editable paramEditable) {
	}

	@Override
	public final void beforeTextChanged(CharSequence paramCharSequence,
                                        int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onTextChanged(CharSequence paramCharSequence,
                                    int paramInt1, int paramInt2, int paramInt3) {
		// Checking in onTextChanged keeps the icon in step with every edit, including programmatic
		// setText calls.
		if (paramCharSequence.length() == 0) {
			bar.clearButton.setImageDrawable(null);
			return;
		}
		bar.clearButton.setImageResource(R.drawable.black_circle_x);
	}
}
