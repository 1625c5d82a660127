/*
 * Abstract base for special home-screen items, built from a type string by createItem and then set
 * up with init. Identity is the numeric itemId. Drawing goes through a FloatingBitmapItem cached
 * in pendingAnim: onLayout builds it and remembers its DrawParams in swingTarget, and drawScaled
 * rebuilds it from swingTarget when it is missing, then draws its bitmap scaled.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.weldator.iosapp.kulauncher.customitem.MemoryCleanItem;
import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.iosapp.kulauncher.customitem.WeatherItem;

/**
 * Base for special home-screen items. They are matched by itemId.
 */
public abstract class LauncherItem extends AppInfo {
	public static boolean globalFlag = false;

	/**
	 * Stays -1 until assigned. Two items that both still hold -1 are equal under equals.
	 */
	public long itemId = -1;

	public String packageName = "";

	public Home home = null;

	public LauncherDatabase container = null;

	public String extra = "";

	public Context context = null;

	public static final boolean isLauncherItem(Object obj) {
		return obj instanceof LauncherItem;
	}

	/**
	 * Maps a type string to an item subclass. "recommendAlone" is treated as "recommend", and any
	 * other type, or none, gives a plain shortcut. Memory-clean and weather items start paused.
	 */
	public static LauncherItem createItem(String type) {
		LauncherItem result = null;
		if ("recommendAlone".equals(type)) {
			type = "recommend";
		}

		if ("cleanMemory".equals(type)) {
			result = new MemoryCleanItem();
			result.paused = true;
		} else if ("recommend".equals(type)) {
			result = new RecommendItem();
		} else if ("weather".equals(type)) {
			result = new WeatherItem();
			result.paused = true;
		} else {
			result = new ShortcutInfo();
		}
		return result;

	}

	public void init(Context context_, String name, LauncherDatabase container_, String extra_, boolean paused_) {
		context = context_;
		packageName = name;
		container = container_;
		extra = extra_;
	}

	public abstract void attachHome(Home home, int index, boolean animated);

	/**
	 * Prefers the Home this item already references. Otherwise it asks the application for its
	 * current Home, and it does nothing when neither exists.
	 */
	public final void attachToHome() {
		if (home != null) {
			home.updateItem(this);
		} else if (context != null) {
			Home home = ((LauncherApplication) context.getApplicationContext()).getHome();
			if (home != null) {
				home.updateItem(this);
			}
		}
	}

	@Override
	public final String getPackageName() {
		return packageName;
	}

	@Override
	public final String getClassName() {
		return "";
	}

	@Override
	public boolean equals(Object or) {
		boolean result;

		// Lets a boxed id stand for an item: Long.valueOf(12) equals an item whose itemId is 12,
		// whatever its subclass.
		if (or instanceof Long) {
			result = itemId == ((Long) or).longValue();
		} else if (or instanceof LauncherItem) {
			LauncherItem item = (LauncherItem) or;
			result = itemId == item.itemId;
		} else {
			result = super.equals(or);
		}

		return result;
	}

	@Override
	public final void onLayout(ScreenLayout pl, DrawParams p) {
		// Rebuilt on every layout, so the cached bitmap follows the new DrawParams. p is kept in
		// swingTarget for the lazy rebuild in drawScaled.
		pendingAnim = new FloatingBitmapItem(pl, this);
		((FloatingBitmapItem) pendingAnim).updateBitmap(p, false);

		swingTarget = p;
		
	}

	@Override
	public final void drawScaled(ScreenLayout pl, Canvas canvas, int topX, int topY, Paint paint, float scale) {
		if (pendingAnim == null) {
			pendingAnim = new FloatingBitmapItem(pl, this);
			((FloatingBitmapItem) pendingAnim).updateBitmap(swingTarget, false);
		}

		Bitmap tmp = ((FloatingBitmapItem) pendingAnim).bitmap;
		if (tmp != null) {
			// Only the destination is scaled, and the casts truncate. For example, a 96x96 bitmap
			// at scale 0.5 fills a 48x48 rectangle whose top-left corner is (topX, topY).
			int w = (int) (scale * tmp.getWidth());
			int h = (int) (scale * tmp.getHeight());

			Rect src = new Rect(0, 0, tmp.getWidth(), tmp.getHeight());
			Rect dst = new Rect(topX, topY, topX + w, topY + h);

			canvas.drawBitmap(tmp, src, dst, paint);
		}
	}

}
