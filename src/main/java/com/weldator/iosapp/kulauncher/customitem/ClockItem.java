/*
 * Draws an analog clock over a launcher icon. The inherited icon is drawn first; then hour, minute
 * and, optionally, second hands are worked out from the current local time and stroked out from
 * the icon's center. Both grid drawing paths call drawClockHands. onLayout builds a cached
 * floating bitmap, and drawScaled reuses it or rebuilds it lazily from the saved draw params.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.DrawParams;
import com.weldator.iosapp.kulauncher.FloatingBitmapItem;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.PreferenceUtil;
import com.weldator.iosapp.kulauncher.ScreenLayout;
import com.weldator.iosapp.kulauncher.WidgetResourceCache;

import java.util.Calendar;

public final class ClockItem extends AppInfo {

	public static int DEFAULT_DURATION = 1000;

	/**
	 * Hands are drawn only while this is true; otherwise the item paints as its plain icon.
	 */
	public boolean enabled = false;
	public int hourMinuteHandColor;
	public int secondHandColor;

	public final void drawClockHands(ScreenLayout layout, Canvas canvas, int x,
			int y, int alpha) {
		if (enabled) {
			Paint handPaint = new Paint();
			float centerX = layout.iconWidth / 2 + x;
			float centerY = layout.iconHeight / 2 + y;
			Calendar localCalendar = Calendar.getInstance();
			int second = localCalendar.get(Calendar.SECOND);
			int minute = localCalendar.get(Calendar.MINUTE);
			// HOUR is the 12-hour field, 0 to 11, so the hour angle stays below 360 before the
			// shift.
			int hour = localCalendar.get(Calendar.HOUR);
			int millisecond = localCalendar.get(Calendar.MILLISECOND);
			float minuteLength = layout.iconWidth / 4;
			float hourLength = layout.iconWidth / 6;

			// Hour angle is hour*30 + minute/2 degrees, e.g. 3:30 gives (900 + 5400) / 60 = 105.
			// The minute angle below is minute*6 + second/10, truncated to whole degrees, so the
			// minute hand steps once every ten seconds.
			int hourTotal = (minute * 30 + 30 * hour * 60) / 60;
			int minuteTotal = (6 * second + 6 * minute * 60) / 60;
			// Subtracting 90 moves zero from the screen's +x axis to 12 o'clock; because screen y
			// grows downward, larger angles turn clockwise, e.g. 105 becomes 15, just below the +x
			// axis.
			double minuteRadius = Math.toRadians((minuteTotal - 90 + 360) % 360);
			double hourRadius = Math.toRadians((hourTotal - 90 + 360) % 360);
			handPaint.setAlpha(alpha);
			handPaint.setAntiAlias(true);
			handPaint.setStrokeWidth(layout.dpToPx(2));
			handPaint.setColor(withAlpha(hourMinuteHandColor, alpha));
			int minuteX = (int) (centerX + minuteLength * Math.cos(minuteRadius));
			int minuteY = (int) (centerY + minuteLength * Math.sin(minuteRadius));
			canvas.drawLine(centerX, centerY, minuteX, minuteY, handPaint);
			int hourX = (int) (centerX + hourLength * Math.cos(hourRadius));
			int hourY = (int) (centerY + hourLength * Math.sin(hourRadius));
			canvas.drawLine(centerX, centerY, hourX, hourY, handPaint);

			boolean drawSecond = PreferenceUtil.getBoolean(
					LauncherApplication.getInstance().getHome(),
					"clock_draw_second", true);
			if (drawSecond) {
				float secondLength = layout.iconWidth / 5;
				// The millisecond term lets the second hand sweep between ticks, e.g. 10 s 500 ms
				// gives 60 + 3 = 63 degrees before the 90-degree shift.
				double secondRadius = Math
						.toRadians(((second * 6 + millisecond * 6 / 1000) - 90 + 360) % 360);
				handPaint.setStrokeWidth(layout.dpToPx(1));
				handPaint.setColor(withAlpha(secondHandColor, alpha));
				float secondX = (float) (centerX + secondLength * Math.cos(secondRadius));
				float secondY = (float) (centerY + secondLength * Math.sin(secondRadius));
				canvas.drawLine(centerX, centerY, secondX, secondY, handPaint);
			}
		}
	}

	@Override
	public final void drawContent(ScreenLayout layout, WidgetResourceCache res,
			Canvas canvas, int x, int y, Paint iconPainter,
			Paint labelPaint2, int alpha, boolean drawName) {
		super.drawContent(layout, res, canvas, x, y, iconPainter, labelPaint2,
				alpha, drawName);
		// Hand opacity comes from the icon paint's alpha, or 255 when no paint is given.
		int alpha2 = iconPainter != null ? iconPainter.getAlpha() : 255;
		drawClockHands(layout, canvas, x, y, alpha2);
	}

	@Override
	public final void drawContentInRect(ScreenLayout layout, WidgetResourceCache res,
			Canvas canvas, RectF rect, Paint paint, Paint outlinePaint,
			int alpha, boolean drawName, boolean isInPage) {
		super.drawContentInRect(layout, res, canvas, rect, paint, outlinePaint,
				alpha, drawName, isInPage);
		// Hands are added only for in-page drawing, offset by the cell padding so they line up
		// with the icon rather than the cell corner.
		if (isInPage) {
			int alpha2 = paint != null ? paint.getAlpha() : 255;
			drawClockHands(layout, canvas,
					(int) rect.left + layout.cellPaddingX,
					(int) rect.top + layout.cellPaddingY, alpha2);
		}
	}

	@Override
	public final String toString() {
		return "ClockItem";
	}

	@Override
	public final void onLayout(ScreenLayout layout, DrawParams params) {
		// Builds the floating bitmap now and keeps params in swingTarget so drawScaled can rebuild
		// it if pendingAnim is later cleared.
		pendingAnim = new FloatingBitmapItem(layout, this);
		((FloatingBitmapItem) pendingAnim).updateBitmap(params, false);
		swingTarget = params;
	}

	@Override
	public final void drawScaled(ScreenLayout layout, Canvas canvas, int x, int y,
			Paint paint, float scale) {
		// Rebuilds the bitmap holder from the params saved by the last onLayout when it has been
		// cleared.
		if (pendingAnim == null) {
			pendingAnim = new FloatingBitmapItem(layout, this);
			((FloatingBitmapItem) pendingAnim).updateBitmap(swingTarget, false);
		}
		if (pendingAnim != null) {
			Bitmap bitmap = ((FloatingBitmapItem) pendingAnim).bitmap;
			if (bitmap != null) {
				// Scales from the top-left corner at (x, y): a 100x100 bitmap at scale 0.5 fills
				// the 50x50 square from (x, y) to (x+50, y+50).
				int width = (int) (bitmap.getWidth() * scale);
				int height = (int) (bitmap.getHeight() * scale);
				canvas.drawBitmap(bitmap, new Rect(0, 0,
						bitmap.getWidth(), bitmap.getHeight()),
						new Rect(x, y, width + x, height + y), paint);
			}
		}
	}
}
