/*
 * Draws a memory-cleaner shortcut that shows the free memory percentage as text over the inherited
 * icon, and runs a cleaning pass when activated. attachHome starts a pass: it records the current
 * usage and start time, kills background apps and schedules a MemoryCleanTask for 2400 ms later.
 * While cleanStartTime is positive, each draw spins the text around the icon center using the
 * frozen usage figure, then clears the time so later draws read live usage again. drawContent and
 * drawContentInRect, the latter for dock placement only, follow the same steps and share the
 * lazily created text paints.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.FontProvider;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.MemoryCleaner;
import com.weldator.iosapp.kulauncher.ScreenLayout;
import com.weldator.iosapp.kulauncher.WidgetResourceCache;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

public class MemoryCleanItem extends LauncherItem {
	private long lastCleanTime = -1;
	/**
	 * Wall-clock millis when cleaning began; -1 means idle, and isCleaning treats any positive
	 * value as a running pass.
	 */
	private long cleanStartTime = -1;
	/**
	 * Usage percent captured at the start of a pass; draws show 100 minus this until the spin
	 * ends.
	 */
	private int cleanedAmount = 0;
	private ValueAnimator animator = null;
	private Paint percentPaint = null;
	private Paint unitPaint = null;
	private boolean animating = false;

	public MemoryCleanItem() {

	}

	@Override
	public final void drawContent(final ScreenLayout layout,
			final WidgetResourceCache res, Canvas canvas, final int x,
			final int y, Paint iconPainter, Paint labelPaint,
			final int flags, final boolean drawName) {
		long now = System.currentTimeMillis();
		// A null paint is replaced by the shared AppInfo paint, so the alpha copies below take
		// that paint's alpha.
		if (iconPainter == null) {
			iconPainter = AppInfo.sPaint;
		}
		iconPainter.setAntiAlias(true);
		canvas.setDrawFilter(drawFilter);
		super.drawContent(layout, res, canvas, x + layout.cellPaddingX
				+ iconOffset, y + layout.cellPaddingY, iconPainter,
				labelPaint, flags, drawName);
		if (drawName) {
			// The label is drawn before the canvas is rotated, so it stays upright during the
			// spin.
			drawLabel(layout, labelPaint, canvas, x, y, iconPainter);
		}
		int centerX = x + layout.iconWidth / 2;
		// save and restore bracket the rotation so nothing drawn after this method inherits it.
		canvas.save();
		int degrees = 0;
		int usage;
		if (isCleaning()) {
			// Example: 500 ms into a pass gives 500 * 1440 / 2000 = 360 degrees, one full turn;
			// from 2000 ms on, the pass is marked finished and this draw is unrotated.
			if (now - cleanStartTime < 2000L) {
				// four full turns during the two second cleaning animation
				degrees = (int) ((now - cleanStartTime) * 360L * 4L / 2000L);
				// Called again on every draw inside the two-second window, not only when the pass
				// starts.
				attachToHome();
			} else {
				cleanStartTime = -1;
				animating = false;
			}
			usage = cleanedAmount;
			new StringBuilder("drawIconInternal now ").append(System.currentTimeMillis());
		} else {
			usage = MemoryCleaner.getMemoryUsagePercent(context);
			degrees = 0;
		}
		canvas.rotate(degrees, centerX, layout.iconHeight / 2 + y);
		if (percentPaint == null) {
			// Paints are built once and cached; the text size is the smaller of the dp conversion
			// and the raw density product, 24 for the digits and 12 for the percent sign.
			percentPaint = createTextPaint(Math.min(layout.dpToPxFloat(24.0f),
					24.0f * layout.density));
			percentPaint.setColor(0xFF12B6EC);
		}
		if (iconPainter != null) {
			percentPaint.setAlpha(iconPainter.getAlpha());
		}
		if (unitPaint == null) {
			unitPaint = createTextPaint(Math.min(layout.dpToPxFloat(12.0f),
					12.0f * layout.density));
			unitPaint.setColor(0xFF12B6EC);
		}
		if (iconPainter != null) {
			unitPaint.setAlpha(iconPainter.getAlpha());
		}
		// Shows free memory rather than usage: a usage of 63 prints 37.
		final String percentString = Integer.toString(100 - usage);
		final int percentWidth = FontProvider.measureText(percentPaint,
				percentString);
		final int unitWidth = FontProvider.measureText(unitPaint, "%");

		// Digits and sign are centered as one run: with a digit width of 30 and a sign width of
		// 10, the digits start at centerX-20 and the sign at centerX+10. The baseline sits 5 px
		// below the icon's vertical center plus the cell padding.
		canvas.drawText(percentString, centerX - (percentWidth + unitWidth >> 1),
				(layout.iconHeight >> 1) + y + layout.cellPaddingY + 5,
				percentPaint);
		canvas.drawText("%", centerX - (unitWidth - percentWidth >> 1),
				(layout.iconHeight >> 1) + y + layout.cellPaddingY + 5,
				unitPaint);

		canvas.restore();
	}

	@Override
	public final void drawContentInRect(final ScreenLayout layout,
			final WidgetResourceCache res, Canvas canvas, final RectF rect,
			Paint iconPainter, Paint labelPaint, final int flags,
			final boolean drawName, final boolean inDock) {
		long now = System.currentTimeMillis();
		if (iconPainter == null) {
			iconPainter = AppInfo.sPaint;
		}
		iconPainter.setAntiAlias(true);
		canvas.setDrawFilter(drawFilter);
		super.drawContentInRect(layout, res, canvas, rect, iconPainter, labelPaint,
				flags, drawName, inDock);
		// Overlay text is drawn only in the dock; other rect draws get just the inherited content.
		if (inDock) {
			int x = (int) rect.left;
			int y = (int) rect.top;
			if (drawName) {
				drawLabel(layout, labelPaint, canvas, x, y, iconPainter);
			}
			int centerX = x + layout.iconWidth / 2;
			canvas.save();
			int degrees = 0;
			int usage;
			if (isCleaning()) {
				if (now - cleanStartTime < 2000L) {
					// four full turns during the two second cleaning animation
					degrees = (int) ((now - cleanStartTime) * 360L * 4L / 2000L);
					attachToHome();
				} else {
					cleanStartTime = -1;
					animating = false;
				}
				usage = cleanedAmount;
				new StringBuilder("drawIconInternal now ").append(System.currentTimeMillis());
			} else {
				usage = MemoryCleaner.getMemoryUsagePercent(context);
				degrees = 0;
			}
			canvas.rotate(degrees, centerX, layout.iconHeight / 2 + y);
			if (percentPaint == null) {
				percentPaint = createTextPaint(Math.min(layout.dpToPxFloat(24.0f),
						24.0f * layout.density));
				percentPaint.setColor(0xFF12B6EC);
			}
			if (iconPainter != null) {
				percentPaint.setAlpha(iconPainter.getAlpha());
			}
			if (unitPaint == null) {
				unitPaint = createTextPaint(Math.min(layout.dpToPxFloat(12.0f),
						12.0f * layout.density));
				unitPaint.setColor(0xFF12B6EC);
			}
			if (iconPainter != null) {
				unitPaint.setAlpha(iconPainter.getAlpha());
			}
			final String percentString = Integer.toString(100 - usage);
			final int percentWidth = FontProvider.measureText(percentPaint,
					percentString);
			final int unitWidth = FontProvider.measureText(unitPaint, "%");

			canvas.drawText(percentString, centerX - (percentWidth + unitWidth >> 1),
					(layout.iconHeight >> 1) + y + layout.cellPaddingY + 5,
					percentPaint);
			canvas.drawText("%", centerX - (unitWidth - percentWidth >> 1),
					(layout.iconHeight >> 1) + y + layout.cellPaddingY + 5,
					unitPaint);

			canvas.restore();
		}

	}

	private static Paint createTextPaint(float textSize) {
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(textSize);
		paint.setAntiAlias(true);
		paint.setTypeface(Typeface.DEFAULT);
		return paint;
	}

	@Override
	public final void attachHome(Home home, int reason, boolean context) {
		this.home = home;
		// A pass that is already running is not restarted; only the home reference is updated.
		if (!isCleaning()) {
			MobclickAgent.onEvent(this.context, "memory_clean");
			animating = true;
			// Usage before the kill is stored both for the frozen display and for the task's later
			// comparison.
			cleanedAmount = MemoryCleaner.getMemoryUsagePercent(home);
			cleanStartTime = System.currentTimeMillis();
			MemoryCleaner.killBackgroundApps(home);
			// The Handler binds to the calling thread's looper, so this must run on a looper
			// thread; 2400 ms lands after the 2000 ms spin has finished.
			new Handler().postDelayed(new MemoryCleanTask(this, cleanedAmount),
					2400);
			attachToHome();
			return;
		}
	}

	private boolean isCleaning() {
		return cleanStartTime > 0;
	}

	@Override
	public String toString() {
		return MemoryCleanItem.class.getName();
	}

}
