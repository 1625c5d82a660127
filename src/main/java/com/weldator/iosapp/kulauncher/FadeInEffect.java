/*
 * Draws an item growing into place over 200 ms on top of the folder background, running an
 * optional callback once when the animation completes.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.List;

public final class FadeInEffect
                extends DragEffectBase
    {
        private long startTime;
        private Runnable onDone;

        public FadeInEffect(AppInfo item, Runnable onDone)
        {
            // Sets item directly rather than through attach, so the item's pressState is not
            // changed here.
            this.item = item;
            startTime = SystemClock.uptimeMillis();
            this.onDone = onDone;
        }

        @Override
        public final void draw(DrawParams data, Canvas c, int x, int y)
        {
            Bitmap b = data.layer.getFolderBackground();
            float t = (float) SystemClock.uptimeMillis() - startTime;
            // Elapsed time over 200 ms, clamped to 1; progress is computed only here, so the
            // effect advances only when it is redrawn.
            float progress = Math.min(t / 200f, 1);
            float inverseProgress = 1 - progress;

            c.drawBitmap(b, x, y, null);

            Bitmap bitmap = item.iconBitmap;

            if (bitmap != null)
            {
                // The source rectangle picks the icon out of the item bitmap, skipping cell
                // padding and iconOffset; LauncherItem bitmaps start at the origin instead.
                int offsetX = 0;
                int offsetY = 0;
                Rect source = new Rect(0, 0, data.screen.iconWidth,
                        data.screen.iconHeight);

                offsetX += data.screen.cellPaddingX;
                offsetY += data.screen.cellPaddingY;

                if (item instanceof LauncherItem)
                {
                    offsetY = offsetX = 0;
                } else
                {
                    offsetX += AppInfo.iconOffset;
                }

                source.offset(offsetX, offsetY);

                // Size grows from paddingTop to the full icon while the inset shrinks from
                // paddingRight to 0; e.g. iconWidth 96, paddingTop 24 and paddingRight 16 at
                // progress 0.5 give inset 8 and width 24 + 36 = 60.
                int padOffset = (int) (data.screen.paddingRight * inverseProgress);

                Rect target = new Rect();
                target.left = x + padOffset;
                target.top = y + padOffset;
                target.right = target.left
                        + data.screen.paddingTop
                        + (int) ((data.screen.iconWidth - data.screen.paddingTop) * progress);
                target.bottom = target.top
                        + data.screen.paddingTop
                        + (int) ((data.screen.iconHeight - data.screen.paddingTop) * progress);

                Paint p = new Paint();
                p.setFilterBitmap(true);
                c.drawBitmap(bitmap, source, target, p);
            }
            if (progress == 1 && onDone != null)
            {
                onDone.run();
                // Cleared so the callback runs only once even though later frames keep reaching
                // progress 1.
                onDone = null;
            }
        }

        @Override
        public final void onUpdate(DrawParams data)
        {

        }

        @Override
        public final void onBitmapsLoaded(List<Bitmap> icons)
        {

        }
    }
