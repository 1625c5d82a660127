/*
 * Builds launcher icon bitmaps for app entries, folders and launcher-owned shortcut items, and
 * fits each one to the current theme's background, mask and scale. requestIcon decides what to do
 * for each kind of item. App entries go through loadIcon, which uses a disk-cached file if there
 * is one; otherwise getIcon picks a bundled or theme bitmap, or composes the activity's own icon,
 * then draws it through the shared DrawParams buffer and queues it for the disk writer.
 * reloadThemeIcon fills the theme state (mask, config, background flag) that composeIcon and
 * applyOverlay read, and the constructor calls it before building the shared static defaultBitmap.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.weldator.common.BitmapUtils;
import com.weldator.common.util.StringUtils;
import com.weldator.iosapp.theme.ThemeManager;
import com.weldator.iosapp.kulauncher.customitem.ClockItem;
import com.weldator.iosapp.kulauncher.customitem.MemoryCleanItem;
import com.weldator.iosapp.kulauncher.customitem.WeatherItem;
import com.weldator.iosapp.kulauncher.iconconfig.IconConfigParser;
import com.weldator.iosapp.kulauncher.iconconfig.IconThemeConfig;
import com.weldator.iosapp.kulauncher.loader.AppLabelLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * icon loader
 */
public final class IconLoader {

	/**
	 * Holds the application context, not the activity passed in, so the loader keeps no reference
	 * to the activity.
	 */
	private Context context;
	// icon background
	private Drawable iconBackground;
	// mask shape of the icon
	private Drawable overlayDrawable;
	/**
	 * Supplies every target size used here: iconWidth/iconHeight, preview sizes, cell padding,
	 * label text size and the dpToPx conversion.
	 */
	ScreenLayout layoutConfig;

	private SystemAppMatcher appMatcher;
	private FontProvider styleHelper;
	/**
	 * Database that holds shortcut records; requestIcon stores and reads launcher-item icons
	 * through setShortcutIcon and findShortcutRecord.
	 */
	private LauncherDatabase iconCache;
	private ThemeManager themeManager;// theme config
	/**
	 * Owns the iconStore writer thread that getIcon hands finished icons to for saving under
	 * IconCache.cacheDir.
	 */
	private IconCache iconStorage;
	/**
	 * Set by reloadThemeIcon when the theme config yields a back drawable; composeIcon then uses
	 * the theme back instead of building a background from the icon's edge color.
	 */
	private boolean hasThemeIcon;//whether use theme icon

	private static final int[] alphaLevels = { 255, 224 };
	/**
	 * Anti-aliased, filtering paint, used when an oversized icon has to be stretched into the
	 * edge-color background.
	 */
	private Paint filterPaint;

	/**
	 * Static, so every loader instance shares it. The constructor assigns it, requestIcon falls
	 * back to it after three failed loads, normalizeIcon returns it for null input, and
	 * recycleIcon skips it so the shared bitmap stays usable.
	 */
	static Bitmap defaultBitmap = null;//default picture

	/**
	 * Replaced on each reloadThemeIcon call; its scale and iconMasks control how composeIcon sizes
	 * and masks icons.
	 */
	private IconThemeConfig themeConfig;
	/**
	 * Shared draw target and parameters for drawWithBuffer; while it is null, getIcon returns null
	 * even when it found a source bitmap.
	 */
	DrawParams iconBuffer;
	boolean ready = false;

	/**
	 * Title of the item most recently passed to requestIcon or loadIcon.
	 */
	String currentKey = "";

	/**
	 * Label paint sized from layoutConfig.labelTextSize; fontMetrics below is read once from it,
	 * so changing the size later would leave the metrics stale.
	 */
	Paint textPaint;
	Paint.FontMetrics fontMetrics;
	Drawable searchMask;// Search the background picture

	private int iconDensity;
	/**
	 * Copy of themeManager.mode; value 1 makes loadBitmapOrDefault try the theme's bitmap before
	 * the bundled one.
	 */
	private int iconStyle;

	// list of theme
	String[] themePackages = { "com.op.weldator.launchertheme.huawei",
			"com.op.weldator.launchertheme.ios7",
			"com.op.weldator.launchertheme.ios7.rounded",
			"com.op.weldator.launchertheme.vivo",
			"com.op.weldator.launchertheme.xiaomi2", };

	/**
	 * 
	 * @param activity
	 *            target Activity
	 * @param layoutConfig
	 *            layout setting
	 * @param appMatcher
	 *            system default application Matcher
	 * @param styleHelper
	 *            style(label)
	 * @param iconCache
	 *            icon cache
	 */
	public IconLoader(Activity activity, ScreenLayout layoutConfig,
			SystemAppMatcher appMatcher, FontProvider styleHelper,
			LauncherDatabase iconCache) {

		// getApplicationContext is used so the loader outlives the activity without keeping it
		// alive.
		this.context = activity.getApplicationContext();
		this.layoutConfig = layoutConfig;
		this.appMatcher = appMatcher;
		this.styleHelper = styleHelper;
		this.iconCache = iconCache;
		this.themeManager = ThemeManager.getInstance();

		Resources res = this.context.getResources();

		// Sets iconStyle, iconBackground, themeConfig, overlayDrawable and hasThemeIcon; the
		// icon-building calls further down need all of them.
		reloadThemeIcon();

		this.filterPaint = new Paint();
		filterPaint.setAntiAlias(true);
		filterPaint.setFilterBitmap(true);

		// initial label
		this.textPaint = new Paint();
		textPaint.setTextSize(this.layoutConfig.labelTextSize);
		textPaint.setAntiAlias(true);
		// Metrics are taken after the size is set so they match the label text size.
		this.fontMetrics = textPaint.getFontMetrics();

		this.searchMask = res.getDrawable(R.drawable.search_item_mask);

		// Picks the density for icon resources. Example: a tablet at 240 dpi gets 320, and a phone
		// at 120 or 160 dpi gets 240. A tablet density not listed below leaves iconDensity at the
		// int default 0.
		int dpi = res.getDisplayMetrics().densityDpi;

		if (LauncherApplication.isTablet()) {
			if (dpi == DisplayMetrics.DENSITY_LOW) {
				// ldpi 120->160
				this.iconDensity = 160;
			} else if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
				// mdpi 160->240
				this.iconDensity = DisplayMetrics.DENSITY_HIGH;
			} else if (dpi == DisplayMetrics.DENSITY_HIGH) {
				// hdpi 240->320
				this.iconDensity = DisplayMetrics.DENSITY_XHIGH;

			} else if (dpi == DisplayMetrics.DENSITY_XHIGH) {
				// xdpi 320->320
				this.iconDensity = 320;
			}
		} else {
			// Phones start from the real density and raise only low and medium to high; higher
			// densities stay as they are.
			this.iconDensity = res.getDisplayMetrics().densityDpi;
			if (dpi == DisplayMetrics.DENSITY_MEDIUM) {
				// mdpi 160->240
				this.iconDensity = DisplayMetrics.DENSITY_HIGH;
			}
			if (dpi == DisplayMetrics.DENSITY_LOW) {
				// ldpi 120->240
				this.iconDensity = DisplayMetrics.DENSITY_HIGH;
			}
		}
		this.iconStorage = new IconCache(this.context);

