/*
 * Builds the bitmaps, paints, animations and color filter used to draw launcher icons and their
 * overlays, sized through the ScreenLayout. The get methods create their object on first call and
 * then hand back that same instance, while the create methods return a new object on every call.
 * Theme bitmaps are looked up in the current theme first, fall back to bundled drawables, and pass
 * through the IconLoader before being cached. The title paint is held through a soft reference, so
 * it is rebuilt from preferences after the memory is reclaimed.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.theme.ThemeManager;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;

public final class WidgetResourceCache {

	int[] dimensions;

	/** Start and end points of each cell for the restore animation, worked out once. */
	int[] restorePositions;

	Context context;

	ScreenLayout sizes;
	FontProvider typefaceProvider;
	IconLoader bitmapProcessor;

	Animation pressAnimation;

	ColorMatrixColorFilter dimFilter;

	Interpolator interpolator;

	Paint titlePaint;

	Bitmap folderBackground;
	Bitmap clearIcon;
	Bitmap recommendMask;

    private Bitmap wallpaperIcon;
	private Bitmap searchIcon;
	private Bitmap clearIconCache;
	SoftReference<Paint> softTitlePaint;
	SoftReference<Bitmap> softFolderBackground;
	SoftReference<ColorMatrixColorFilter> softDimFilter;
	

	/**
	 * Holds the application context rather than the activity, so cached objects do not keep the
	 * activity reachable.
	 */
	public WidgetResourceCache(Activity activity, ScreenLayout screeLayout,
			FontProvider typefaceProvider, IconLoader bitmapProcessor) {
		context = activity.getApplicationContext();
		sizes = screeLayout;
		this.typefaceProvider = typefaceProvider;
		this.bitmapProcessor = bitmapProcessor;
	}

	/**
	 * Creates a red badge bitmap showing the given count.
	 */
	public final Bitmap createCountBadge(int countNum) {
		final float density = this.sizes.density;
		// The badge is a circle of 13dp radius, widened into a pill only for long text; if dpToPx
		// doubles, radius is 26px and badgeWidth 52px.
		final int radius = this.sizes.dpToPx(13);
		final int badgeWidth = radius * 2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(this.sizes.dpToPx(15));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.WHITE);
		paint.setTypeface(typefaceProvider.getTypeface());
		// Grouping pattern, so 1234 prints as 1,234.
		DecimalFormat format = new DecimalFormat("#,###");
		String text = format.format(countNum);
		Rect r = new Rect();
		paint.getTextBounds(text, 0, text.length(), r);
		// Actual width for text will be decided by text size. This width
		// is only used to determine button's width.
		int actualTextWidth = r.width();
		// The first 9dp of text fit inside the circle and only the excess widens the badge: with
		// dpToPx doubling, text 30px wide gives 30 - 18 = 12, so buttonWidth is 64, while text
		// under 18px keeps the plain 52px circle.
		int logicTextWidth = Math.max(0, actualTextWidth
				- this.sizes.dpToPx(9));
		int buttonWidth = logicTextWidth + badgeWidth;

		// The bitmap is 6dp taller than the red shape, leaving a transparent strip beneath it.
		int buttonHeight = this.sizes.dpToPx(6) + badgeWidth;

		Bitmap button = Bitmap.createBitmap(buttonWidth, buttonHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(button);

		// Draw red badge.
		Paint backPaint = new Paint();
		backPaint.setAntiAlias(true);
		backPaint.setStyle(Paint.Style.FILL);
		// The style is FILL, so the stroke width only sets how far the shape is inset from the
		// bitmap edges.
		backPaint.setStrokeWidth(2.0f * density);
		backPaint.setColor(Color.RED);

		final float backStroke = backPaint.getStrokeWidth();
		RectF backRect = new RectF(backStroke, backStroke, buttonWidth
				- backStroke, badgeWidth - backStroke);
		canvas.drawRoundRect(backRect, radius, radius, backPaint);

		int textMargin = this.sizes.dpToPx(7);
		int textX = buttonWidth / 2;
		// Text is centered horizontally with its baseline 7dp above the bottom of the circle.
		int textY = badgeWidth - textMargin;
		canvas.drawText(text, textX, textY, paint);
		return button;
	}

	/**
	 * Creates the paint used for drawing the title below icons. The color
	 * comes from user preference, and there can be shadow effect underneath
	 * text.
	 */
	public final Paint createTitlePaint() {
		Paint textPaint = new Paint();
		int color = PreferenceUtil.getInt(context,
				"conf_title_color", Color.WHITE);
		textPaint.setColor(color);
		boolean shadow = PreferenceUtil.getBoolean(context,
				"conf_title_shadow", true);
		if (shadow) {
			// XOR with 0xffffff inverts the RGB bits and keeps alpha, so white text 0xFFFFFFFF
			// gets an opaque black shadow 0xFF000000.
			textPaint.setShadowLayer(2.0f, 0.0f, 1.0f, color ^ 0xffffff);
		}
		float size1 = this.sizes.scaleByIconSize(13.0f);
		float size2 = this.sizes.density * 13;
		// Text scales with the icon size but never grows past 13dp.
		float textSize = Math.min(size1, size2);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(typefaceProvider.getTypeface());
		return textPaint;
	}

	
	/**
	 * Returns a new animation that reverses the press effect: it starts shifted 6dp up and left at
	 * 1.2 scale and settles at the given offset and normal size over 200ms, holding the end state.
	 */
	public final Animation createPopAnimation(int toXDelta, int toYDelta) {
		AnimationSet set = new AnimationSet(true);
		set.setFillEnabled(true);
		set.setFillAfter(true);

		final int duration = 200; // In milliseconds
		int fromXDelta = this.sizes.dpToPx(-6);
		int fromYDelta = this.sizes.dpToPx(-6);
		TranslateAnimation translate = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		translate.setDuration(duration);
		set.addAnimation(translate);

		float fromXScale = 1.2f;
		float toXScale = 1.0f;
		float fromYScale = 1.2f;
		float toYScale = 1.0f;
		ScaleAnimation scale = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale);
		scale.setDuration(duration);
		set.addAnimation(scale);
		return set;
	}

	/**
	 * Builds the press animation once and returns that same object to every caller: a 200ms shift
	 * of 6dp up and left while growing to 1.2 scale, kept after it ends by fillAfter.
	 */
	public final Animation getPressAnimation() {
		if (pressAnimation == null) {
			AnimationSet set = new AnimationSet(true);
			set.setFillEnabled(true);
			set.setFillAfter(true);

			final int duration = 200; // In milliseconds
			int fromXDelta = 0;
			int toXDelta = this.sizes.dpToPx(-6);
			int fromYDelta = 0;
			int toYDelta = this.sizes.dpToPx(-6);
			TranslateAnimation translate = new TranslateAnimation(fromXDelta,
					toXDelta, fromYDelta, toYDelta);
			translate.setDuration(duration);
			set.addAnimation(translate);

			float fromXScale = 1.0f;
			float toXScale = 1.2f;
			float fromYScale = 1.0f;
			float toYScale = 1.2f;
			ScaleAnimation scale = new ScaleAnimation(fromXScale, toXScale,
					fromYScale, toYScale);
			scale.setDuration(duration);
			set.addAnimation(scale);
			pressAnimation = set;
		}
		return pressAnimation;
	}

	/**
	 * Decodes the clear cross once and keeps it in clearIconCache.
	 */
	public final Bitmap getClearIcon() {
		if (clearIconCache == null) {
			Resources res = context.getResources();
			Bitmap x = BitmapFactory.decodeResource(res,
					R.drawable.black_circle_x);
			clearIconCache = x;
		}
		return clearIconCache;
	}

	public final Bitmap getRecommendMask() {
		if (recommendMask == null) {
			//先读data,没有再读代码
			Bitmap icon = ThemeManager
					.getInstance()
					.themeResources
					.getBitmap("weldator_recommend_mask",0);
			if (icon == null) {
				icon = BitmapUtils.decodeResource(context,
						R.drawable.weldator_recommend_mask);
			}
			// Both sources go through normalizeIcon before caching, and once set the mask is never
			// reloaded, so later theme changes are not picked up here.
			recommendMask = bitmapProcessor.normalizeIcon(icon);
		}
		return recommendMask;
	}

	/**
	 * A filter object that dims the color channels to 75%.
	 */
	public final ColorMatrixColorFilter getDimFilter() {
		if (dimFilter == null) {
			// Rows scale red, green and blue by 0.75 with zero offsets and pass alpha unchanged,
			// so a channel value of 200 becomes 150.
			float[] dimColor = { 0.75f, 0, 0, 0, 0, 0, 0.75f, 0, 0, 0, 0, 0,
					0.75f, 0, 0, 0, 0, 0, 1, 0 };
			ColorMatrixColorFilter c = new ColorMatrixColorFilter(dimColor);
			dimFilter = c;
		}
		return dimFilter;
	}

	public final Bitmap getFolderBackground() {
		if (folderBackground == null) {
			// Theme bitmap first, bundled folder drawable otherwise; the result passes through
			// prepareBitmap and is kept for later calls.
			Bitmap icon = ThemeManager.getInstance().themeResources.getBitmap("appfunc_folderback",0);
			if(null == icon){
				icon = BitmapUtils.decodeResource(context, R.drawable.folder);
			}
			
			folderBackground = bitmapProcessor.prepareBitmap(icon);
		}
		return folderBackground;
	}
	
	

	/**
	 * Gets the paint used for drawing the title below icons. Depending on user
	 * preference, there can be shadow effect underneath text.
	 */
	public final Paint getCachedTitlePaint() {
		// Once the soft reference is cleared a new paint is built, which also picks up the current
		// title preferences.
		Paint textPaint = softTitlePaint == null ? null : softTitlePaint.get();
		if (textPaint == null) {
			textPaint = createTitlePaint();
			softTitlePaint = new SoftReference<Paint>(textPaint);
		}
		return textPaint;
	}

	/**
	 * Returns the wallpaper icon shadow, decoded and scaled once and then
	 * cached.
	 */
	public final Bitmap getWallpaperIcon() {
		
      if (null == wallpaperIcon) {
    	  // The debug flag matters only on the first call, since the result is cached.
    	  final boolean debugEnabled = LauncherApplication.debugEnabled;
    	  
    	  Bitmap icon;
    	  //debug mode
    	  if(debugEnabled){
    		  icon = BitmapUtils.decodeResourceWithConfig(context.getResources(),
                      R.drawable.wallpaper_icon_shadow_hq, Bitmap.Config.ARGB_8888);
    		  
    	  }else{
    		  BitmapFactory.Options opt = new BitmapFactory.Options();
    		  opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
          	  opt.inDither = true;
    		  icon = BitmapUtils.decodeShadowResource(context, opt);
    	  }
    	  
         // Multiplying before dividing keeps integer precision: with iconWidth 120 the width is 81
         // * 120 / 60 = 162, and the debug image targets 93, giving 186.
         int width = 81 * this.sizes.iconWidth / 60;
         int height = this.sizes.scaleByIconSizeInt(81);
         if(debugEnabled){
        	 width = 93 * this.sizes.iconWidth / 60;
        	 height = this.sizes.scaleByIconSizeInt(93);
         }
         
         // Scaling runs only when the decoded size differs from the target.
         if (icon.getWidth() != width || icon.getHeight() != height) {
             icon = BitmapUtils.scaleBitmap(icon, width, height);
         }
         wallpaperIcon = icon;
      }
      return wallpaperIcon;
   }

	/**
	 * Decodes the search icon on first use and keeps it for later calls.
	 */
	public final Bitmap getSearchIcon() {
		if (searchIcon == null) {
			Resources res = context.getResources();
			searchIcon = BitmapFactory.decodeResource(res,
					R.drawable.search_icon);
		}
		return searchIcon;
	}


}
