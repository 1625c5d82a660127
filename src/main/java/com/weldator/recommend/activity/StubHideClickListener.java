/*
 * Closes the hint ViewStub after saving, through setNoMoreShow, the checkbox state kept in
 * activity.active.
 */
package com.weldator.recommend.activity;

import android.view.View;
import android.view.ViewStub;

final class StubHideClickListener implements View.OnClickListener {
	final RecommendActivity activity;
	final ViewStub stub;
	StubHideClickListener(RecommendActivity activity, ViewStub stub) {
		this.activity = activity;
		this.stub = stub;
	}
	@Override
	public final void onClick(View v) {
		RecommendActivity.setNoMoreShow(activity, activity.active);
	    stub.setVisibility(View.GONE);
	}
}