		// Must run last, because normalizeIcon uses the overlay and layout values set above. It
		// recycles what it is given, so it gets a copy of the resources' shared bitmap.
		defaultBitmap = normalizeIcon(((BitmapDrawable) getDefaultIcon())
				.getBitmap().copy(Config.ARGB_8888, false));
	}

	/**
	 * Call again after the applied theme changes, before composing icons, so the mask, config and
	 * background state match the new theme.
	 */
	public final void reloadThemeIcon() {
		// read icon config
		this.iconStyle = themeManager.mode;
		// next get the background
		ThemeManager themeManager = this.themeManager;
		themeManager.ensureInitialized();// if not done yet, do the reading now.

		// Mode 1 reads the theme's "iconback" drawable, with the bundled appicon_bg as the
		// fallback; any other mode uses the bundled one directly.
		switch (themeManager.mode) {
		case 1:
			this.iconBackground = themeManager.themeResources.getDrawable("iconback",
					R.drawable.appicon_bg);
			break;
		default:
			this.iconBackground = themeManager.context.getResources()
					.getDrawable(R.drawable.appicon_bg);
			break;
		}

		// A fresh config is built each time and filled by the parser from the theme's
		// appfilter_1_channel.xml, so settings from an earlier theme do not carry over.
		this.themeConfig = new IconThemeConfig(themeManager.appliedTheme);
		// read the icon configuration of the theme
		IconConfigParser.parseIconConfig(
				this.themeManager.createParser("appfilter_1_channel.xml"),
				this.themeConfig);

		Drawable shape = null;
		this.themeManager.ensureInitialized();
		IconThemeConfig config = this.themeConfig;
		if (config == null) {
			shape = this.themeManager.getMaskDrawable();
		} else {
			List<String> maskList = config.iconMasks;
			int count = maskList.size();
			// A theme that declares no masks falls back to the manager's single mask drawable.
			if (count == 0) {
				shape = this.themeManager.getMaskDrawable();
			} else {
				// pick one of the theme's masks at random
				int whichName = new Random().nextInt(count);
				String icontName = maskList.get(whichName);
				// The mask chosen here stays in place until the next reload, so all icons composed
				// until then share it.
				shape = this.themeManager.themeResources.getDrawable(icontName, 0);
			}
		}

		this.overlayDrawable = shape;
		// Only checks whether a back drawable can be obtained; composeIcon asks for its own back
		// each time it draws.
		this.hasThemeIcon = this.themeManager.getRandomBack(this.themeConfig) != null;

	}

	/**
	 * clear disk cache
	 */
	public static void clearDiskCache() {
		// clear icon cache
		File icondir = new File(IconCache.cacheDir);
		// Deletes only the direct children of the cache directory and ignores each delete's
		// result; File.delete leaves non-empty subdirectories in place.
		File[] icons = icondir.listFiles();
		for (File icon : icons) {
			// delete
			icon.delete();
		}
	}

	/**
	 * Returns null for null input, and the same instance when the scale is within 0.005 of 1 (for
	 * example 1.003). Otherwise it returns a new filtered bitmap and leaves the source unrecycled,
	 * so the caller still owns both. Example: a 96 px square at 0.75 becomes 72 px.
	 */
	private static Bitmap scaleBitmap(Bitmap source, float scale) {
		if (source == null)
			return null;

		// Make sure we're not doing an unnecessary scaling
		if (Math.abs(scale - 1.0) < 0.005) {
			return source;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		source = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
				source.getHeight(), matrix, true);
		return source;
	}

	/**
	 * Masks the source with overlayDrawable: the mask is drawn first, then SRC_IN keeps source
	 * pixels only where the mask has alpha. The input bitmap is recycled on this path, so callers
	 * must not use it afterwards. Without an overlay the input comes back unchanged; a null or
	 * recycled input gives null.
	 */
	private Bitmap applyOverlay(Bitmap source) {
		Drawable overlay = this.overlayDrawable;
		if (overlay == null)
			return source;

		if (source != null && !source.isRecycled()) {
			int width = source.getWidth();
			int height = source.getHeight();

			// create the mask picture
			Bitmap target = BitmapUtils.createBitmap(width, height,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(target);
			overlay.setBounds(0, 0, width, height);
			overlay.draw(canvas);
			Paint paint = new Paint();
			// use SRC_IN
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
			canvas.drawBitmap(source, 0, 0, paint);
			// The source has already been drawn into target, so it can be recycled here; target
			// becomes the caller's only copy.
			source.recycle();
			source = target;
		} else {
			source = null;
		}
		return source;
	}

	private Bitmap drawCalendarIcon(Bitmap calendarBg, int week_color,
			int day_color) {
		// With no board bitmap, a white icon-sized RGB_565 bitmap is used instead, so the date is
		// still drawn.
		if (calendarBg == null) {
			calendarBg = Bitmap.createBitmap(layoutConfig.iconWidth,
					layoutConfig.iconHeight, Config.RGB_565);
			new Canvas(calendarBg).drawColor(Color.WHITE);
		}

		int iconHeight = layoutConfig.iconHeight;
		float scale = 1;
		if (!((calendarBg.getHeight() == 0) || (iconHeight == 0))) {
			// Text sizes and baselines are defined for the icon height and multiplied by the
			// board's ratio to it. Example: a 192 px board with iconHeight 96 gives scale 2, so
			// the day text is 2 × scaleByIconSize(38). A zero height on either side keeps scale at
			// 1.
			scale = (float) calendarBg.getHeight() / (float) iconHeight;
		}
		Bitmap b = BitmapUtils.createBitmap(calendarBg.getWidth(),
				calendarBg.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		canvas.drawBitmap(calendarBg, 0, 0, null);

		// Get the Date
		Date dateTime = new Date();
		String str_week;

		Locale defaultLocal = Locale.getDefault();
		// Chinese locales get the full weekday name in the default locale; every other locale gets
		// the short US English name.
		if ("zh".equals(defaultLocal.getLanguage())) {
			str_week = new SimpleDateFormat("EEEE").format(new Date()); // 星期几
		} else {
			str_week = new SimpleDateFormat("EEE", Locale.US).format(new Date()); // 星期几
		}

		// draw the week
		Paint topPaint = new Paint();
		topPaint.setTypeface(Typeface.MONOSPACE);
		topPaint.setAntiAlias(true);
		topPaint.setTextSize(scale * layoutConfig.scaleByIconSize(9));
		topPaint.setTextAlign(Paint.Align.CENTER);
		topPaint.setColor(week_color);
		int centerX = calendarBg.getWidth() / 2;
		canvas.drawText(str_week, centerX,
				scale * layoutConfig.scaleByIconSize(13), topPaint);

		// draw the day
		Paint bottomPaint = new Paint();
		bottomPaint.setTypeface(Typeface.MONOSPACE);
		bottomPaint.setAntiAlias(true);
		bottomPaint.setTextAlign(Paint.Align.CENTER);
		bottomPaint.setTextSize(scale * layoutConfig.scaleByIconSize(38));
		bottomPaint.setColor(day_color);
		// getDate returns the day of the month, drawn centred at the scaled baseline 50 under the
		// weekday drawn at 13.
		canvas.drawText(Integer.toString(dateTime.getDate()), centerX, scale
				* layoutConfig.scaleByIconSize(50), bottomPaint);
		return b;
	}

	/**
	 * Clip the source into a rounded rectangle and draw it over a dimmed copy
	 * of itself.
	 */
	public final Bitmap makeRoundedIcon(Bitmap source, WidgetResourceCache holder) {
		// First pass: a white rounded rectangle with a 4 dp radius, at preview size, is used as
		// the clip shape for SRC_IN.
		Bitmap rounded = BitmapUtils.createBitmap(layoutConfig.previewWidth,
				layoutConfig.previewHeight, Config.ARGB_8888);
		Canvas canvas = new Canvas(rounded);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		float radius = layoutConfig.dpToPx(4);
		RectF bounds = new RectF(0, 0, rounded.getWidth(), rounded.getHeight());
		canvas.drawRoundRect(bounds, radius, radius, paint);

		Paint clipPaint = new Paint();
		clipPaint.setFilterBitmap(true);
		clipPaint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// The source is trimmed before it is stretched to the preview size: 1.67 previewUnit from
		// the left, 1 dp from the top, 2.33 units from the right and 1 unit from the bottom.
		// Example: previewUnit 30 trims 50 px on the left and 69 px on the right. The source
		// itself is not recycled.
		canvas.drawBitmap(source,
				new Rect((int) (layoutConfig.previewUnit * 1.67F), layoutConfig.dpToPx(1),
						source.getWidth() - (int) (layoutConfig.previewUnit * 2.33F),
						source.getHeight() - (int) (layoutConfig.previewUnit * 1.0F)),
				bounds, clipPaint);

		// Second pass: a copy dimmed to 75% RGB is drawn with alpha kept, then the full-brightness
		// copy is drawn inset by 1 px on each side, which leaves a 1 px darker rim.
		Bitmap result = BitmapUtils.createBitmap(rounded.getWidth(),
				rounded.getHeight(), Config.ARGB_8888);
		canvas.setBitmap(result);
		Paint dimPaint = new Paint();
		ColorMatrixColorFilter filter;
		// The dimming filter is cached in the holder through a SoftReference and rebuilt when it
		// was never set or has been cleared by the garbage collector.
		if (holder.softDimFilter == null) {
			filter = null;
		} else {
			filter = holder.softDimFilter.get();
		}
		if (filter == null) {
			// darken the color channels to 75%
			float[] matrix = { 0.75F, 0, 0, 0, 0, 0, 0.75F, 0, 0, 0, 0, 0,
					0.75F, 0, 0, 0, 0, 0, 1, 0 };
			filter = new ColorMatrixColorFilter(matrix);
			holder.softDimFilter = new SoftReference<>(filter);
		}
		dimPaint.setColorFilter(filter);
		canvas.drawBitmap(rounded, 0, 0, dimPaint);
		dimPaint.setColorFilter(null);
		dimPaint.setFilterBitmap(true);
		canvas.drawBitmap(rounded,
				new Rect(0, 0, rounded.getWidth(), rounded.getHeight()),
				new Rect(1, 1, rounded.getWidth() - 1, rounded.getHeight() - 1),
				dimPaint);
		// Only the intermediate bitmap is recycled; the caller owns the returned result.
		rounded.recycle();
		return result;
	}

	private Bitmap loadBitmap(int id) {
		return BitmapUtils.decodeResource(this.context, id);
	}

	/**
	 * load the theme picture for the style, or the local picture
	 * 
	 * @param iconStyle
	 *            style
	 * @param id
	 *            local picture id
	 * @param theme
	 *            theme icon name
	 */
	private Bitmap loadBitmapOrDefault(int iconStyle, int id, String theme) {
		Bitmap source;
		// Case 1 deliberately has no break when the theme bitmap is null, so it falls through to
		// the bundled resource. Example: style 1 with no "phone" bitmap in the theme loads the
		// bundled dialer icon.
		switch (iconStyle) {
		case 1:
			source = this.themeManager.themeResources.getBitmap(theme, 0);
			if (source != null)
				break;
		default:
			source = loadBitmap(id);
		}
		return source;
	}

	/**
	 * multithreading loader
	 */
	public static Future<?> submitLoad(AppInfo target) {
		// Wraps a LabelLoadTask for the target in an UnwrappingFuture and runs it on
		// AppLabelLoader's executor; the method returns at once, without waiting for the task.
		AppLabelLoader labelLoader = AppLabelLoader.getInstance();
		AppLabelLoader.UnwrappingFuture future = new AppLabelLoader.UnwrappingFuture(
				labelLoader.new LabelLoadTask(target));
		labelLoader.executor.execute(future);
		return future;
	}

	/**
	 * synchronize load
	 */
	public static void loadSync(AppInfo target) {
		// Blocks until the submitted task finishes. Both exceptions are printed and swallowed, so
		// the caller carries on whether or not the load succeeded.
		try {
			Future<?> future = IconLoader.submitLoad(target);
			future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
	}

	/**
	 * start icon load
	 */
	public final Future<?> requestIcon(AppInfo target) {
		// Holds the target's lock for the whole decision. It returns null in every case except
		// when a folder is resubmitted, which returns that new future. For non-folder items,
		// badgeCount serves as a counter of failed loads.
		LauncherDatabase.ShortcutRecord shortcut;
		synchronized (target) {
			this.currentKey = target.resolveTitle();
			if (target instanceof Folder) {
				Folder folder = (Folder) target;
				Vector<AppInfo> elements = folder.items;

				List<Future<?>> futures = new ArrayList<Future<?>>(
						elements.size());
				boolean touched = false;

				// The Vector is locked for the whole loop, so callers that go through its
				// synchronized methods cannot change it during iteration.
				synchronized (elements) {
					// A folder without a preview bitmap always counts as touched, so it is
					// rendered even when all of its children are already loaded.
					if (folder.iconBitmap == null) {
						touched = true;
					}
					for (AppInfo element : elements) {
						if (element == null)
							continue;
						// Launcher items are reloaded synchronously on every pass. If they still
						// have no bitmap afterwards, the next check submits them as well.
						if (element instanceof LauncherItem) {
							// load synchronously
							IconLoader.loadSync(element);
							touched = true;
						}
						if (element.iconBitmap == null) {
							Future<?> future = IconLoader.submitLoad(element);
							futures.add(future);
							touched = true;
						}
					}
				}

				// While any child is still loading, the folder clears its preview, bumps
				// badgeCount and submits itself again, up to 10 times. Example: at badgeCount 9 it
				// resubmits with 10; on the next pass with pending children the limit is reached
				// and control falls through to render the preview.
				if (futures.size() != 0) {
					// if less than 10 times, try again
					if (target.badgeCount < 10) {
						folder.iconBitmap = null;
						target.badgeCount++;
						return IconLoader.submitLoad(target);
					}
				}

				// Any submitted child also sets touched, so the preview is rendered here once the
				// retry limit is reached.
				if (touched) {
					target.badgeCount = 0;
					folder.renderPreview(this.layoutConfig);
				} else {
					// give up retrying after 10 times
					if (target.badgeCount >= 10) {
						target.badgeCount = 0;
						folder.renderPreview(this.layoutConfig);
					}
				}
			} else if (LauncherItem.isLauncherItem(target)) {

				LauncherItem shortcutItem = (LauncherItem) target;
				// Memory-clean and weather items get their theme bitmap written to the database on
				// each request, before the record is read back below.
				if (target instanceof MemoryCleanItem) {
					Bitmap memoryCleanUpIcon = themeManager.themeResources.getBitmap(
							"weldator_memoryclean",
							R.drawable.weldator_memoryclean);
					this.iconCache.setShortcutIcon(shortcutItem.itemId,
							memoryCleanUpIcon);
				} else if (target instanceof WeatherItem) {
					Bitmap WeatherIcon = themeManager.themeResources.getBitmap(
							"app__weather_logo_bg",
							R.drawable.app__weather_logo_bg);
					this.iconCache.setShortcutIcon(shortcutItem.itemId,
							WeatherIcon);
				}

				shortcut = this.iconCache
						.findShortcutRecord(shortcutItem.itemId);
				Bitmap source = null;
				if (shortcut != null && shortcut.icon != null) {
					// The record's bitmap is copied because normalizeIcon can recycle its input
					// through applyOverlay; without the copy the database record would end up
					// holding a recycled bitmap.
					source = shortcut.icon.copy(shortcut.icon.getConfig(),
							false);
				}
				if (source != null && !source.isRecycled()) {
					target.iconBitmap = normalizeIcon(source);
				}
				// Counts consecutive failures. On the third miss the shared default bitmap is
				// used; a later success resets the count to 0.
				if (target.iconBitmap == null) {
					target.badgeCount++;
				} else {
					target.badgeCount = 0;
				}
				if (target.badgeCount == 3 && target.iconBitmap == null) {
					target.iconBitmap = defaultBitmap;
				}
			} else {
				// application item
				if (target.iconBitmap == null) {
					this.loadIcon(target, true);
					if (target.iconBitmap == null) {
						target.badgeCount++;
					} else {
						target.badgeCount = 0;
					}
					if (target.badgeCount == 3 && target.iconBitmap == null) {
						target.iconBitmap = defaultBitmap;
					}
				}
			}
		}
		return null;
	}

	private static boolean isTransparent(int color) {
		// Alpha 100 or below out of 255 counts as transparent; for example alpha 100 is
		// transparent and 101 is not.
		return (color >>> 24) <= 100;
	}

	/**
	 * Finds the bounds of the non-transparent content by moving each edge inward while the row or
	 * column counts as empty. Counting runs from both corners toward the middle, and the corner
	 * flags are never reset, so once a corner meets an opaque pixel that side adds nothing in
	 * later rows. Right and bottom are exclusive. Example: a 100 × 100 bitmap with 8 fully
	 * transparent top rows gives top 8. A fully transparent bitmap of even size ends with zero
	 * height.
	 */
	private static Rect getContentBounds(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		// Reads every pixel once into an array of width × height ints, which avoids a getPixel
		// call per test.
		int[] colors = new int[width * height];
		source.getPixels(colors, 0, width, 0, 0, width, height);

		// 上下
		int left = 0;
		int top = 0;
		int right = width;
		int bottom = height;
		boolean topSpace = true;
		boolean bottomSpace = true;
		boolean lt = true, rt = true, lb = true, rb = true;
		// Only half the height and half the width are scanned, because each pass checks both
		// opposite edges at once.
		for (int i = 0; i < height / 2; i++) {
			int topCount = 0;
			int bottomCount = 0;
			for (int j = 0; j < width / 2; j++) {
				if (topSpace) {
					int ltColor = colors[i * width + j];
					int rtColor = colors[i * width + width - 1 - j];
					if (isTransparent(ltColor) && lt) {
						topCount++;
					} else {
						lt = false;
					}
					if (isTransparent(rtColor) && rt) {
						topCount++;
					} else {
						rt = false;
					}
				}
				if (bottomSpace) {
					int lbIndex = (height - 1 - i) * width + j;
					int rbIndex = (height - 1 - i) * width + width - 1 - j;
					int lbColor = colors[lbIndex];
					int rbColor = colors[rbIndex];
					if (isTransparent(lbColor) && lb) {
						bottomCount++;
					} else {
						lb = false;
					}
					if (isTransparent(rbColor) && rb) {
						bottomCount++;
					} else {
						rb = false;
					}
				}
			}
			if (topSpace) {
				if (topCount > width * 0.9) { // 若彩色像素少于10%，是为透明
					top++;
				} else {
					topSpace = false;
				}
			}

			if (bottomSpace) {
				if (bottomCount > width * 0.9) { // 若彩色像素少于10%，是为透明
					bottom--;
				} else {
					bottomSpace = false;
				}
			}
			if (!topSpace && !bottomSpace)
				break;
		}

		// 左右线判断
		boolean leftSpace = true;
		boolean rightSpace = true;
		boolean lt2 = true, rt2 = true, lb2 = true, rb2 = true;
		// Same scan for columns: the left and right edges each move inward while more than 90% of
		// the column height is transparent from its corners.
		for (int j = 0; j < width / 2; j++) {
			int leftCount = 0;
			int rightCount = 0;
			for (int i = 0; i < height / 2; i++) {
				if (leftSpace) {
					int ltColor = colors[i * width + j];
					int lbColor = colors[(height - 1 - i) * width + j];
					if (isTransparent(ltColor) && lt2) {
						leftCount++;
					} else {
						lt2 = false;
					}
					if (isTransparent(lbColor) && lb2) {
						leftCount++;
					} else {
						lb2 = false;
					}

				}
				if (rightSpace) {
					int rtIndex = i * width + width - 1 - j;
					int rbIndex = (height - 1 - i) * width + width - 1 - j;
					int rtColor = colors[rtIndex];
					int rbColor = colors[rbIndex];
					if (isTransparent(rtColor) && rt2) {
						rightCount++;
					} else {
						rt2 = false;
					}
					if (isTransparent(rbColor) && rb2) {
						rightCount++;
					} else {
						rb2 = false;
					}
				}
			}
			if (leftSpace) {
				if (leftCount > height * 0.9) { // 若彩色像素少于10%，是为透明
					left++;
				} else {
					leftSpace = false;
				}
			}

			if (rightSpace) {
				if (rightCount > height * 0.9) { // 若彩色像素少于10%，是为透明
					right--;
				} else {
					rightSpace = false;
				}
			}
			if (!leftSpace && !rightSpace)
				break;
		}

		Rect bounds = new Rect(left, top, right, bottom);
		return bounds;
	}

	/**
	 * Returns the source itself when the bounds are empty in either direction; otherwise it
	 * returns a cropped bitmap and leaves the source unrecycled.
	 */
	private static Bitmap cropToContent(Bitmap source) {
		if (source == null)
			return null;

		Rect rect = getContentBounds(source);

		int w = rect.width();
		int h = rect.height();
		if (w > 0 && h > 0) {
			source = Bitmap.createBitmap(source, rect.left, rect.top, w, h,
					null, true);
		}
		return source;
	}

	private static boolean isOpaque(int color) {
		// Alpha above 100 is opaque; this is the exact complement of isTransparent.
		return Color.alpha(color) > 100;
	}

	/**
	 * judge is the edge of square icon
	 */
	private boolean hasOpaqueBorder(Bitmap source) {
		// Decides whether the icon already fills a near-square opaque tile. If so, composeIcon
		// skips drawing the edge-color background for it.
		int width = source.getWidth();
		int height = source.getHeight();

		// Width and height must differ by no more than 5 dp, or the icon is not treated as a
		// square tile.
		if (Math.abs(width - height) > this.layoutConfig.dpToPx(5))
			return false;

		// check top
		boolean isIconStyle = false;
		// the run flags carry over from one row to the next
		boolean lt = false, rt = true;
		for (int i = 0; i < 5; i++) {
			int leftCount = 0;
			int rightCount = 0;
			// In each half-row only the first contiguous run of opaque pixels counts: a
			// transparent pixel clears the flag, and any later opaque pixel undoes its own
			// increment. Example: on a 100 px row, runs of 36 and 35 from the two ends give 71,
			// which is more than 70 and so counts as a straight edge.
			for (int j = 0; j < width / 2; j++) {
				int leftColor = source.getPixel(j, i);
				if (isOpaque(leftColor)) {
					if (++leftCount == 1)
						lt = true;
					else if (!lt)
						--leftCount;
				} else {
					lt = false;
				}
				int rightColor = source.getPixel(width - 1 - j, i);
				if (isOpaque(rightColor)) {
					if (++rightCount == 1)
						rt = true;
					else if (!rt)
						--rightCount;
				} else {
					rt = false;
				}
			}
			if (leftCount + rightCount > width * 0.7) { // 若彩色像素少于70%，是为圆角
				isIconStyle = true;
				break;
			}
		}
		if (!isIconStyle)
			return false;

		// judge whether is square on the left and right
		boolean tl = true, bl = true;
		// Only the leftmost 5 columns are checked, from their top and bottom ends toward the
		// middle, with the same first-run counting and a 60% threshold.
		for (int i = 0; i < 5; i++) {
			int topCount = 0;
			int bottomCount = 0;
			for (int j = 0; j < height / 2; j++) {
				int topColor = source.getPixel(i, j);
				if (isOpaque(topColor)) {
					if (++topCount == 1)
						tl = true;
					else if (!tl)
						--topCount;
				} else {
					tl = false;
				}

				int bottomColor = source.getPixel(i, height - 1 - j);
				if (isOpaque(bottomColor)) {
					if (++bottomCount == 1)
						bl = true;
					else if (!bl)
						--bottomCount;
				} else {
					bl = false;
				}
			}
			if (topCount + bottomCount > height * 0.6) { // 若彩色像素少于60%，是为圆角
				return true;
			}
		}
		return false;
	}

	/**
	 * average color of random edge pixels, with its brightness inverted
	 */
	private static int getDominantEdgeColor(Bitmap source) {
		// Null input and bitmaps smaller than 5 px in either direction get light gray.
		if (source == null) {
			return Color.LTGRAY;
		}

		int w = source.getWidth();
		int h = source.getHeight();
		if (w < 5 || h < 5) {
			return Color.LTGRAY;
		}

		int[] pixels = new int[3];

		// Takes 20 samples, four per pass, each 5 px inside one edge at a random position along
		// that edge. Alpha is ignored.
		for (int i = 0; i < 5; i++) {
			int color = source.getPixel(5, new Random().nextInt(h));
			pixels[0] += Color.red(color);
			pixels[1] += Color.green(color);
			pixels[2] += Color.blue(color);

			color = source.getPixel(w - 5, new Random().nextInt(h));
			pixels[0] += Color.red(color);
			pixels[1] += Color.green(color);
			pixels[2] += Color.blue(color);

			color = source.getPixel(new Random().nextInt(w), 5);
			pixels[0] += Color.red(color);
			pixels[1] += Color.green(color);
			pixels[2] += Color.blue(color);

			color = source.getPixel(new Random().nextInt(w), h - 5);
			pixels[0] += Color.red(color);
			pixels[1] += Color.green(color);
			pixels[2] += Color.blue(color);
		}

		int avgRed = pixels[0] / 20;
		int avgGreen = pixels[1] / 20;
		int avgBlue = pixels[2] / 20;

		float[] hsv = new float[3];
		Color.RGBToHSV(avgRed, avgGreen, avgBlue, hsv);
		// The HSV value is inverted, so the background contrasts with the edge. Example: an
		// average of pure white has value 1 and becomes black; a dark edge with value 0.2 becomes
		// a colour with value 0.8. The result is always fully opaque.
		hsv[2] = 1 - hsv[2];// 取反
		int rst = Color.HSVToColor(255, hsv);
		return rst;
	}

	/**
	 * Has two paths. With a theme back but no theme icon shape, the source is fitted into a fresh
	 * icon-sized bitmap and never recycled. Otherwise the source is cropped, resized, given a
	 * background, masked and optionally shaped, and intermediate bitmaps are recycled along the
	 * way.
	 */
	public final Bitmap composeIcon(Bitmap source) {
		if (this.hasThemeIcon
				&& this.themeManager.getRandomIcon(this.themeConfig) == null) {
			if (source == null)
				return null;

			// If no content is found, the whole bitmap is used as the source rectangle.
			Rect srcRect = getContentBounds(source);
			int w = srcRect.width();
			int h = srcRect.height();
			if (w <= 0 || h <= 0) {
				w = source.getWidth();
				h = source.getHeight();
				srcRect.set(0, 0, w, h);
			}

			int iconWidth = this.layoutConfig.iconWidth;
			int iconHeight = this.layoutConfig.iconHeight;
			Rect dstRect = new Rect(0, 0, iconWidth, iconHeight);
			// keep the aspect ratio of the content
			if (w != iconWidth || h != iconHeight) {
				// Fits the content into the icon while keeping its aspect ratio. Example: with a
				// 96 px icon, 40 × 60 content gives scaledWidth 64 and dstRect (16,0,80,96), while
				// 60 × 40 content gives (0,16,96,80).
				if (w * iconHeight <= h * iconWidth) {
					float scaledWidth = (float) (w * iconHeight) / h;
					dstRect.set((int) ((iconWidth - scaledWidth) / 2.0F), 0,
							(int) ((scaledWidth + iconWidth) / 2.0F), iconHeight);
				} else {
					float scaledHeight = (float) (h * iconWidth) / w;
					dstRect.set(0, (int) ((iconHeight - scaledHeight) / 2.0F),
							iconWidth, (int) ((scaledHeight + iconHeight) / 2.0F));
				}
			}

			float scale = this.themeConfig.scale;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setFilterBitmap(true);
			Bitmap result = Bitmap.createBitmap(iconWidth, iconHeight,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(result);
			if (this.hasThemeIcon) {
				Drawable back = this.themeManager.getRandomBack(this.themeConfig);
				if (back != null) {
					back.setBounds(0, 0, iconWidth, iconHeight);
					back.draw(canvas);
				}
				if (this.overlayDrawable != null) {
					this.overlayDrawable.setBounds(0, 0, iconWidth, iconHeight);
					// The mask and the icon are drawn into a separate layer so SRC_IN clips the
					// icon to the mask only. Restoring the layer composites the result over the
					// back that was already drawn.
					canvas.saveLayer(0, 0, iconWidth, iconHeight, paint,
							Canvas.ALL_SAVE_FLAG);
					this.overlayDrawable.draw(canvas);
					paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
					// The theme scale is applied around the icon centre, so scale 0.8 shrinks the
					// content toward the middle. The clearing strips drawn below are scaled the
					// same way.
					canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
					canvas.drawBitmap(source, srcRect, dstRect, paint);
					// clear everything outside the drawn content
					paint.setColor(Color.TRANSPARENT);
					canvas.drawRect(0, 0, dstRect.left, iconHeight, paint);
					canvas.drawRect(0, 0, iconWidth, dstRect.top, paint);
					canvas.drawRect(0, dstRect.bottom, iconWidth, iconHeight, paint);
					canvas.drawRect(dstRect.right, 0, iconWidth, iconHeight, paint);
					canvas.restore();
				} else {
					canvas.save();
					canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
					canvas.drawBitmap(source, srcRect, dstRect, paint);
					canvas.restore();
				}
			} else {
				canvas.save();
				canvas.scale(scale, scale, iconWidth / 2, iconHeight / 2);
				canvas.drawBitmap(source, srcRect, dstRect, paint);
				canvas.restore();
			}
			return result;
		}

		if (source == null)
			return null;

		// Cropping removes transparent margins first, so the resize step works on the visible
		// content only.
		Bitmap icon = cropToContent(source);
		if (icon == null)
			return null;

		int iconWidth = this.layoutConfig.iconWidth;
		int iconHeight = this.layoutConfig.iconHeight;
		int w = icon.getWidth();
		int h = icon.getHeight();

		// pre process
		// 1. Scale it to a standard size
		if (w != iconWidth || h != iconHeight) {
			// The longer side is matched to the icon size. Example: 120 × 80 content with a 96 px
			// icon gives scale 0.8 and a 96 × 64 result, centred at y 16 below.
			float scale = ((float) w > (float) h) ? (float) iconWidth / w
					: (float) iconHeight / h;
			icon = scaleBitmap(icon, scale);
		}

		// 2. Center it on a bitmap of the standard size
		Bitmap source2 = Bitmap.createBitmap(iconWidth, iconHeight,
				Config.ARGB_8888);
		Canvas canvas2 = new Canvas(source2);
		canvas2.drawBitmap(icon, (iconWidth - icon.getWidth()) / 2,
				(iconHeight - icon.getHeight()) / 2, null);

		// switch to new bitmap
		icon.recycle();
		icon = source2;

		// The theme's scale shrinks or grows the whole centred square. Example: 0.8 on 96 px gives
		// a bitmap of about 77 px, which is re-centred on the back below.
		icon = scaleBitmap(icon, this.themeConfig.scale);

		if (this.hasThemeIcon) {
			// applyOverlay recycles its input and can return null, so the result is checked before
			// it is drawn onto the back.
			icon = applyOverlay(icon);
			if (icon != null) {
				Drawable back = this.themeManager
						.getRandomBack(this.themeConfig);
				if (back != null) {
					int w1 = icon.getWidth();
					int h1 = icon.getHeight();
					int iconWidth1 = this.layoutConfig.iconWidth;
					int iconHeight1 = this.layoutConfig.iconHeight;
					Bitmap newIcon = BitmapUtils.createBitmap(iconWidth1, iconHeight1,
							Config.ARGB_8888);
					Canvas canvas = new Canvas(newIcon);
					back.setBounds(0, 0, iconWidth1, iconHeight1);
					back.draw(canvas);
					Paint paint = new Paint();
					canvas.drawBitmap(icon, (iconWidth1 - w1) / 2,
							(iconHeight1 - h1) / 2, paint);
					icon.recycle();
					icon = newIcon;
				}
			}
		} else {
			// Icons without a square opaque edge are placed on a generated tile. Icons that
			// already have one get only the mask at the end of this branch.
			if (!this.hasOpaqueBorder(icon)) {
				// no square opaque edge: draw the icon on a background made
				// from its edge color
				int rgb = getDominantEdgeColor(icon);
				// The alpha byte is dropped here and full alpha is added back when the fill colour
				// is built.
				rgb &= 0xFFFFFF;

				int targetSize = this.layoutConfig.iconWidth;
				int bottomHeight = this.layoutConfig.iconHeight;
				int cropPadding = this.layoutConfig.dpToPx(5);

				int srcW = icon.getWidth();
				int srcH = icon.getHeight();

				// Shrinks the icon so that about 5 dp of padding remains on each side. Example: 96
				// px with 10 px of padding gives 76/96, about 0.79. The bitmap before scaling is
				// not recycled.
				int targetW = srcW - cropPadding * 2;
				int targetH = srcH - cropPadding * 2;
				if (!(targetW > srcW || targetH > srcH)) {
					// shrink the icon to leave a margin around it
					float scale = 0.0f;
					if (srcW > srcH) {
						scale =  ((float)targetW / srcW);
					}else{
						scale = ((float)targetH / srcH);
					}
					Matrix matrix = new Matrix();  
					matrix.postScale(scale, scale);  
					Bitmap newIcon = Bitmap.createBitmap(icon, 0, 0, srcW, srcH, matrix, true); 
					icon = newIcon;
				}
				Bitmap target = BitmapUtils.createBitmap(targetSize,
						bottomHeight, Config.ARGB_8888);

				Canvas canvas = new Canvas(target);
				int endColor = 0xFF000000 + rgb;
				canvas.drawColor(endColor); // background color

				// The gradient covers the bottom two fifths of the tile. Example: a height of 96
				// gives a top of 96 − 38 = 58. The colour runs from the lighter start colour at
				// the bottom edge to the plain fill colour at that top.
				int gradientTop = bottomHeight - bottomHeight * 2 / 5;
				canvas.save();
				// gradient bottom
				canvas.clipRect(new Rect(0, gradientTop, targetSize,
						bottomHeight));

				// lighter
				float[] hsvColor = new float[3];
				Color.colorToHSV(rgb, hsvColor);
				// Raising the HSV value by 0.2 makes the bottom of the tile lighter than the fill.
				hsvColor[2] += 0.2f; // value
				int startColor = Color.HSVToColor(255, hsvColor);

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setShader(new LinearGradient(targetSize / 2, bottomHeight,
						targetSize / 2, gradientTop, startColor, endColor,
						Shader.TileMode.MIRROR));
				canvas.drawPaint(paint);
				canvas.restore();
				int scaledWidth = icon.getWidth();
				int scaledHeight = icon.getHeight();
				// An icon that fits is centred unscaled; one that is larger is stretched to cover
				// the whole tile.
				if (!(scaledWidth > targetSize || scaledHeight > bottomHeight)) {
					// icon fits, center it
					canvas.drawBitmap(icon, (targetSize - scaledWidth) / 2,
							(bottomHeight - scaledHeight) / 2, null);
				} else {
					// scaling needed
					Rect src = new Rect(0, 0, scaledWidth, scaledHeight);
					Rect dst = new Rect(0, 0, targetSize, bottomHeight);
					canvas.drawBitmap(icon, src, dst, this.filterPaint);
				}
				icon = target;
			}

			// The theme mask is applied on both the tiled and the untiled path, and it recycles
			// the bitmap it is given.
			icon = applyOverlay(icon);
		}

		if (icon == null)
			return null;

		// A theme icon shape is drawn first, and the icon is added with DST_OVER, so the icon
		// shows only behind the shape's transparent areas and the shape stays on top.
		Drawable shape = this.themeManager.getRandomIcon(this.themeConfig);
		if (shape != null) {
			int w1 = icon.getWidth();
			int h1 = icon.getHeight();
			int iconWidth1 = this.layoutConfig.iconWidth;
			int iconHeight1 = this.layoutConfig.iconHeight;
			Bitmap newIcon = BitmapUtils.createBitmap(iconWidth1, iconHeight1,
					Config.ARGB_8888);
			Canvas canvas = new Canvas(newIcon);
			shape.setBounds(0, 0, iconWidth1, iconHeight1);
			shape.draw(canvas);

			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(Mode.DST_OVER));
			canvas.drawBitmap(icon, (iconWidth1 - w1) / 2,
					(iconHeight1 - h1) / 2, paint);

			icon.recycle();
			return newIcon;
		}
		// switch to new bitmap
		return icon;
	}

	/**
	 * 
	 * Get the icon for ResolveInfo
	 * @param info
	 *            target ResolveInfo
	 * @param item
	 *            target AppInfo
	 * @param ac
	 *            component used when info is null
	 * @param pm
	 *            package manager
	 */
	public final Bitmap getIcon(ResolveInfo info, AppInfo item, ComponentName ac,
			PackageManager pm) {
		// The package and class used for resource lookup come from the ResolveInfo when one is
		// given, and otherwise from the component name.
		String pkg;
		String cls;
		if (info == null) {
			pkg = ac.getPackageName();
			cls = ac.getClassName();
		} else {
			pkg = info.activityInfo.applicationInfo.packageName;
			cls = info.activityInfo.name;
		}
		String itemPackage = item.getPackageName();
		String itemClass = item.getClassName();

		Bitmap src = null;
		// unreadCount acts as a built-in app code here: 1 dialer, 2 messaging, 3 calendar, 4
		// browser, 5 contacts, 6 the bundled app icon. After these codes, the matcher checks run
		// in order and the first match wins.
		if (item.unreadCount == 1) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__dialer,
					"phone");
		} else if (item.unreadCount == 2) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__text,
					"messaging");
		} else if (item.unreadCount == 3) {
			this.themeManager.ensureInitialized();
			boolean dynamicCalendar = this.themeManager.themeResources
					.getBoolean("config_support_dynamic_calendar");
			// A theme without dynamic-calendar support that is one of the listed bundled themes
			// gets today's date drawn on the bundled board in bundled colours. Any other such
			// theme gets a static calendar icon.
			if (!dynamicCalendar) {
				// Get the icon from stock theme
				boolean internalTheme = false;
				for (String themePackage : this.themePackages) {
					if (themePackage.equals(this.themeManager.appliedTheme)) {
						src = loadBitmap(R.drawable.calendar_board);
						src = drawCalendarIcon(
								src,
								context.getResources().getColor(R.color.config_calendar_color_week),
								context.getResources().getColor(R.color.config_calendar_color_day));
						internalTheme = true;
						break;
					}
				}
				if (!internalTheme) {
					src = loadBitmapOrDefault(this.iconStyle,
							R.drawable.calendar, "calendar");
				}
			} else {
				// For dynamic-calendar themes, the board and both text colours come from the
				// theme, with bundled fallbacks.
				src = loadBitmapOrDefault(this.iconStyle,
						R.drawable.calendar_board, "calendar_board");
				this.themeManager.ensureInitialized();
				int week = this.themeManager.themeResources
						.getColor("config_calendar_color_week",
								R.color.config_calendar_color_week);
				this.themeManager.ensureInitialized();
				int day = this.themeManager.themeResources
						.getColor("config_calendar_color_day",
								R.color.config_calendar_color_day);
				src = drawCalendarIcon(src, week, day);
			}

		} else if (item.unreadCount == 4) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__browser,
					"browser");
		} else if (item.unreadCount == 5) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__contacts,
					"contacts");
		} else if (item.unreadCount == 6) {
			src = loadBitmap(R.drawable.icon);
		} else if (this.appMatcher.isGallery(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__gallery,
					"gallery");
		} else if (SystemAppMatcher.isWeather(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__weather,
					"mjweather");
		} else if (item instanceof ClockItem) {
			ClockItem clock = (ClockItem) item;
			if (clock == null) {
				src = null;
			} else {
				themeManager.ensureInitialized();
				boolean dynamicClock = themeManager.themeResources.getBoolean(
						"config_support_dynamic_clock");
				// Themes that support a dynamic clock get the dial plate as the icon, with the
				// theme's hand colours stored on the item and enabled set. Other themes get a
				// static clock icon and enabled cleared.
				if (dynamicClock) {
					clock.enabled = true;
					// self draw
					src = loadBitmapOrDefault(this.iconStyle,
						R.drawable.app__clock_dial_plate, "clock_dial_plate");
					this.themeManager.ensureInitialized();
					clock.secondHandColor = this.themeManager.themeResources
						.getColor("config_clock_second_hand_color",
						R.color.config_clock_second_hand_color);
					this.themeManager.ensureInitialized();
					clock.hourMinuteHandColor = this.themeManager.themeResources
						.getColor("config_clock_minute_hour_hand_color",
						R.color.config_clock_minute_hour_hand_color);	
				} else {
					clock.enabled = false;
					// clock icon of theme
					src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__clock,
						"clock");
				}
			}
			
		} else if (SystemAppMatcher.isStock(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__stock,
					"stock");
		} else if (this.appMatcher.isMail(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__mail,
					"email");
		} else if (this.appMatcher.isMusic(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__music,
					"player");
		} else if (SystemAppMatcher.isCamera(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__camera,
					"camera");
		} else if (SystemAppMatcher.isVideo(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__videos,
					"videos");
		} else if (SystemAppMatcher.isGmail(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_google_android_gm, "gmail");
		} else if (SystemAppMatcher.isSettings(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__settings,
					"settings");
		} else if (SystemAppMatcher.isCalculator(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app__calculator, "calculator");
		} else if (SystemAppMatcher.isPlayStore(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_android_vending, "market");
		} else if (SystemAppMatcher.isYouTube(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_google_android_youtube, "youtube");
		} else if (SystemAppMatcher.isFacebook(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_facebook_katana, "facebook");
		} else if (SystemAppMatcher.isTwitter(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_twitter_android, "twitter");
		} else if (SystemAppMatcher.isWhatsApp(itemPackage)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.app_com_whatsapp, "whatsapp");
		} else if (SystemAppMatcher.isGoogleMaps(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(
					this.iconStyle,
					R.drawable.app_com_google_android_apps_maps__com_google_android_maps_mapsactivity,
					"com_google_android_apps_maps__com_google_android_maps_mapsactivity");
		} else if (SystemAppMatcher.isNotes(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle, R.drawable.app__notes,
					"notes");
		} else if (this.appMatcher.isSettingsActivity(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.weldator_mysettings, "weldator_mysettings");
		} else if (this.appMatcher.isRecommendOrEmbedBrowser(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.weldator_recommend, "weldator_recommend");
		} else if (this.appMatcher.isThemeStoreActivity(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.weldator_theme, "weldator_theme");
		} else if (this.appMatcher.isSingleHandActivity(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.weldator_singlehand, "weldator_single_hand");
		} else if (this.appMatcher.isH5GameActivity(itemPackage, itemClass)) {
			src = loadBitmapOrDefault(this.iconStyle,
					R.drawable.weldator_h5_game, "weldator_h5_game");
        } else if (this.appMatcher.isWallpaperStore(itemPackage, itemClass)) {
            src = loadBitmapOrDefault(this.iconStyle,
                    R.drawable.weldator_wallpaper_store, "weldator_wallpaper_store");
        }

		if (src == null) {
			Resources res = context.getResources();
			// Builds a resource name from the package and, when needed, the class. Example:
			// package "com.example.app" gives "app_com_example_app"; adding class
			// "com.example.app.Main" gives "app_com_example_app__com_example_app_main". The
			// bundled drawables are tried first, then theme bitmaps with the same names.
			String name = "app_" + pkg.toLowerCase(Locale.ENGLISH).replace('.', '_');
			int resId = res.getIdentifier(name, "drawable",
					context.getPackageName());
			if (resId == 0 && cls != null) { // no such resId
				resId = res.getIdentifier(name + "__" + cls.toLowerCase(Locale.ENGLISH).replace('.', '_'),
						"drawable", context.getPackageName());
			}
			if (resId != 0) {
				src = BitmapUtils.decodeResource(this.context, resId);
			} else {
				src = this.themeManager.themeResources.getBitmap(name, 0);
				if (src == null && cls != null) { // no such resId
					src = this.themeManager.themeResources.getBitmap(
							name + "__" + cls.toLowerCase(Locale.ENGLISH).replace('.', '_'), 0);
				}
			}
		}

		Drawable drawable = null;
		// Only icons taken from the activity or app itself go through composeIcon. Bitmaps found
		// by matching or by name were drawn for the launcher and are only fitted and inset.
		if (src == null) {
			if (info != null) {
				drawable = getActivityIcon(info, pm);
			} else {
				Resources res = null;
				int iconId = 0;
				try {
					// If the package or activity cannot be found, res is cleared so the default
					// icon is used.
					res = pm.getResourcesForApplication(pkg);
					ActivityInfo activityInfo = pm.getActivityInfo(ac, 0);
					iconId = activityInfo.getIconResource();
				} catch (PackageManager.NameNotFoundException e) {
					res = null;
				}
				if (res != null && iconId != 0) {
					drawable = getDrawableSafe(res, iconId);
				} else {
					drawable = getDefaultIcon();
				}
			}
			Bitmap raw = BitmapUtils.drawableToBitmap(drawable);
			// A recycled conversion result leaves src null, which makes the method return null
			// below.
			if (!raw.isRecycled()) { // if got sth.
				src = fitAndRound(composeIcon(raw));
				// Detaching the callback keeps the drawable from holding a reference back to a
				// view.
				drawable.setCallback(null);
			}
		} else if (src != null) {
			src = fitAndRound(src);
		}

		Bitmap result = null;

		// Without a draw buffer there is nothing to render into, so the method returns null.
		if (this.iconBuffer == null || src == null) {
			result = null;
		} else {
			result = drawWithBuffer(this.iconBuffer, item, src);
			// src is recycled once it has been drawn into the buffer bitmap; the returned result
			// is a separate bitmap.
			src.recycle();
			// clock, calendar, messaging and dialer icons are drawn on the fly,
			// so they are not saved to the disk cache
			if (!(item instanceof ClockItem) && item.unreadCount != 3
					&& item.unreadCount != 2 && item.unreadCount != 1) {
				// The finished bitmap is queued under the writer's lock and notifyAll wakes the
				// writer thread. The same bitmap is also returned to the caller, so both hold it.
				IconCache iconStorage = this.iconStorage;
				String iconName = IconCache.buildIconName(item.getPackageName(),
						item.getClassName());
				ImageWriteThread writer = iconStorage.iconStore;
				ImageWriteThread.PendingImage request = new ImageWriteThread.PendingImage();
				request.bitmap = result;
				request.name = iconName;
				synchronized (writer) {
					writer.queue.add(request);
					writer.notifyAll();
				}
			}
		}

		return result;
	}

	synchronized Bitmap drawWithBuffer(DrawParams params,
			AppInfo info, Bitmap src) {

		// Takes a bitmap from the shared pool. If the pool has none, releaseAll is called and
		// obtain is tried once more.
		Bitmap result = params.source.obtain();
		if (result == null) {
			params.source.releaseAll();
			result = params.source.obtain();
		}
		Canvas canvas = new Canvas(result);
		// Clearing with SRC makes every pixel transparent, so nothing from an earlier use of the
		// pooled bitmap shows through.
		canvas.drawColor(Color.TRANSPARENT, Mode.SRC); // clear
		info.drawIcon(params.screen, params.layer, params.paint, canvas,
				this.layoutConfig.cellPaddingX, this.layoutConfig.cellPaddingY, 
				null, params.flags, src);

		return result;
	}

	/**
	 * Null or recycled input gives the shared default bitmap. Otherwise the input is masked (and
	 * recycled by applyOverlay when a mask exists), then fitted to the icon size and inset.
	 */
	public final Bitmap normalizeIcon(Bitmap source) {
		if (source == null || source.isRecycled())
			return defaultBitmap;
		source = applyOverlay(source);
		if (source == null)
			return null;

		source = fitAndRound(source);
		return source;
	}

	private Drawable getActivityIcon(ResolveInfo resolve, PackageManager pm) {
		int iconId = 0;
		Resources res = null;
		try {
			// If the application's resources cannot be loaded, iconId stays 0 and the default icon
			// is returned.
			res = pm.getResourcesForApplication(resolve.activityInfo.applicationInfo);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (res != null) {
			iconId = resolve.activityInfo.getIconResource();
		}
		if (iconId != 0) {
			return getDrawableSafe(res, iconId);
		}
		return getDefaultIcon();
	}

	/**
	 * Falls back to the default icon when the id is missing or the lookup returns nothing, so
	 * callers always get a drawable to draw unless the default itself cannot be found.
	 */
	private Drawable getDrawableSafe(Resources res, int resId) {
		Drawable drawable = null;
		try {
			drawable = res.getDrawable(resId);
		} catch (Resources.NotFoundException e) {
		}
		if (drawable == null) {
			drawable = getDefaultIcon();
		}
		return drawable;
	}

	private Drawable getDefaultIcon() {
		Context appCxt = this.context.getApplicationContext();
		Resources ress = appCxt.getResources();
		Drawable drawable = getDrawableSafe(ress, R.drawable.def_app_icon);
		return drawable;
	}

	public static Bitmap getDefaultBitmap() {
		return defaultBitmap;
	}

	/**
	 * 
	 * Load icon for application item
	 * 
	 * @param item
	 *            target item
	 * @param ignoreCache
	 *            whether use cache
	 */
	public final void loadIcon(AppInfo item, boolean ignoreCache) {
		// Passing true for ignoreCache makes this method read the disk cache first. A bitmap
		// decoded from there is assigned as it is, with no masking or fitting.
		PackageManager pm = this.context.getPackageManager();

		this.currentKey = item.resolveTitle();
		// first try to read from local storage
		Bitmap source = null;
		if (ignoreCache) {
			String filePath = null;

			String pkg = item.getPackageName();
			String cls = item.getClassName();
			// A cache path is built when either the package or the class is non-empty; a missing
			// file leaves source null so the icon is rendered instead.
			if (!StringUtils.isEmpty(pkg) || !StringUtils.isEmpty(cls)) {
				filePath = IconCache.cacheDir
						+ File.separator
						+ IconCache.buildIconName(pkg, cls);
			}
			if (filePath != null && new File(filePath).exists()) {
				source = BitmapFactory.decodeFile(filePath);
			}
		}
		if (source == null) {
			// getIcon runs only when the item has no bitmap. Its result can be null, which
			// requestIcon counts as a failure.
			if (item.iconBitmap == null) {
				ComponentName ac = item.intent.getComponent();
				if (ac == null) {
					// With no component, the item's title is used as the package name, so resource
					// lookups in getIcon are made under that name.
					ac = new ComponentName(item.resolveTitle(), "");
				}
				item.iconBitmap = getIcon(null, item, ac, pm);
			}
		} else {
			item.iconBitmap = source;
		}
	}

	/**
	 * draw the bitmap inset by a 2dp margin
	 */
	private Bitmap roundCornerBitmap(Bitmap source) {
		// Draws the whole source, scaled and filtered, into a rectangle inset by 2 dp on each side
		// of a same-size bitmap. Example: a 96 px bitmap with 2 dp = 4 px keeps its content at 4
		// to 92 px, so the content is 88 px wide. The source is not recycled.
		int roundPileus = this.layoutConfig.dpToPx(2); 
		int targetWidth = source.getWidth();
		int targetHeight = source.getHeight();

		Rect fromRect = new Rect(0, 0, targetWidth, targetHeight); 
		RectF target = new RectF(roundPileus, roundPileus,
				(targetWidth - roundPileus * 2) + roundPileus,
				(targetHeight - roundPileus * 2) + roundPileus); 

		Bitmap rztBmp = BitmapUtils.createBitmap(targetWidth, targetHeight,
				Config.ARGB_8888);
		Canvas canvas = new Canvas(rztBmp);

		canvas.drawBitmap(source, fromRect, target, new Paint(
				Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
		return rztBmp;
	}

	/**
	 * scale to the icon size and inset
	 */
	private Bitmap fitAndRound(Bitmap source) {

		// Scales only when the size differs from the icon size, then insets. This method itself
		// recycles neither the input nor the intermediate bitmap.
		if (source.getWidth() != this.layoutConfig.iconWidth
				|| source.getHeight() != this.layoutConfig.iconHeight)
			source = BitmapUtils.scaleBitmap(source,
					this.layoutConfig.iconWidth, this.layoutConfig.iconHeight);
		source = roundCornerBitmap(source);

		return source;
	}

	/**
	 * scale to the icon size and inset
	 */
	public final Bitmap prepareBitmap(Bitmap source) {

		// Does the same work as fitAndRound, but is public so callers outside this class can fit
		// their own bitmaps.
		if (source.getWidth() != this.layoutConfig.iconWidth
				|| source.getHeight() != this.layoutConfig.iconHeight)
			source = BitmapUtils.scaleBitmap(source,
					this.layoutConfig.iconWidth, this.layoutConfig.iconHeight);
		source = roundCornerBitmap(source);

		return source;
	}

	/**
	 * 
	 * Recycle the icon of target
	 */
	public final void recycleIcon(AppInfo target) {

		// Returns early when the target's own bitmap is null or recycled, so a folder without a
		// preview does not recurse into its children.
		if (target == null || target.iconBitmap == null
				|| target.iconBitmap.isRecycled())
			return;

		synchronized (target) {
			// A folder recycles its children's icons but keeps its own preview bitmap. Launcher
			// items are skipped entirely.
			if (target instanceof Folder) {
				Vector<AppInfo> items = ((Folder) target).items;
				synchronized (items) {
					for (AppInfo item : items) {
						recycleIcon(item);
					}
				}
			} else if (target instanceof LauncherItem) {
				// launcher items keep their icons
			} else {
				// The shared default bitmap is never recycled, because other items may still point
				// at it. Clearing the field makes requestIcon load a fresh icon next time.
				if (target.iconBitmap != defaultBitmap) {
					target.iconBitmap.recycle();
				}
				target.iconBitmap = null;
			}
		}
	}
}
