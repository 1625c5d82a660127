package com.weldator.recommend.activity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Sizes for the recommended-app screens: icons are shown as squares of ICON_SIZE pixels.
 */
public final class DisplayUtils {
	public static final int ICON_SIZE = 96;

	/** A downloaded icon of any size, scaled to an ICON_SIZE square. */
	public static Bitmap formatIcon(Bitmap icon) {
		if (icon.getWidth() == ICON_SIZE && icon.getHeight() == ICON_SIZE) {
			return icon;
		}
		return Bitmap.createScaledBitmap(icon, ICON_SIZE, ICON_SIZE, true);
	}

	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** A tablet: the screen's smaller side is at least 600 dp. */
	public static boolean isPad(Context context) {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}
}
