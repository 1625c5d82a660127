/*
 * Shows the shake hint overlay at most once per activity instance, unless the user has set the
 * preference that hides it. It inflates the overlay from a ViewStub in the activity. It then wires
 * the overlay's touch blocker, opt-out checkbox and close button to their listener classes.
 */
package com.weldator.recommend.activity;

import android.content.SharedPreferences;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

final class ShakeCheckTask implements Runnable {
	final RecommendActivity activity;

	ShakeCheckTask(final RecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		final SharedPreferences sharedPreferences = this.activity.getSharedPreferences("recommend_no_more_show", 0);
		final boolean noMoreShow = sharedPreferences.getBoolean("RECOMMEND_NO_MORE_SHOW", false);
		// shakeShown is set before inflating because a ViewStub can be inflated only once; a
		// second inflate fails after the stub leaves its parent.
		if (!this.activity.shakeShown && !noMoreShow) {
			final RecommendActivity activity = this.activity;
			activity.shakeShown = true;
			final ViewStub viewStub = (ViewStub) activity.findViewById(activity.getIdByName("recommend_shake_layout"));
			viewStub.inflate();
			((LinearLayout) activity.findViewById(activity.getIdByName("recommend_shake_linearlayout"))).setOnTouchListener(new TouchBlocker(activity));
			((CheckBox) activity.findViewById(activity.getIdByName("recommend_cb_nomore")))
					.setOnCheckedChangeListener(new CheckedChangeListener(activity));
			((Button) activity.findViewById(activity.getIdByName("recommend_shake_btn")))
					.setOnClickListener(new StubHideClickListener(activity, viewStub));
		}
	}
}
