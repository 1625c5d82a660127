package com.weldator.motion;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.weldator.iosapp.kulauncher.AppInfo;

/** The icon slides up into its cell from one cell height below. */
public final class IconSlideAnimation extends IconAnimation {
	public IconSlideAnimation(AppInfo item, Rect bounds) {
		super(item, bounds);
	}

	@Override
	protected void transform(Canvas canvas, float progress) {
		canvas.translate(0.0f, bounds.height() * (1.0f - progress));
	}
}
