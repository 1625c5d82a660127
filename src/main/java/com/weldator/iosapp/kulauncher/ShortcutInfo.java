package com.weldator.iosapp.kulauncher;

import android.content.ActivityNotFoundException;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A shortcut that another app made, kept in the shortcuts table: a tap starts its intent. Its icon
 * is icon sized, so it is drawn inside the cell's padding with its title under it, as the other
 * launcher items are.
 */
public final class ShortcutInfo extends LauncherItem {

	@Override
	public final void drawContent(ScreenLayout layout, WidgetResourceCache res, Canvas canvas, int x, int y,
			Paint iconPainter, Paint labelPaint, int flags, boolean drawName) {
		super.drawContent(layout, res, canvas, x + layout.cellPaddingX + iconOffset, y + layout.cellPaddingY,
				iconPainter, labelPaint, flags, drawName);
		if (drawName) {
			drawLabel(layout, labelPaint, canvas, x, y, iconPainter);
		}
	}

	@Override
	public final void attachHome(Home home, int index, boolean animated) {
		try {
			home.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
