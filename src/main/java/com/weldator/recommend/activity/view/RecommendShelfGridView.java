package com.weldator.recommend.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The shelf of recommended apps, up to nine. */
public final class RecommendShelfGridView extends GridView {
	public RecommendShelfGridView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
