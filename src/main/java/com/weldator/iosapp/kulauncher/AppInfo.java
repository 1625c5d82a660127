/*
 * Holds one launchable activity on the home screen (its intent, title, icon and badge bitmaps, and
 * animation state) and draws it onto a canvas. drawIcon records the icon's source rectangle once
 * and draws the label through drawLabelLayout, which shortens the title with fitTitle. drawContent
 * draws the icon, the badges and the shrinking swing overlay. Once a title has been shortened,
 * getTitle returns the full label through resolveTitle, which reloads it from the launcher
 * database or PackageManager after the soft reference is cleared. drawAnimated runs a
 * fade-and-scale transition while animState is 1. Equality and hashing depend only on the intent's
 * package and class names.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.animation.TranslateAnimation;

import com.weldator.iosapp.kulauncher.customitem.RecommendItem;

import java.lang.ref.SoftReference;

public class AppInfo implements IconItem {
   /**
    * Shared by every item; turns on anti-aliasing and bitmap filtering for any canvas that
    * drawContent or drawContentInRect draws on.
    */
   public static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
   public CharSequence title;
   public Intent intent;
   public boolean selected;
   /** Kept off Home behind the gesture lock (stored at screen -1). */
   public boolean hidden;
   public Bitmap iconBitmap;
   public boolean loading = false;
   public Bitmap notifyBitmap;
   public Bitmap badgeBitmap;
   public boolean paused;
   /**
    * Set once fitTitle finds that the title fits the width; setTitle clears it so the next draw
    * measures again.
    */
   public boolean textFitted = false;
   /**
    * Set when fitTitle cuts the title, so resolveTitle returns the full label instead of the
    * shortened text.
    */
   protected boolean useCachedLabel = false;
   protected SoftReference<String> cachedLabel;
   
   /**
    * drawAnimated takes its fade-and-scale path only while this is 1, and sets it back to 0 when
    * the fade ends or cannot run.
    */
   public int animState = 0;
   
   /**
    * Start scale for drawAnimated's fade, which moves toward 1; the swing overlay in drawContent
    * also writes it as 1 minus progress.
    */
   public float scale = 1f;
   /**
    * Pixel offsets the fade starts from; drawAnimated shrinks them to zero as progress reaches 1.
    */
   public float offsetXAnim = 0f;
   public float offsetYAnim = 0f;
   public FloatTween fadeAnim = null;
   public TranslateAnimation translateAnim;
   public FloatTween swingAnim = null;
   public DrawParams swingTarget = null;
   public DragEffectBase pressState;
   public int unreadCount;
   public DragEffectBase pendingAnim;
   public int rowIndex;
   
   /**
    * Icon size captured on the first animated frame that has a bitmap and then kept, so a later
    * bitmap change doesn't resize the fade.
    */
   int cachedWidth = 0;
   int cachedHeight = 0;
   private int textWidth = 0;
   
   public boolean dragging = false;
   public boolean animEnabled = false;
   /** Set on a folder made by resting one icon on another, until its first drop is done. */
   public boolean justCreated = false;

   public int badgeCount = 0;
   
   /**
    * Reused on each non-degraded draw so a frame does not allocate a new Rect.
    */
   Rect dstRect = new Rect();
   public Bitmap scaledIcon;
   /**
    * Built once by drawIcon from the first bitmap it gets; until then the non-degraded branch of
    * drawContent draws nothing.
    */
   Rect iconSrcRect;
   
   int badgeOffsetX = 0;
   /**
    * Static, so one value shifts the icons of every item.
    */
   public static int iconOffset = -1;
   /**
    * Default paint used when drawContent or drawContentInRect get null; both force anti-aliasing
    * on it.
    */
   public static Paint sPaint = new Paint();
   
   public boolean disabled;
   
   /**
    * Drawn in the badge corner only when notifyBitmap is null.
    */
   Bitmap fallbackBadge = null;

   /**
    * Drops references only; none of the bitmaps is recycled here.
    */
   public void clearBitmaps() {
	   iconBitmap = null;
	   scaledIcon = null;
	   badgeBitmap = null;
   }
   
   public String getClassName() {
	      return intent.getComponent().getClassName();
   }
   
   public final void drawWithAlpha(ScreenLayout layout, WidgetResourceCache resCache, Paint paint, Canvas canvas, int i, int j, int k) {
	   	  paint.setAlpha(k);
	      drawIconDefault(layout, resCache, canvas, i, j, paint);
	      if (Build.VERSION.SDK_INT > 10) {
	         paint.setAlpha(k);
	         // fitTitle gets twice this center x as its limit: for i = 10 and iconWidth = 60 the
	         // center is 40 and the limit is 80 px.
	         int l = i + layout.iconWidth / 2;
	         if (!textFitted) {
	            fitTitle(paint, l * 2);
	         }
	         // Titles of 10 or more characters, dots included, are refitted on every draw; if one
	         // already fits, fitTitle only sets textFitted.
	         if (title.length() >= 10) {
	            fitTitle(paint, l * 2);
	         }
	         if (textWidth == 0) textWidth = FontProvider.measureText(paint, title.toString());
	         canvas.drawText(title.toString(), l, j + layout.textTop, paint);
	      }

	   	
	}

   @Override
   public final Drawable getIcon(Resources resources) {
      if (iconBitmap == null) {
         return null;
      }
      else {
         BitmapDrawable bitmapdrawable = new BitmapDrawable(resources, iconBitmap);
         return bitmapdrawable;
      }
   }



   public void onLayout(ScreenLayout pagelayout, DrawParams drawparams) {
   }


   @Override
   public boolean equals(Object object) {
	   boolean flag = true;
      AppInfo launcheritem;
      if (this == object) {
         return flag;
      }
      else {
	      if (!(object instanceof AppInfo)) {
	         if (object instanceof ResolveInfo) {
	            ResolveInfo resolveinfo = (ResolveInfo)object;
	            if (getPackageName().equals(resolveinfo.activityInfo.applicationInfo.packageName) && getClassName().equals(resolveinfo.activityInfo.name)) {
	               flag = true;
	            }
	            else {
	               flag = false;
	            }
	            return flag;
	         }
	         else {
	        	 flag = false;
	         }
	         return flag;
	      }
	      else {
	         launcheritem = (AppInfo)object;
		     if (getPackageName().equals(launcheritem.getPackageName()) && getClassName().equals(launcheritem.getClassName())) {
		        return flag;
		     }
		     else {
		        flag = false;
		     }
	      }
	      return flag;
      }
      
   }

   @Override
   public final String getTitle() {
      return resolveTitle();
   }

   @Override
   public int hashCode() {
      // Uses the same two names as equals, so equal AppInfo items hash alike.
      return getPackageName().hashCode() ^ getClassName().hashCode();
   }

   
   /**
    * Shortens title until it measures under wid pixels, by keeping a prefix and appending "...".
    */
   private void fitTitle(Paint paint, int wid) {
      if (title == null) title = "";

      float measureWidth = paint.measureText(title, 0, title.length());

      if (measureWidth <= wid) {
         textFitted = true;
         return;
      }

      // Estimates how many characters to drop from the average character width: 140 px over 14
      // characters against wid 100 gives 10 px each and ceil(40 / 10) = 4.
      int length = (int) Math.ceil((measureWidth-wid)/(measureWidth/title.length())); 
      // One more character is dropped to leave room for the dots, so the example's first try keeps
      // 14 - 4 - 1 = 9 characters.
      int j = title.length() - length - 1;
      while (true) {
         int end = j;
         if (end > title.length()){
        	 end = title.length();
         }
        	 
         // end is clamped between 0 and the title length, so a negative j keeps only the dots.
         if (end < 0){
        	 end = 0;
         }

         String s =  String.valueOf(title.subSequence(0, end).toString());
         title = (new StringBuffer(s)).append("...").toString();
         if (paint.measureText(title, 0, title.length()) < wid) {
            useCachedLabel = true;
            textFitted = true;
            return;
         }
         
         // When no prefix fits, the shortest attempt stays in title and textFitted stays false, so
         // the next draw tries again.
         if (j <= 0)
        	 return;
         j--;
      }
   }

   /**
    * Returns the shown title, or the full label once fitTitle has cut it. The label is held softly
    * and reloaded after collection, and may be null if loadLabel fails.
    */
   public String resolveTitle() {
      String s;
      if (!useCachedLabel) {
         if (title == null) s = "";
         else s = title.toString();
      }
      else
      {
         String s1;
         s1 = null;
         if (cachedLabel != null) {
            s1 = cachedLabel.get();
         }
         if (s1 == null) {
            s1 = loadLabel();
            // A null label is wrapped too; get then returns null and the next call loads again.
            cachedLabel = new SoftReference<String>(s1);
         }
         s = s1;
      }
      return s;
   }

   /**
    * Draws the bitmap at x plus the shared iconOffset, then the label with the cache's title
    * paint, taking its alpha from descPaint.
    */
   public void drawIcon(ScreenLayout layout, WidgetResourceCache resCache, Paint paint, Canvas canvas, int x, int y, Paint descPaint, int bitmapTo, Bitmap bitmap) {
		if (iconSrcRect == null && bitmap != null) {
			iconOffset = (canvas.getWidth() - bitmap.getWidth()) / 2;
			iconOffset = 0;
			// The source rect covers the whole bitmap and is moved to the first call's x and y;
			// later calls at other positions keep this rect.
			iconSrcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			iconSrcRect.offset(iconOffset + x, y);
		}
      int i1 = x + iconOffset;
      if (bitmap != null) {
         canvas.drawBitmap(bitmap, i1, y, descPaint);
      }
      
      drawLabelLayout(layout, resCache.createTitlePaint(), canvas, x + iconOffset, y, descPaint);
     
   }

   private final void drawLabelLayout(ScreenLayout layout, Paint paint, Canvas canvas, int x, int y, Paint alphaPaint) {
      int iconFont = 0;
	  paint.setTextAlign(Paint.Align.CENTER);
      // Label center; (iconWidth + 1) / 2 rounds half of an odd width up, so a width of 61 gives
      // 31.
      iconFont = x + (layout.iconWidth + 1) / 2;
      if (!textFitted) {
         fitTitle(paint, iconFont * 2);
      }
      // Full opacity unless alphaPaint supplies its own alpha.
      int alpha = 0xff;
      if (alphaPaint == null) alpha = 0xff;
      else
         alpha = alphaPaint.getAlpha();
      paint.setAlpha(alpha);
     
      if(title.length() >= 10){
    	  fitTitle(paint, iconFont * 2);
      }
      
      if (textWidth == 0) textWidth = FontProvider.measureText(paint, title.toString());
     
      
      canvas.drawText(title.toString(), iconFont, y + layout.textTop, paint);
   }

   public final void drawLabel(ScreenLayout pagelayout, Paint paint, Canvas canvas, int i, int j, Paint paint1) {
      drawLabelLayout(pagelayout, paint, canvas, i, j, paint1);
   }

   public final void drawClearIcon(DrawParams drawparams, Canvas canvas, int i, int j) {
	  // No clear icon is drawn while the item is paused or disabled, or while overlays are hidden.
	  if(paused || disabled || Home.sHideOverlays){
		  return;
	  }
	  Bitmap bitmap=drawparams.layer.getClearIcon();
	  // Drawn at i and j moved back by the screen's cell padding, not at i and j themselves.
	  canvas.drawBitmap(bitmap,i-drawparams.screen.cellPaddingX,j-drawparams.screen.cellPaddingY,null);
   }

   public final void drawIconDefault(ScreenLayout pagelayout, WidgetResourceCache widgetresourcecache, Canvas canvas, int i, int j, Paint paint) {
	   drawContent(pagelayout, widgetresourcecache, canvas, i, j, paint, null, 0, false);
   }

   /**
    * degrade draws the whole bitmap straight at the padded position; otherwise only the
    * iconSrcRect region recorded by drawIcon is copied through dstRect.
    */
   public void drawContent(ScreenLayout pagelayout, WidgetResourceCache widgetresourcecache, Canvas canvas, int i, int j, Paint paint, Paint paint1, int k, boolean degrade) {
	  if (paint == null) paint = sPaint;
	  paint.setAntiAlias(true);
	  canvas.setDrawFilter(drawFilter);
      // Without a live bitmap nothing is drawn, badges and swing overlay included.
      if (iconBitmap == null){
    	  return;
      }
	  if (iconBitmap.isRecycled()){
		  return;
	  }
	  if (degrade) {
	      canvas.drawBitmap(iconBitmap, i - pagelayout.cellPaddingX - iconOffset, j - pagelayout.cellPaddingY, paint);
      } else {
         if (iconSrcRect == null){
        	 return;
         }
         
         if (dstRect == null) {
        	 dstRect = new Rect(iconSrcRect);
         } else {
        	 dstRect.set(iconSrcRect);
         }
            
		 dstRect.offset(i - pagelayout.cellPaddingX - iconOffset, j - pagelayout.cellPaddingY);
		 canvas.drawBitmap(iconBitmap, iconSrcRect, dstRect, paint);
      }
	  if (badgeBitmap != null) {
		  // The badge's right edge sits at the icon's right edge plus labelGapCopy, and its top
		  // sits labelGap above j: i = 0, iconWidth 60, badge width 20 and labelGapCopy 4 put it
		  // at x = 44.
		  int i1 = (i + pagelayout.iconWidth - badgeBitmap.getWidth()) + pagelayout.labelGapCopy;
		  int l1 = j - pagelayout.labelGap;
		  canvas.drawBitmap(badgeBitmap, i1, l1, paint);
	  }
         
	  // A notification bitmap takes the badge corner; fallbackBadge shows there only when there is
	  // none.
	  if (notifyBitmap != null) {
		  int k1 = (i + pagelayout.iconWidth - notifyBitmap.getWidth()) + pagelayout.labelGapCopy;
	      int i2 = j - pagelayout.labelGap;
	      
	      canvas.drawBitmap(notifyBitmap, k1, i2, paint);
	      
	  } else if(fallbackBadge != null){
		int i1 = (i + pagelayout.iconWidth - fallbackBadge.getWidth()) + pagelayout.labelGapCopy;
		int l1 = j - pagelayout.labelGap;
		canvas.drawBitmap(fallbackBadge, i1, l1, paint);
	  }
	  // advance updates progress from uptime, and the overlay is drawn only while it returns true.
	  if (swingAnim != null && swingAnim.advance(SystemClock.uptimeMillis())) {
		  if (!paused && !disabled && !Home.sHideOverlays) {
			  // The clear icon shrinks as the swing runs: scale is 1 at progress 0 and 0 at
			  // progress 1.
			  scale = 1.0F - this.swingAnim.progress;
			  int i3 = i - this.swingTarget.screen.cellPaddingX;
			  int k3 = j - this.swingTarget.screen.cellPaddingY;
			  // For LauncherItem the position is moved back by the cell padding a second time and
			  // by iconOffset.
			  if (this instanceof LauncherItem) {
				  i3 -= ( this.swingTarget.screen.cellPaddingX + iconOffset);
				  k3 -= this.swingTarget.screen.cellPaddingY;
			  }

		      Bitmap bitmap1 = this.swingTarget.layer.getClearIcon();
		      int i4 = (int)(bitmap1.getWidth() * scale);
		      int k4 = (int)(bitmap1.getHeight() * scale);
		      // Keeps the shrunk icon centered: a 40 px icon at scale 0.75 is 30 px wide and moves
		      // in by 20 - 15 = 5.
		      int i5 = i3 + bitmap1.getWidth() / 2 - i4 / 2;
		      int k5 = k3 + bitmap1.getHeight() / 2 - k4 / 2;
		      canvas.drawBitmap(bitmap1, new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight()), new Rect(i5, k5, i5 + i4, k5 + k4), paint);
		   }
	   }
   }

   /**
    * Always stretches the full bitmap into rect; null goes in the drawing-paint slot, so sPaint is
    * used and paint is passed on as paint1.
    */
   public final void drawInRect(ScreenLayout pagelayout, WidgetResourceCache widgetresourcecache, Paint paint, Canvas canvas, RectF rect, int k, boolean flag) {
	   drawContentInRect(pagelayout, widgetresourcecache, canvas, rect, null, paint, k, true, flag);
   }

   public void drawContentInRect(ScreenLayout pagelayout, WidgetResourceCache widgetresourcecache, Canvas canvas, RectF rect, Paint paint, Paint paint1, int k, boolean fullBitmap, boolean flag) {
	  if (paint == null) paint = sPaint;
	  paint.setAntiAlias(true);
	  canvas.setDrawFilter(drawFilter);
	  if (iconBitmap != null && !iconBitmap.isRecycled()) {
		  if (fullBitmap) {
			  Rect src = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
			  canvas.drawBitmap(iconBitmap, src, rect, paint);
		  } else if (iconSrcRect != null) {
			  if (dstRect == null) {
				  dstRect = new Rect(iconSrcRect);
			  } else {
				  dstRect.set(iconSrcRect);
			  }
			  // rect is shifted in place by the cell padding, so the caller's RectF keeps the
			  // offset.
			  rect.offset(pagelayout.cellPaddingX, pagelayout.cellPaddingY);
			  canvas.drawBitmap(iconBitmap, iconSrcRect, rect, paint);
		  }
	  }
   }

   
   
   public final void drawAnimated(ScreenLayout pagelayout, WidgetResourceCache widgetresourcecache, Paint paint, Canvas canvas, int i, int j, Paint paint1, int k) {
	  
      // While animEnabled is set, only a RecommendItem draws here; any other item draws nothing.
      if (animEnabled && !(this instanceof RecommendItem)) return;
      if (animState == 1){
	      // LauncherItem and Folder fade only while a pending animation waits to finish; without
	      // one, or without fadeAnim, the state resets and nothing is drawn this frame.
	      if (fadeAnim == null || ((this instanceof LauncherItem || this instanceof Folder) && pendingAnim == null)) {
		       animState = 0;
	      }else {
		         fadeAnim.advance(SystemClock.uptimeMillis());
		         // At progress 0 nothing is drawn, so the icon stays hidden until the fade starts.
		         if (fadeAnim.progress == 0) return;
		         // Moves from scale toward 1: a scale of 1.5 at progress 0.5 gives 1.25.
		         float newScale = scale - (scale - 1f) * fadeAnim.progress;
		         if (cachedWidth == 0 && iconBitmap!=null) {
		            cachedWidth = iconBitmap.getWidth();
		            cachedHeight = pagelayout.iconHeight;
		         }
		         // Keeps the scaled icon centered on its cell while the start offset decays; the +
		         // 0.5 rounds x for positive values, and y is truncated.
		         int x2 = (int) ( i + cachedWidth / 2 + offsetXAnim * (1f - fadeAnim.progress) - cachedWidth * newScale / 2 + 0.5f);
		         int y2 = (int) ( j + cachedHeight / 2 + offsetYAnim * (1f - fadeAnim.progress)  -  cachedHeight * newScale / 2);

		         drawScaled(pagelayout, canvas, x2 - pagelayout.cellPaddingX, y2 - pagelayout.cellPaddingY, paint1, newScale);
		         
		         // At the end the swing target is handed to the pending animation, which must be a
		         // FloatingBitmapItem for the cast; clearing it makes the hand-off happen once.
		         if (fadeAnim.progress == 1f) {
		            if (pendingAnim != null) {
		            	((FloatingBitmapItem)pendingAnim).onUpdate(swingTarget);
		               pendingAnim = null;
		            }
		            animState = 0;
		         }
		      }
		}else{

	         // Outside the fade the icon is drawn degraded, with paint1 as the drawing paint.
	         drawContent(pagelayout, widgetresourcecache, canvas, i, j, paint1, paint, k, true);
		}
   }

   /**
    * Scales from the top-left corner at x and y; the caller must do any centering, as drawAnimated
    * does.
    */
   public void drawScaled(ScreenLayout pagelayout, Canvas canvas, int x, int y,
		   Paint paint, float newScale) {
	      Bitmap bitmap = iconBitmap;
	      if (bitmap != null) {
	         int width;
	         int height;
	         width = (int) (bitmap.getWidth() * newScale);
	         height = (int) (bitmap.getHeight() * newScale);
	         Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	         Rect rect1 = new Rect(x, y, x + width, y + height);
	         canvas.drawBitmap(bitmap, rect, rect1, paint);
	      }	  
   }

   /**
    * Replaces the top byte with j: withAlpha(0xFF123456, 0x80) gives 0x80123456. j must be 0 to
    * 255; any higher bits shift out.
    */
   public static int withAlpha(int i, int j) {
      return j << 24 | i & 0xffffff;
   }

   public String getPackageName() {
	      return intent.getComponent().getPackageName();
	}
	
	/**
	 * Prefers a title stored in the launcher database, then the activity's label from
	 * PackageManager; returns null when Home is unavailable or when any step throws.
	 */
	public String loadLabel() {
	    String label;
	    try {
	        Home home = ((LauncherApplication)LauncherApplication.context).getHome();
	        if (home != null) {
	            label = home.database.getAppTitle(getPackageName(), getClassName());
	            if (label == null) {
	                PackageManager pm = LauncherApplication.context.getPackageManager();
	                label = pm.getActivityInfo(intent.getComponent(), PackageManager.GET_META_DATA).loadLabel(pm).toString();
	            }
	        } else {
	            label = null;
	        }
	    } catch (Throwable t) {
	        label = null;
	    }
	    return label;
	}

   /**
    * The old badge is recycled before it is replaced, so no one may keep drawing it; a count of 0
    * or less removes the badge.
    */
   public final void setBadge(WidgetResourceCache resCache,
                              int i) {
      if (badgeBitmap != null) {
         badgeBitmap.recycle();
      }
      if (i > 0)
      {
         badgeBitmap = resCache.createCountBadge(i);
         return;
      }
      else
      {
         badgeBitmap = null;
         return;
      }
   }

   public synchronized void setLoading(boolean loading) {
	   	 this.loading = loading;
   }

   public final void setTitle(String s) {
	  // A null s loads the label, which may itself be null. Resetting the flags and the held
	  // label makes the next draw fit the new title again.
	  title = s == null ? loadLabel() : s;
      textFitted = false;
      useCachedLabel = false;
      cachedLabel = null;
   }

   @Override
   public String toString() {
      // The component's string form; throws if the intent names no component.
      String s = intent.getComponent().toString();
      return s;
   }
	
    /**
     * Crops the cell bounds out of the icon bitmap, falling back to the
     * default bitmap when that fails.
     */
    public final Bitmap captureBitmap() {
        Bitmap captureBmp;
        try {
           // Crops with ScreenLayout's static cell bounds; a null icon, or bounds beyond the
           // bitmap, throws and falls back to the default bitmap.
           captureBmp = Bitmap.createBitmap(iconBitmap, ScreenLayout.cellBounds.left, ScreenLayout.cellBounds.top, ScreenLayout.cellBounds.width(), ScreenLayout.cellBounds.height());
        } catch (Exception e) {
           captureBmp = IconLoader.getDefaultBitmap();
        }
        return captureBmp;
    }
}
