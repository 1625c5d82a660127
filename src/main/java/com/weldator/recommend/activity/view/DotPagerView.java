package com.weldator.recommend.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** One dot per product image in a centred row; the shown image's dot is white, the others grey. */
public final class DotPagerView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int totalCount = 0;
	private int selectedDot = 0;

	public DotPagerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setTotalCount(final int count) {
		this.totalCount = count;
		invalidate();
	}

	public final void setSelectedDot(final int index) {
		this.selectedDot = index;
		invalidate();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		final float radius = getHeight() / 4F;
		final float left = (getWidth() - 4 * radius * (this.totalCount - 1)) / 2;
		for (int i = 0; i < this.totalCount; i++) {
			this.paint.setColor(i == this.selectedDot ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + 4 * radius * i, getHeight() / 2F, radius, this.paint);
		}
	}
}
