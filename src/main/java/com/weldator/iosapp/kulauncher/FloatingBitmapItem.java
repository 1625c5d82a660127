/*
 * Animates an app icon while the home screen is in edit mode. Each frame draws one of three
 * effects, chosen by EffectConfig.getEditStateEffect(): a rocking rotation with vertical drift, a
 * breathing scale, or a pulsing alpha. Each public draw measures the milliseconds since the
 * previous draw and advances the chosen value by step × elapsed, bouncing between its bounds. The
 * bitmap is either the item's own icon or, for custom hosts, a bitmap borrowed from params.source
 * that updateBitmap renders the item into. onUpdate returns a borrowed bitmap to the pool, while
 * onBitmapsLoaded hands it to a list instead.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.SystemClock;

import com.weldator.iosapp.kulauncher.customitem.ClockItem;

import java.util.List;

public final class FloatingBitmapItem extends DragEffectBase {
    /** 绘制用的图标位图. */
    public Bitmap bitmap;

    /** 前景偏移. */
    public int offsetX, offsetY;

    /**
     * Milliseconds between the last two draw calls. Every effect multiplies its step by this
     * value, so motion speed follows wall time rather than frame rate.
     */
    private long elapsedTime;

    private long lastUpdateTime;

    /**
     * Both paints are static, so all instances share them, including the constructor's settings
     * and the alpha that drawWithAlpha sets.
     */
    private static Paint textPaint = new Paint();

    private static Paint bitmapPaint = new Paint();

    private float angle;

    private float maxAngle;

    private float minAngle;

    private float angleStep;

    private float translateY;

    private float maxTranslate;

    private float minTranslate;

    private float translateStep;

    private float scale;

    private float maxScale;

    private float minScale;

    private float scaleStep;

    private float alpha;

    private float maxAlpha;

    private float minAlpha;

    private float alphaStep;

    /**
     * Randomises amplitude, speed and starting phase per icon so icons on a page don't move in
     * step. Steps are in units per millisecond: stepCount 100 gives angleStep 3.8 / 100 = 0.038
     * degrees per ms, so one swing from -1.9 to 1.9 degrees takes about 100 ms.
     */
    public FloatingBitmapItem(ScreenLayout screenLayout, AppInfo appInfo) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        bitmapPaint.setAntiAlias(true);
        item = appInfo;
        // In simple mode the offset is twice the icon size. Otherwise it is a random value below
        // half the icon size, so iconWidth 160 gives 0 to 80 px; this offset shifts the rotation
        // pivot.
        if (Home.simpleMode) {
            offsetX = screenLayout.iconWidth << 1;
            offsetY = screenLayout.iconHeight << 1;
        } else {
            offsetX = (int) (Math.random() * 0.5 * screenLayout.iconWidth + 0.25);
            offsetY = (int) (Math.random() * 0.5 * screenLayout.iconHeight + 0.25);
        }
        long stepCount = (long) (Math.random() * 30) + 90;
        long halfStepCount = stepCount >> 1;
        long scaleStepCount = (long) ((int) (Math.random() * 80) + 180);
        long alphaStepCount = (long) ((int) (Math.random() * 100) + 260);
        maxAngle = 1.9f;
        minAngle = -maxAngle;
        angleStep = (maxAngle - minAngle) / stepCount;

        // At density 3 the vertical drift is up to 3.4 px each way. translateStep divides by
        // halfStepCount, so the drift cycles twice as fast as the rotation.
        maxTranslate = (float) ((0.4f + 1 * screenLayout.density) * Math.random());
        minTranslate = -maxTranslate;
        translateStep = (maxTranslate - minTranslate) / halfStepCount;

        // Scale swings between 1 ± 3 to 9 percent, taking 180 to 259 ms per sweep. Alpha swings
        // between 80 and 255 over 260 to 359 ms.
        float scaleRange = 0.03f + (float) (Math.random() * 0.06f);
        maxScale = 1.0f + scaleRange;
        minScale = 1.0f - scaleRange;
        scaleStep = (maxScale - minScale) / scaleStepCount;

        maxAlpha = 0xff;
        minAlpha = 80;
        alphaStep = (maxAlpha - minAlpha) / alphaStepCount;
        // One random count sets both phases. Because it is below halfStepCount, angle starts in
        // the lower half of its range, while translateY can start anywhere in its range.
        float randomStep = (float) (Math.random() * halfStepCount);
        angle = minAngle + randomStep * angleStep;
        translateY = minTranslate + randomStep * translateStep;
        scale = minScale
                + (float) (Math.random() * scaleStepCount) * scaleStep;
        alpha = minAlpha
                + (float) (Math.random() * alphaStepCount) * alphaStep;
        // Seeds the clock so that the first draw measures its elapsed time from construction.
        lastUpdateTime = SystemClock.uptimeMillis();
    }

    /**
     * For ordinary items this only points at item.iconBitmap, and params may be null. For custom
     * hosts a pooled bitmap is kept once obtained; on first use it comes from params.source, and
     * if the pool returns null every pooled bitmap is released and the request retried. The bitmap
     * is then cleared to transparent with SRC mode and the item redrawn at the cell padding
     * offset, so params must be non-null on this path.
     */
    public synchronized void updateBitmap(DrawParams params, boolean recycle) {
        if (!isCustomHost()) {
            bitmap = item.iconBitmap;
        } else {
            if (bitmap == null) {
                if (params == null || params.source == null) {
                    return;
                }
                bitmap = params.source.obtain();
                if (bitmap == null) {
                    params.source.releaseAll();
                    bitmap = params.source.obtain();
                }
            }
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(0, PorterDuff.Mode.SRC);
            PaintFlagsDrawFilter aliasfilter = new PaintFlagsDrawFilter(
                    0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.setDrawFilter(aliasfilter);
            Paint newpaint = bitmapPaint;
            item.drawAnimated(params.screen, params.layer, params.paint, canvas,
                    params.screen.cellPaddingX, params.screen.cellPaddingY, newpaint, params.flags);
            // With recycle set and the item active, the clear icon is baked into the pooled
            // bitmap. That is why the draw methods overlay it only for non-custom hosts.
            if (!item.paused && !item.disabled && !Home.simpleMode && recycle) {
                canvas.drawBitmap(params.layer.getClearIcon(), 0, 0, newpaint);
            }
        }
    }

    /**
     * Draw app's bitmap. Please call drawWithAlpha() with paint if there is an alpha
     * animation
     */
    @Override
    public synchronized void draw(DrawParams params, Canvas c, int offsetX, int offsetY) {
        // Any effect name other than the three handled leaves the frame blank but still updates
        // the clock.
        long current = SystemClock.uptimeMillis();
        elapsedTime = current - lastUpdateTime;
        lastUpdateTime = current;
        String editAnimationEffect = EffectConfig.getEditStateEffect();
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        if (editAnimationEffect.equals(EffectConfig.effectTingle)) {
            drawRotating(params, c, offsetX, offsetY, null);
        } else if (editAnimationEffect.equals(EffectConfig.effectBreathe)) {
            drawScaling(params, c, offsetX, offsetY, null);
        } else if (editAnimationEffect.equals(EffectConfig.effectTwinkle)) {
            drawFading(params, c, offsetX, offsetY);
        }
    }

    public synchronized void drawWithAlpha(DrawParams params, Canvas c, int offsetX, int offsetY,
            Paint paint, float alpha) {
        long current = SystemClock.uptimeMillis();
        elapsedTime = current - lastUpdateTime;
        lastUpdateTime = current;
        String editAnimationEffect = EffectConfig.getEditStateEffect();
        // The shared textPaint is used only when alpha differs from 1 by more than 0.001, with its
        // alpha set to alpha × 255 (0.5 gives 127). Otherwise the caller's paint passes through
        // untouched. Twinkle ignores both and uses its own alpha.
        float parentAlpha = alpha;
        Paint defaultLabelPaint = paint;
        if (Math.abs(parentAlpha - 1.0f) > 0.001f) {
            defaultLabelPaint = textPaint;
            defaultLabelPaint.setAlpha((int) (alpha * 0xff));
        }
        if (editAnimationEffect.equals(EffectConfig.effectTingle)) {
            drawRotating(params, c, offsetX, offsetY, defaultLabelPaint);
        } else if (editAnimationEffect.equals(EffectConfig.effectBreathe)) {
            drawScaling(params, c, offsetX, offsetY, defaultLabelPaint);
        } else if (editAnimationEffect.equals(EffectConfig.effectTwinkle)) {
            drawFading(params, c, offsetX, offsetY);
        }
    }

    private synchronized void drawRotating(DrawParams params, Canvas c, int offsetX, int offsetY,
            Paint paint) {
        // Overshooting a bound snaps the value to that bound and reverses the step. A long gap
        // between frames, say 2000 ms, therefore yields one clamp rather than a runaway value.
        angle += angleStep * elapsedTime;
        if (angle > maxAngle) {
            angle -= (angle - maxAngle);
            angleStep = -angleStep;
        } else if (angle < minAngle) {
            angle -= (angle - minAngle);
            angleStep = -angleStep;
        }
        translateY += translateStep * elapsedTime;
        if (translateY > maxTranslate) {
            translateY -= (translateY - maxTranslate);
            translateStep = -translateStep;
        } else if (translateY < minTranslate) {
            translateY -= (translateY - minTranslate);
            translateStep = -translateStep;
        }
        int paddingY = params.screen.cellPaddingY;
        Bitmap localBitmap = bitmap;
        // The bitmap is fetched lazily. If it is still missing or recycled the frame is skipped,
        // although angle and translateY have already advanced.
        if (localBitmap == null) {
            updateBitmap(params, true);
        }
        localBitmap = bitmap;
        if (localBitmap == null || localBitmap.isRecycled()) {
            return;
        }
        c.save();
        // The pivot is the cell origin plus this item's random offset, with params.screenOffset
        // added horizontally. The bitmap is drawn minus the cell padding because the rendered
        // bitmap includes that padding.
        c.rotate(angle, (float) (params.screenOffset + offsetX + this.offsetX), (float) (paddingY + offsetY + this.offsetY));
        c.translate(0, translateY);
        // A null paint, as passed by draw, falls back to the static bitmapPaint.
        Paint bitmapPaint = paint;
        if (bitmapPaint == null) {
            bitmapPaint = FloatingBitmapItem.bitmapPaint;
        }
        bitmapPaint.setAntiAlias(true);
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        c.drawBitmap(localBitmap, offsetX - params.screen.cellPaddingX, offsetY
                - params.screen.cellPaddingY, bitmapPaint);
        if (!item.paused && !item.disabled && !Home.simpleMode && !isCustomHost()) {
            c.drawBitmap(params.layer.getClearIcon(), offsetX - params.screen.cellPaddingX, offsetY
                    - params.screen.cellPaddingY, bitmapPaint);
        }
        c.restore();
    }

    private synchronized void drawScaling(DrawParams params, Canvas c, int offsetX, int offsetY,
            Paint paint) {
        // scalePaint is null when called from draw; Canvas.drawBitmap accepts a null paint.
        Paint scalePaint = paint;
        scale += scaleStep * elapsedTime;
        if (scale > maxScale) {
            scale -= (scale - maxScale);
            scaleStep = -scaleStep;
        } else if (scale < minScale) {
            scale -= (scale - minScale);
            scaleStep = -scaleStep;
        }
        c.save();
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Bitmap localBitmap = bitmap;
        if (localBitmap == null) {
            updateBitmap(params, true);
        }
        localBitmap = bitmap;
        // Restores on this early return as well, keeping the canvas save stack balanced with the
        // save above.
        if (localBitmap == null || localBitmap.isRecycled()) {
            c.restore();
            return;
        }
        // Scales about the bitmap centre. A 100 px wide bitmap at scale 1.05 becomes 105 px, so
        // localX = offsetX + 50 − 52 − cellPaddingX, moving it 2 px left.
        int scaleWidth = (int) (localBitmap.getWidth() * scale);
        int scaleHeight = (int) (localBitmap.getHeight() * scale);
        int localX = offsetX + localBitmap.getWidth() / 2 - scaleWidth / 2
                - params.screen.cellPaddingX;
        int localY = offsetY + localBitmap.getHeight() / 2 - scaleHeight / 2
                - params.screen.cellPaddingY;
        Rect src = new Rect(0, 0, localBitmap.getWidth(), localBitmap.getHeight()); // 元素矩形区域
        Rect dst = new Rect(localX, localY, localX + scaleWidth, localY +scaleHeight);  // 目标矩形区域
        c.drawBitmap(localBitmap, src, dst, scalePaint);
        if (!item.paused && !item.disabled && !Home.simpleMode && !isCustomHost()) {
            // The clear icon gets the same scale but is anchored at the scaled icon's top-left
            // corner rather than recentred.
            Bitmap clearIcon = params.layer.getClearIcon();
            scaleWidth = (int) (clearIcon.getWidth() * scale);
            scaleHeight = (int) (clearIcon.getHeight() * scale);
            src = new Rect(0, 0, clearIcon.getWidth(), clearIcon.getHeight()); // 元素矩形区域
            dst = new Rect(localX, localY, localX + scaleWidth, localY + scaleHeight);  // 目标矩形区域
            c.drawBitmap(clearIcon, src, dst, scalePaint);
        }
        c.restore();
    }

    private synchronized void drawFading(DrawParams drawParams, Canvas c, int x, int y) {
        Paint maskPaint;
        alpha += alphaStep * elapsedTime;
        if (alpha > maxAlpha) {
            alpha -= (alpha - maxAlpha);
            alphaStep = -alphaStep;
        } else if (alpha < minAlpha) {
            alpha -= (alpha - minAlpha);
            alphaStep = -alphaStep;
        }
        c.save();
        c.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
        Bitmap localBitmap = bitmap;
        if (localBitmap == null) {
            updateBitmap(drawParams, true);
        }
        localBitmap = bitmap;
        if (localBitmap == null || localBitmap.isRecycled()) {
            c.restore();
            return;
        }
        // A new paint each frame carries the current alpha, truncated to an int between 80 and
        // 255.
        maskPaint = new Paint();
        maskPaint.setAlpha((int) alpha);
        c.drawBitmap(localBitmap, x - drawParams.screen.cellPaddingX, y
                - drawParams.screen.cellPaddingY, maskPaint);
        if (!item.paused && !item.disabled && !Home.simpleMode && !isCustomHost()) {
            c.drawBitmap(drawParams.layer.getClearIcon(), x - drawParams.screen.cellPaddingX, y
                    - drawParams.screen.cellPaddingY, maskPaint);
        }
        c.restore();
    }
    
    @Override
    public void onUpdate(DrawParams drawParams) {
        // Only pooled bitmaps go back to drawParams.source; for ordinary items the bitmap is the
        // item's own icon and is left alone. Nulling the field makes the next draw fetch a fresh
        // bitmap.
        if (isCustomHost()) {
            if (bitmap != null) {
                drawParams.source.release(bitmap);
                bitmap = null;
            }
        }
    }
    
    @Override
    public void onBitmapsLoaded(List<Bitmap> rec) {
        // Passes the pooled bitmap to the caller's list instead of the pool, and forgets it.
        if (isCustomHost()) {
            if (bitmap != null) {
                rec.add(bitmap);
                bitmap = null;
            }
        }
    }

    /**
     * Custom hosts are items rendered by drawAnimated into a pooled bitmap. They are LauncherItem,
     * Folder and ClockItem, plus any item carrying a badge, notification or fallback badge bitmap;
     * a null item counts as ordinary.
     */
    public boolean isCustomHost() {
        if (item != null) {
            if (item instanceof LauncherItem) {
                return true;
            } else if (item instanceof Folder) {
                return true;
            } else if (item instanceof ClockItem) {
                return true;
            } else if (item.badgeBitmap != null || item.notifyBitmap != null ||
                    item.fallbackBadge != null) {
                return true;
            }
        }
        return false;
    }
}
