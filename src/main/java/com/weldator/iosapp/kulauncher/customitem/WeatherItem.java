/*
 * Draws a launcher icon whose face alternates on a repeating 33200 ms cycle between today's
 * weather image and a temperature string, turning between them with a camera flip, and opens a
 * weather overlay when attached to home. Both draw methods take the state, the time spent in it
 * and its length from computeFrameState, and query WeatherManager only while home is idle. They
 * then post the single refresh runnable on a main-looper handler, every 30 ms during flips and
 * otherwise when the state ends. attachHome zooms and fades the page from the icon, shows
 * WeatherContainerView and sets animationStartTime, which the WeatherDismissListener it installs
 * clears.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

import com.weldator.common.BitmapUtils;
import com.weldator.common.util.LocaleInfo;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.IconGridPage;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.WidgetResourceCache;
import com.weldator.iosapp.kulauncher.ScreenLayout;
import com.weldator.iosapp.kulauncher.SpringBoardPage;
import com.weldator.iosapp.kulauncher.utilities.ImageBlur;
import com.weldator.weatherpackage.WeatherManager;
import com.umeng.analytics.MobclickAgent;
import com.nineoldandroids.view.ViewHelper;

public final class WeatherItem extends LauncherItem {

    final float pivotX;
    final float pivotY;
    /**
     * Overlay shown by attachHome, taken from home when it has one and created otherwise; it is
     * reconfigured on every attach.
     */
    WeatherContainerView containerView;
    /**
     * Bound to the main looper, so the refresh runnable and the dismiss animation always run on
     * the UI thread.
     */
    Handler handler;
    /**
     * Last weather image taken from weatherInfo; it is drawn in place of fresh data while
     * scrolling or animating, and when it is null the busy path returns early.
     */
    private Bitmap lastBitmap;
    private Matrix matrix;
    private Camera camera;
    /**
     * One shared instance, so the removeCallbacks before each post drops earlier pending redraws.
     */
    private Runnable refreshRunnable;
    /**
     * -1 until the first idle frame; computeFrameState resets it to the current time whenever home
     * is not idle.
     */
    private long cycleStartTime;
    private long lastFetchTime;
    /**
     * City in effect at the last weather query; each idle frame compares cityCode against it to
     * set cityChanged.
     */
    private String lastCityCode;
    private String cityCode;
    private boolean cityChanged;
    /**
     * attachHome sets this to the current time and WeatherDismissListener sets it back to -1;
     * while it is non-negative the draw methods poll every 3000 ms instead of following the cycle.
     */
    long animationStartTime;
    private long animationDelay;
    /**
     * Today's weather as last accepted, kept only when both temperature and icon were present;
     * cleared when the city changes.
     */
    private WeatherManager.WeatherInfo weatherInfo;
    // 0: icon shown, 1: icon flips out / text flips in, 2: text shown, 3: text flips out / icon flips in
    private static final int[] ANIMATION_STATES = {0, 1, 2, 3};
    /**
     * Index i is the length in milliseconds of ANIMATION_STATES[i]; the total, 2000 + 600 + 30000
     * + 600 = 33200, is the modulus in computeFrameState, so both must change together.
     */
    private static final int[] ANIMATION_DURATIONS = {2000, 600, 30000, 600};
    /**
     * Static, so every WeatherItem shares one text paint; the draw methods change its alpha and
     * size and set the alpha back after each text draw.
     */
    private static Paint textPaint;
    /**
     * Static and private, and set to true only after the data broadcast, so at most one request is
     * sent for all instances together.
     */
    private static boolean weatherRequested;

    static {
        textPaint = new Paint();
        weatherRequested = false;
    }

    public WeatherItem() {
        super();
        this.lastCityCode = "";
        this.cityCode = "~";
        this.cycleStartTime = -1L;
        this.lastFetchTime = -1L;
        this.cityChanged = false;
        this.animationStartTime = -1L;
        this.animationDelay = 0L;
        this.matrix = new Matrix();
        this.camera = new Camera();
        this.handler = new Handler(Looper.getMainLooper());
        this.refreshRunnable = new WeatherRefreshTask(this);
        // Each construction reapplies white, centered text to the shared paint, so every item sees
        // the same settings.
        WeatherItem.textPaint.setColor(-1);
        WeatherItem.textPaint.setTextAlign(Paint.Align.CENTER);
        this.pivotX = 0.5f;
        this.pivotY = 0.5f;
        this.lastBitmap = null;
    }

    /**
     * Returns {state, time spent in the state, duration of the state}.
     */
    private int[] computeFrameState(final Home home) {
        long currentTime = System.currentTimeMillis();
        // The running cycle is kept only when it has started and home is idle: no page animator
        // running, no screen switch, not busy, animEnabled false, and scroll progress within
        // 0.001.
        if (this.cycleStartTime >= 0L
                && (home == null || (home.pageAnimator != null ? !home.pageAnimator.isRunning() : true))
                && !home.screenSwitching && !home.isBusy() && !super.animEnabled
                && !(Math.abs(home.getScrollProgress()) > 0.001)) {
            // Rereads the city on every idle frame; a null result leaves cityChanged and
            // weatherInfo as they were.
            this.cityCode = WeatherManager.getCityName(super.context);
            if (this.cityCode != null) {
                this.cityChanged = !this.cityCode.equals(this.lastCityCode);
                if (this.cityChanged) {
                    this.weatherInfo = null;
                }
            }
        } else {
            // Restarting makes elapsed 0, which maps to state 0 at offset 0 of 2000, so any motion
            // brings the image face back.
            this.cycleStartTime = currentTime;
            this.cityChanged = false;
        }
        // position inside the repeating cycle made of all ANIMATION_DURATIONS
        long elapsed = (currentTime - this.cycleStartTime) % 33200L;
        int[] array = new int[3];
        int animationState = 0;
        int animationDuration = 0;
        long animationOffset = 0L;
        long passed = 0L;
        // Walks the durations, accumulating passed, until elapsed falls inside one. Example: for
        // elapsed 2300, state 0 is skipped because 2000 < 2300 and passed becomes 2000; then 2600
        // >= 2300 picks state 1 at offset 300 of 600. Because the test is >=, a boundary value
        // stays in the earlier state: elapsed 2000 gives state 0 at offset 2000.
        for (int i = 0; i < WeatherItem.ANIMATION_DURATIONS.length; ++i) {
            if (WeatherItem.ANIMATION_DURATIONS[i] + passed >= elapsed) {
                animationState = WeatherItem.ANIMATION_STATES[i];
                animationDuration = WeatherItem.ANIMATION_DURATIONS[i];
                animationOffset = elapsed - passed;
                break;
            }
            passed += WeatherItem.ANIMATION_DURATIONS[i];
        }
        array[0] = animationState;
        array[1] = (int) animationOffset;
        array[2] = animationDuration;
        return array;
    }

    /**
     * Draws the cell's background icon, then the label and the flipping weather face on top, and
     * schedules the next redraw; the caller's paint alpha is restored before returning.
     */
    @Override
    public final void drawContent(ScreenLayout layout, WidgetResourceCache cacheRef, Canvas canvas, int x, int y, Paint paint, Paint labelPaint, int width, boolean drawLabel) {
        // Falls back to the shared sPaint when the caller passes none.
        Paint iconPaint = paint == null ? sPaint : paint;

        boolean mMutexAnimating = super.animEnabled;

        Home home = ((LauncherApplication) super.context.getApplicationContext()).getHome();
        // Scroll progress of 0.05 or more is treated like animating: there is no weather query,
        // and the last image is used with a "?" text.
        if (Math.abs(home.getScrollProgress()) >= 0.05) {
            mMutexAnimating = true;
        }
        int[] frameState = computeFrameState(home);
        int animationState = frameState[0];
        int animationOffset = frameState[1];
        int animationDuration = frameState[2];
        long currentTimeMillis = System.currentTimeMillis();
        // The caller's alpha, put back on iconPaint, labelPaint and textPaint after each faded
        // draw.
        int alpha = iconPaint.getAlpha();
        int scaledAlpha = (int) (alpha * 1.0f);
        iconPaint.setAlpha(scaledAlpha);
        // The background bitmap is stretched to the full icon cell and is drawn on every path,
        // including the early return below.
        canvas.drawBitmap(this.iconBitmap, new Rect(0, 0, this.iconBitmap.getWidth(), this.iconBitmap.getHeight()), new Rect(x, y, layout.iconWidth + x, layout.iconHeight + y), iconPaint);
        new StringBuilder("WeatherItem mMutexAnimating  ").append(super.animEnabled);
        // While home is busy or animEnabled is set, a redraw is queued at 400 ms.
        if (home.isBusy() || super.animEnabled) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 400);
            // Drawing continues only when the frame counts as animating and a previous weather
            // image exists. Otherwise a second redraw is queued at 3000 ms alongside the 400 ms
            // one, and only the background stays drawn, with no label.
            if (!mMutexAnimating || lastBitmap == null) {
                handler.postDelayed(refreshRunnable, 3000);
                return;
            }
        }

        if (drawLabel) {
            labelPaint.setAlpha(scaledAlpha);
            this.drawLabel(layout, labelPaint, canvas, x, y, iconPaint);
            labelPaint.setAlpha(alpha);
        }
        Bitmap icon;
        String temperature;
        if (!mMutexAnimating) {
            // Queries when nothing is cached, when more than 300000 ms separate now from
            // lastFetchTime, or when computeFrameState saw a city change.
            if (this.weatherInfo == null || currentTimeMillis - this.lastFetchTime > 300000L || this.cityChanged) {
                // Recording the city before the query means a change forces one query, not one per
                // frame.
                this.lastCityCode = this.cityCode;
                WeatherManager.WeatherInfo todayWeather = WeatherManager.getTodayWeather(super.context);
                // Incomplete data is not cached; instead the weather data broadcast is sent, and
                // the static flag limits that to once for all items.
                if (todayWeather != null && todayWeather.temperature != null && todayWeather.icon != null) {
                    this.weatherInfo = todayWeather;
                } else if (!WeatherItem.weatherRequested) {
                    super.context.sendBroadcast(new Intent("com.weldator.weather.data"));
                    WeatherItem.weatherRequested = true;
                }
            }
            if (this.weatherInfo != null) {
                // The temperature text is the converted value followed by the unit string; the
                // stored temperature must parse as a float, otherwise Float.parseFloat throws
                // NumberFormatException.
                temperature = this.weatherInfo.temperature != null
                        ? new StringBuffer().append(WeatherManager.convertTemperature(Float.parseFloat(this.weatherInfo.temperature), super.context))
                        .append(super.context.getResources().getString(com.weldator.iosapp.kulauncher.R.string.weather_unit))
                        .toString() : "?";
                // Keeps the image for frames drawn while scrolling or animating.
                icon = this.lastBitmap = this.weatherInfo.icon;
            } else {
                temperature = "?";
                icon = null;
            }
            // Decoded from the weather logo background resource on first need, then passed through
            // home.iconLoader.normalizeIcon.
            if (this.iconBitmap == null) {
                this.iconBitmap = BitmapFactory.decodeResource(super.context.getResources(), com.weldator.iosapp.kulauncher.R.drawable.app__weather_logo_bg);
                this.iconBitmap = home.iconLoader.normalizeIcon(this.iconBitmap);
            }
        } else {
            // Animating frames never query; they reuse the last image and show "?" as text.
            icon = this.lastBitmap;
            temperature = "?";
        }
        // With no image the source size is the cell size, which gives a scale of exactly 0.5 in
        // the layout below.
        int sourceHeight = layout.iconHeight;
        int sourceWidth = layout.iconWidth;
        if (icon != null) {
            sourceHeight = icon.getHeight();
            sourceWidth = icon.getWidth();
        }
        // Scales the image to fit half the cell while keeping its aspect ratio. Example: a 120 by
        // 120 cell and a 64 by 48 image give min(60/48, 60/64) = 0.9375, so the image is 60 by 45,
        // with left at x + 30 and top at (int)(y + 37.5 - 10), which is y + 27 for a whole
        // nonnegative y.
        final float min = Math.min(layout.iconHeight * 0.5f / sourceHeight, layout.iconWidth * 0.5f / sourceWidth);
        final float scaledHeight = sourceHeight * min;
        final float scaledWidth = sourceWidth * min;
        final int left = (int) (x + (layout.iconWidth - scaledWidth) / 2.0f);
        final int right = (int) (left + scaledWidth);
        // Centers vertically, then lifts by a twelfth of the cell height (iconHeight * 0.5 / 6),
        // the same amount textOffset lifts the text.
        final int top = (int) (y + (layout.iconHeight - scaledHeight) / 2.0f - layout.iconHeight * 0.5f / 6.0f);
        final int bottom = (int) (top + scaledHeight);
        final float textOffset = layout.iconHeight * 0.5f / 6.0f;
        // Image face: drawn in states 0, 1 and 3, and skipped while the text face is held in state
        // 2.
        if (animationState != 2) {
            // Eases from 0 to -90 degrees over the state: offset 0 gives 0, offset 300 of 600
            // gives (cos(pi/4) - 1) * 90, about -26.4, and offset 600 gives -90.
            double angle = (Math.cos(1.5707963267948966 * animationOffset / animationDuration) - 1.0) * 90.0;
            if (animationState != 0) {
                canvas.save();
                // In state 3 the image turns in from 90 to 0 degrees; in state 1 it turns out from
                // 0 to -90.
                if (animationState == 3) {
                    angle += 90.0;
                }
                // Rotates about the vertical line through the image's center, at a depth of half
                // its scaled width.
                this.applyFlipTransform(canvas, (float) angle, (left + right) / 2, (top + bottom) / 2, scaledWidth / 2.0f);
                // Opacity falls with the angle: about -26.4 degrees leaves about 0.71 of the
                // caller's alpha, and 90 degrees leaves none.
                iconPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
                textPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
            } else {
                textPaint.setAlpha(scaledAlpha);
            }
            // Anti aliasing
            iconPaint.setAntiAlias(true);
            canvas.setDrawFilter(drawFilter);

            if (icon != null) {
                canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new Rect(left, top, right, bottom), iconPaint);
            } else {
                // Without a weather image the temperature text takes the image's place, sized at
                // 1/2.5 of the background bitmap width.
                textPaint.setTextSize(this.iconBitmap.getWidth() / 2.5f);
                // Centered horizontally on the background bitmap through the paint's CENTER
                // alignment; the baseline subtracts the mean of descent and ascent, so the glyphs
                // center on the cell's middle raised by textOffset.
                canvas.drawText(temperature, this.iconBitmap.getWidth() / 2 + x,
                        layout.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2, textPaint);
                textPaint.setAlpha(alpha);
            }
            // Restores only in the states that saved the canvas, which keeps save and restore
            // paired.
            if (animationState != 0) {
                canvas.restore();
                iconPaint.setAlpha(alpha);
            }
        }

        // Text face: drawn in states 1, 2 and 3.
        if (animationState != 0) {
            double angle = (Math.cos(1.5707963267948966 * animationOffset / animationDuration) - 1.0) * 90.0;
            if (animationState != 2) {
                canvas.save();
                // In state 1 the text turns in from 90 to 0 degrees while the image turns out; in
                // state 3 it turns out from 0 to -90.
                if (animationState == 1) {
                    angle += 90.0;
                }
                // The text's pivot sits a sixth of the cell height above the cell's middle; a cell
                // 120 high puts it at y + 40.
                this.applyFlipTransform(canvas, (float) angle, (left + right) / 2, layout.iconHeight / 2 + y - layout.iconHeight * 0.5f / 3.0f, scaledWidth / 2.0f);
                textPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
            } else {
                textPaint.setAlpha(scaledAlpha);
            }
            textPaint.setTextSize(this.iconBitmap.getWidth() / 2.5f);
            canvas.setDrawFilter(drawFilter);
            canvas.drawText(temperature, this.iconBitmap.getWidth() / 2 + x,
                    layout.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2, textPaint);
            if (animationState != 2) {
                canvas.restore();
            }
            textPaint.setAlpha(alpha);
        }

        // Drops any pending frame before scheduling the next one.
        handler.removeCallbacks(refreshRunnable);
        if (animationStartTime < 0) {
            if (animationState != 0 && animationState != 2) {
                // Flip states need smooth motion, so they redraw every 30 ms.
                handler.postDelayed(refreshRunnable, 30);
            } else {
                // Hold states wait out the remaining time: state 2 at offset 5000 redraws in 25000
                // ms.
                handler.postDelayed(refreshRunnable, animationDuration - animationOffset);
            }
        } else {
            // While the overlay opened by attachHome is marked active, redraws happen only every
            // 3000 ms.
            handler.postDelayed(refreshRunnable, 3000);
        }
        iconPaint.setAlpha(alpha);
    }

    /**
     * Same weather drawing as drawContent, except that the superclass draws the background at
     * bounds, the origin is bounds truncated to integers, and everything after the superclass draw
     * happens only when drawContent is true.
     */
    @Override
    public final void drawContentInRect(ScreenLayout layout, WidgetResourceCache cacheRef, Canvas canvas, RectF bounds, Paint paint, Paint labelPaint, int width, boolean drawLabel, boolean drawContent) {
        Paint iconPaint = paint == null ? sPaint : paint;

        boolean mMutexAnimating = super.animEnabled;

        Home home = ((LauncherApplication) super.context.getApplicationContext()).getHome();
        if (Math.abs(home.getScrollProgress()) >= 0.05) {
            mMutexAnimating = true;
        }
        int[] frameState = computeFrameState(home);
        int animationState = frameState[0];
        int animationOffset = frameState[1];
        int animationDuration = frameState[2];
        long currentTimeMillis = System.currentTimeMillis();
        int alpha = iconPaint.getAlpha();
        int scaledAlpha = (int) (alpha * 1.0f);
        iconPaint.setAlpha(scaledAlpha);
        // Draws through the superclass with iconPaint already set to the caller's alpha.
        super.drawContentInRect(layout, cacheRef, canvas, bounds, iconPaint, labelPaint, width, drawLabel, drawContent);
        int x = (int) bounds.left;
        int y = (int) bounds.top;
        // With drawContent false, this call fetches nothing and schedules nothing.
        if (drawContent) {
            new StringBuilder("WeatherItem mMutexAnimating  ").append(super.animEnabled);
            // Same busy handling as drawContent: a 400 ms redraw, plus an extra 3000 ms one and an
            // early return when there is no image to reuse or the frame is not animating.
            if (home.isBusy() || super.animEnabled) {
                handler.removeCallbacks(refreshRunnable);
                handler.postDelayed(refreshRunnable, 400);
                if (!mMutexAnimating || lastBitmap == null) {
                    handler.postDelayed(refreshRunnable, 3000);
                    return;
                }
            }
            if (drawLabel) {
                labelPaint.setAlpha(scaledAlpha);
                this.drawLabel(layout, labelPaint, canvas, x, y, iconPaint);
                labelPaint.setAlpha(alpha);
            }
            String temperature;
            Bitmap icon;
            // Idle frames query WeatherManager under the same conditions as drawContent; animating
            // frames reuse lastBitmap with "?".
            if (!mMutexAnimating) {
                if (this.weatherInfo == null || currentTimeMillis - this.lastFetchTime > 300000L || this.cityChanged) {
                    this.lastCityCode = this.cityCode;
                    WeatherManager.WeatherInfo todayWeather = WeatherManager.getTodayWeather(super.context);
                    if (todayWeather != null && todayWeather.temperature != null && todayWeather.icon != null) {
                        this.weatherInfo = todayWeather;
                    } else if (!WeatherItem.weatherRequested) {
                        super.context.sendBroadcast(new Intent("com.weldator.weather.data"));
                        WeatherItem.weatherRequested = true;
                    }
                }
                if (this.weatherInfo != null) {
                    temperature = this.weatherInfo.temperature != null
                            ? new StringBuffer().append(WeatherManager.convertTemperature(Float.parseFloat(this.weatherInfo.temperature), super.context))
                            .append(super.context.getResources().getString(com.weldator.iosapp.kulauncher.R.string.weather_unit))
                            .toString() : "?";
                    icon = this.lastBitmap = this.weatherInfo.icon;
                } else {
                    temperature = "?";
                    icon = null;
                }
                if (this.iconBitmap == null) {
                    this.iconBitmap = BitmapFactory.decodeResource(super.context.getResources(), com.weldator.iosapp.kulauncher.R.drawable.app__weather_logo_bg);
                    this.iconBitmap = home.iconLoader.normalizeIcon(this.iconBitmap);
                }
            } else {
                icon = this.lastBitmap;
                temperature = "?";
            }
            int sourceHeight = layout.iconHeight;
            int sourceWidth = layout.iconWidth;
            if (icon != null) {
                sourceHeight = icon.getHeight();
                sourceWidth = icon.getWidth();
            }
            // Same half-cell fit and lift as in drawContent, measured from the truncated bounds
            // origin.
            final float min = Math.min(layout.iconHeight * 0.5f / sourceHeight, layout.iconWidth * 0.5f / sourceWidth);
            final float scaledHeight = sourceHeight * min;
            final float scaledWidth = min * sourceWidth;
            final int left = (int) (x + (layout.iconWidth - scaledWidth) / 2.0f);
            final int right = (int) (left + scaledWidth);
            final int top = (int) (y + (layout.iconHeight - scaledHeight) / 2.0f - layout.iconHeight * 0.5f / 6.0f);
            final int bottom = (int) (top + scaledHeight);
            final float textOffset = layout.iconHeight * 0.5f / 6.0f;
            // Image face for states 0, 1 and 3, with the same easing, flip direction and fading as
            // drawContent.
            if (animationState != 2) {
                double angle = (Math.cos(1.5707963267948966 * animationOffset / animationDuration) - 1.0) * 90.0;
                if (animationState != 0) {
                    canvas.save();
                    if (animationState == 3) {
                        angle += 90.0;
                    }
                    this.applyFlipTransform(canvas, (float) angle, (left + right) / 2, (top + bottom) / 2, scaledWidth / 2.0f);
                    iconPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
                    textPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
                } else {
                    textPaint.setAlpha(scaledAlpha);
                }
                iconPaint.setAntiAlias(true);
                canvas.setDrawFilter(drawFilter);
                if (icon != null) {
                    canvas.drawBitmap(icon, new Rect(0, 0, icon.getWidth(), icon.getHeight()), new Rect(left, top, right, bottom), iconPaint);
                } else {
                    textPaint.setTextSize(this.iconBitmap.getWidth() / 2.5f);
                    canvas.drawText(temperature, this.iconBitmap.getWidth() / 2 + x,
                            layout.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2,
                            textPaint);
                    textPaint.setAlpha(alpha);
                }
                if (animationState != 0) {
                    canvas.restore();
                    iconPaint.setAlpha(alpha);
                }
            }
            // Text face for states 1, 2 and 3; the pivot and fade match drawContent.
            if (animationState != 0) {
                double angle = (Math.cos(1.5707963267948966 * animationOffset / animationDuration) - 1.0) * 90.0;
                if (animationState != 2) {
                    canvas.save();
                    if (animationState == 1) {
                        angle += 90.0;
                    }
                    this.applyFlipTransform(canvas, (float) angle, (left + right) / 2, layout.iconHeight / 2 + y - layout.iconHeight * 0.5f / 3.0f, scaledWidth / 2.0f);
                    textPaint.setAlpha((int) ((1.0 - Math.abs(angle) / 90.0) * scaledAlpha));
                } else {
                    textPaint.setAlpha(scaledAlpha);
                }
                textPaint.setTextSize(this.iconBitmap.getWidth() / 2.5f);
                canvas.setDrawFilter(drawFilter);
                canvas.drawText(temperature, this.iconBitmap.getWidth() / 2 + x,
                        layout.iconHeight / 2 + y - textOffset - (textPaint.getFontMetricsInt().descent + textPaint.getFontMetricsInt().ascent) / 2, textPaint);
                if (animationState != 2) {
                    canvas.restore();
                }
                textPaint.setAlpha(alpha);
            }
            // Scheduling matches drawContent: 30 ms in flips, the remaining state time in holds,
            // and 3000 ms while animationStartTime is set.
            handler.removeCallbacks(refreshRunnable);
            if (animationStartTime < 0) {
                if (animationState != 0 && animationState != 2) {
                    handler.postDelayed(refreshRunnable, 30);
                } else {
                    handler.postDelayed(refreshRunnable, animationDuration - animationOffset);
                }
            } else {
                handler.postDelayed(refreshRunnable, 3000);
            }
            iconPaint.setAlpha(alpha);
        }
    }

    /**
     * Concatenates onto the canvas a rotation of n degrees about the vertical axis through (n2,
     * n3); callers save the canvas first and restore it after drawing.
     */
    private void applyFlipTransform(final Canvas canvas, final float n, final float n2, final float n3, final float n4) {
        final Camera camera = this.camera;
        final Matrix matrix = this.matrix;
        matrix.reset();
        camera.save();
        // Moving along z by n4 before the rotation and back after it places the rotation axis n4
        // away from the drawing plane, so the face shifts in depth as it turns.
        camera.translate(0.0f, 0.0f, n4);
        camera.rotateY(n);
        camera.translate(0.0f, 0.0f, -n4);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera matrices rotate about the origin; shifting the pivot to the origin first and back
        // afterwards turns the face about (n2, n3).
        matrix.preTranslate(-1.0f * n2, -1.0f * n3);
        matrix.postTranslate(1.0f * n2, 1.0f * n3);
        canvas.concat(matrix);
    }

    /**
     * Opens the weather overlay from the item's cell. It finds the icon's on-screen position for
     * the current screen mode, then zooms and fades the page container from that icon. It
     * configures and shows WeatherContainerView with a blurred wallpaper or a fixed color, and
     * cancels the item's pending redraw.
     */
    @Override
    public final void attachHome(final Home home, final int n, final boolean inPageGrid) {
        Rect rect = null;
        super.home = home;
        View jumperContainerView = null;
        Point point = null;
        // Mode 0 takes the position from the springboard page or the dock, and mode 3 from the
        // open folder page; other modes give no position, so no container animation runs and the
        // overlay bounds stay null.
        switch (home.currentScreenMode) {
            case 0: {
                final SpringBoardPage page = home.getCurrentPage();
                // When inPageGrid is true the index refers to the dock, and the dock's vertical
                // translation is added to match where it is drawn.
                if (inPageGrid) {
                    point = home.dock.getIconLocation(n);
                    point.y = (int) (point.y + ViewHelper.getTranslationY(home.dock));
                }
                else {
                    point = page.getIconLocation(n);
                }
                page.invalidate();
                jumperContainerView = home.pageScrollView;
                break;
            }
            case 3: {
                final IconGridPage gridPage = home.getFolderPage();
                if (gridPage != null) {
                    point = gridPage.getIconLocation(n);
                    // Folder positions are relative to the folder, which is centered horizontally
                    // in the root view and whose container may be translated vertically.
                    point.x += (home.rootView.getWidth() - home.screenLayout.folderWidth) / 2;
                    point.y += (int) ViewHelper.getTranslationY(home.folderContainer);
                    gridPage.invalidate();
                    jumperContainerView = home.rootView;
                }
                break;
            }
            default: {
                break;
            }
        }
        if (jumperContainerView != null) {
            // pivot (relative to the view) that makes the scaled view shrink onto the icon rect
            final float iconLeft = point.x;
            final float iconRight = point.x + home.screenLayout.iconWidth;
            // The view spans from 0 to screenWidth horizontally and from 0 to screenHeight
            // vertically.
            final float viewLeft = home.screenLayout.screenWidth / 2 - home.screenLayout.screenWidth / 2;
            final float viewRight = home.screenLayout.screenWidth / 2 + home.screenLayout.screenWidth / 2;
            // Solves for the fixed point of the scaling that maps the view's span onto the icon's
            // span, as a fraction of the screen. Example: screenWidth 1080, icon left 270 and
            // width 135 give 270 * 1080 / (1080 - 135), about 308.6, which is a fraction of about
            // 0.286.
            final float pivotXFraction = (iconRight * viewLeft - iconLeft * viewRight) / (iconRight + viewLeft - iconLeft - viewRight) / home.screenLayout.screenWidth;
            final float iconTop = point.y;
            final float iconBottom = point.y + home.screenLayout.iconHeight;
            final float viewTop = home.screenLayout.screenHeight / 2 - home.screenLayout.screenHeight / 2;
            final float viewBottom = home.screenLayout.screenHeight / 2 + home.screenLayout.screenHeight / 2;
            final float pivotYFraction = (iconBottom * viewTop - iconTop * viewBottom) / (iconBottom + viewTop - iconTop - viewBottom) / home.screenLayout.screenHeight;
            rect = new Rect(point.x, point.y, point.x + home.screenLayout.iconWidth, point.y + home.screenLayout.iconHeight);
            // The zoom factor is the smaller of the two screen-to-icon ratios; 1080 by 1920 with a
            // 135 square icon gives 8.
            float scaleY = Math.min((float) (home.screenLayout.screenWidth / home.screenLayout.iconWidth), (float) (home.screenLayout.screenHeight / home.screenLayout.iconHeight));
            float scaleX;
            // Transition style 2 keeps the scale at 1, so the container only fades.
            if (Home.transitionStyle == 2) {
                scaleX = 1.0f;
                scaleY = 1.0f;
            }
            else {
                scaleX = scaleY;
            }
            // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the pivot fractions are read against
            // the container's own size.
            final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scaleX, 1.0f, scaleY, 1, pivotXFraction, 1, pivotYFraction);
            final AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            final AnimationSet set = new AnimationSet(false);
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);
            scaleAnimation.setDuration(400L);
            switch (Home.transitionStyle) {
                case 2:
                case 3:
                case 4: {
                    alphaAnimation.setDuration(200L);
                    break;
                }
                default: {
                    alphaAnimation.setDuration(200L);
                    break;
                }
            }
            scaleAnimation.setInterpolator(new DecelerateInterpolator());
            alphaAnimation.setInterpolator(new AccelerateInterpolator());
            // fillAfter keeps the container scaled and transparent after the 400 ms animation
            // ends.
            set.setFillAfter(true);
            jumperContainerView.startAnimation(set);
            home.iconAnimationRunning = true;
        }
        // From here on the draw methods poll every 3000 ms until WeatherDismissListener resets
        // this to -1.
        this.animationStartTime = System.currentTimeMillis();
        this.containerView = (WeatherContainerView) home.getWeatherContainerView();
        if (this.containerView == null) {
            this.containerView = new WeatherContainerView(super.context);
        }
        this.animationDelay = 100L;
        final WeatherContainerView containerView = this.containerView;
        // The listener carries the cell index and the dock flag used for this opening.
        final WeatherDismissListener dismissListener = new WeatherDismissListener(this, n, inPageGrid);
        containerView.home = home;
        // Null when the screen mode gave no icon position.
        containerView.bounds = rect;
        containerView.duration = 400;
        containerView.listener = dismissListener;
        containerView.dismissing = false;
        containerView.setVisibility(View.VISIBLE);
        containerView.bringToFront();
        containerView.show();
        if (home != null) {
            Bitmap background = null;
            // Blur is used only when ImageBlur reports support and home is not in low performance
            // mode; a cached blurred wallpaper is taken when one is present.
            if (ImageBlur.supported && !home.lowPerformanceMode) {
                if (home.blurredWallpaper != null) {
                    background = home.blurredWallpaper;
                }
                else {
                    final int height = home.rootView.getHeight();
                    // A root view not yet laid out has height 0, which skips the blur and falls
                    // through to the fixed background color.
                    if (height > 0) {
                        final int width = home.rootView.getWidth();
                        final Bitmap source = BitmapUtils.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(source);
                        final Drawable wallpaper = BitmapUtils.getWallpaperDrawable(home);
                        final int intrinsicHeight = wallpaper.getIntrinsicHeight();
                        final int intrinsicWidth = wallpaper.getIntrinsicWidth();
                        // Centers the wallpaper horizontally; vertically it is centered when it is
                        // shorter than the root view.
                        final int wallpaperLeft = (source.getWidth() - intrinsicWidth) / 2;
                        int wallpaperTop;
                        if (intrinsicHeight < source.getHeight()) {
                            wallpaperTop = (source.getHeight() - intrinsicHeight) / 2;
                        }
                        else {
                            // Because source height equals height, a taller wallpaper is aligned
                            // to the bottom: height 1920 with a wallpaper 2400 high gives top
                            // -480.
                            wallpaperTop = (source.getHeight() + height) / 2 - intrinsicHeight;
                        }
                        wallpaper.setBounds(wallpaperLeft, wallpaperTop, intrinsicWidth + wallpaperLeft, intrinsicHeight + wallpaperTop);
                        wallpaper.draw(canvas);
                        background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        // Blurs with radius 50 into a second bitmap; the unblurred copy is
                        // recycled right after.
                        ImageBlur.blur(source, background, 50);
                        source.recycle();
                    }
                }
            }
            if (background != null) {
                try {
                    containerView.backgroundView.setBackground(new BitmapDrawable(background));
                }
                catch (NoSuchMethodError noSuchMethodError) {
                    // View.setBackground is missing on older platform levels and throws
                    // NoSuchMethodError there, so the older setBackgroundDrawable is tried; if
                    // that also fails, the background is left unset.
                    try {
                        containerView.backgroundView.setBackgroundDrawable(new BitmapDrawable(background));
                    }
                    catch (Exception ex) {}
                }
            }
            else {
                // Fixed ARGB color used when no blurred image is available.
                containerView.backgroundView.setBackgroundColor(-1601664888);
            }
            containerView.weatherView.setWeatherViewDismissListener(containerView);
        }
        // Cancels the redraw queued by the last draw, so no refresh fires behind the overlay until
        // the next draw call.
        this.handler.removeCallbacks(this.refreshRunnable);
        try {
            // Analytics event for opening the weather view; any exception is swallowed so
            // reporting cannot stop the overlay from opening.
            MobclickAgent.onEventValue(super.context, "evt_click_live_weather", LocaleInfo.getLocaleParams(super.context), 0);
        }
        catch (Exception ex2) {}
    }

    @Override
    public final boolean equals(final Object o) {
        if (o instanceof Long) {
            return super.itemId == (long) o;
        }
        return o instanceof WeatherItem;
    }

}
