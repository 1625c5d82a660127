package com.weldator.motion;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.weldator.iosapp.kulauncher.AppInfo;

/** The icon swells by a third and settles back, about its centre. */
public final class IconPopAnimation extends IconAnimation {
	public IconPopAnimation(AppInfo item, Rect bounds) {
		super(item, bounds);
	}

	@Override
	protected void transform(Canvas canvas, float progress) {
		float scale = 1.0f + 0.33f * (float) Math.sin(Math.PI * progress);
		canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
	}
}
