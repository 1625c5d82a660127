/*
 * Mirrors the checkbox into activity.active, which StubHideClickListener passes to setNoMoreShow
 * when the hint is closed.
 */
package com.weldator.recommend.activity;

import android.widget.CompoundButton;

final class CheckedChangeListener implements
    		android.widget.CompoundButton.OnCheckedChangeListener {
	final RecommendActivity activity;
	CheckedChangeListener(RecommendActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.active = isChecked;
	}
}
