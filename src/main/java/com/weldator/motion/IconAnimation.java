package com.weldator.motion;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;

import com.weldator.iosapp.kulauncher.AppInfo;

/**
 * A short animation of one icon drawn over its cell, which the subclass moves or scales with the
 * progress.
 */
public abstract class IconAnimation {
	protected final AppInfo item;
	protected final Rect bounds;
	private long startTime = -1L;
	private static final long DURATION = 400L;

	protected IconAnimation(AppInfo item, Rect bounds) {
		this.item = item;
		this.bounds = bounds;
	}

	public final void start() {
		startTime = SystemClock.uptimeMillis();
	}

	public final boolean isActive() {
		return startTime >= 0 && SystemClock.uptimeMillis() - startTime < DURATION;
	}

	public final void draw(Canvas canvas) {
		Bitmap icon = item.iconBitmap;
		if (!isActive() || icon == null) {
			return;
		}
		canvas.save();
		transform(canvas, (SystemClock.uptimeMillis() - startTime) / (float) DURATION);
		canvas.drawBitmap(icon, bounds.left, bounds.top, null);
		canvas.restore();
	}

	protected abstract void transform(Canvas canvas, float progress);
}
