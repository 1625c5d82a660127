/*
 * Animates an item's cell over 300 ms as it grows, holds grown, or shrinks, drawing the folder
 * background plus either a folder preview or the item icon. startGrow, startShrink and startSwap
 * set the mode and clock, draw advances and finishes the animation, and isGrown reports the held
 * state. A finished shrink can run a callback, detach the item's pressState, or hand pressState
 * over to the wrapped FloatingBitmapItem, to which onUpdate, onBitmapsLoaded and attach also
 * forward.
 */
package com.weldator.iosapp.kulauncher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;

import java.util.List;

public final class ShrinkGrowEffect extends DragEffectBase
    {
        private long startTime;
        private Runnable onDone;
        private boolean swapOnEnd;
        /**
         * Wrapped effect that receives forwarded calls and takes over as the item's pressState
         * after a swap.
         */
        private FloatingBitmapItem nextListener;
        /**
         * Folder bitmapOffset to move toward during a shrink; -1 means no target, which also
         * selects the plain icon draw.
         */
        private int targetIndex = -1;
        private int mode = IDLE;
        private static final int IDLE = 0;
        private static final int GROWING = 1;
        private static final int SHRINKING = 2;
        private static final int GROWN = 3;
        private boolean removeOnEnd = false;
        /**
         * Folder bitmapOffset at the start of a shrink or swap, the other end of the
         * interpolation.
         */
        private int savedIndex;

        public ShrinkGrowEffect(AppInfo item, FloatingBitmapItem listener)
        {
            this.item = item;
            this.nextListener = listener;
        }

        public final void startGrow(Runnable r)
        {
            // Restarting while already growing is ignored, so the clock and callback are not
            // reset.
            if (mode == GROWING)
            {
                return;
            }
            mode = GROWING;
            this.onDone = r;
            // Clearing the target stops any further change to a folder's bitmapOffset.
            this.targetIndex = -1;
            startTime = SystemClock.uptimeMillis();
        }

        public final void startShrink(int bitmapIndex, boolean swap, Runnable r)
        {
            if (this.mode == SHRINKING)
            {
                return;
            }
            this.mode = SHRINKING;
            this.onDone = r;
            this.targetIndex = bitmapIndex;
            // Only folders record their starting offset; for other items savedIndex keeps its
            // earlier value.
            if (bitmapIndex >= 0 && item != null && item instanceof Folder)
            {
                savedIndex = ((Folder) item).bitmapOffset;
            }
            this.swapOnEnd = swap;
            this.startTime = SystemClock.uptimeMillis();
        }

        public final void startSwap(int bitmapIndex, boolean remove, int fromIndex)
        {
            if (this.mode == SHRINKING)
            {
                return;
            }
            this.mode = SHRINKING;
            this.onDone = null;
            this.targetIndex = bitmapIndex;
            // A swap takes its start offset from the caller rather than the folder, has no
            // callback, and at the end hands over to nextListener or, when remove is set,
            // detaches.
            this.savedIndex = fromIndex;
            this.swapOnEnd = true;
            this.startTime = SystemClock.uptimeMillis();
            this.removeOnEnd = remove;
        }

        @Override
        public final void draw(DrawParams data, Canvas c, int x, int y)
        {
            Bitmap b = data.layer.getFolderBackground();
            switch (mode)
            {
                case GROWING:
                case SHRINKING:
                case GROWN:
                    Rect target = new Rect(x, y,
                            x + data.screen.iconWidth, y
                                    + data.screen.iconHeight);
                    // Elapsed time over 300 ms clamped to 1, or fixed at 1 once grown; pInv runs
                    // the other way for a shrink.
                    float progress = mode == GROWN ? 1 : Math.min(
                            1, (SystemClock.uptimeMillis() - this.startTime)
                                    / 300f);

                    float pInv = mode == SHRINKING ? 1 - progress
                            : progress;

                    // Growing and grown cells overhang the icon by up to 5 dp on each side; e.g.
                    // halfway through a grow with 5 dp = 10 px, a 96 px icon is drawn 106 px wide.
                    if (mode != SHRINKING)
                    {
                        int offset = (int) (data.screen.dpToPx(5) * pInv);
                        target.left -= offset;
                        target.top -= offset;
                        target.right += offset;
                        target.bottom += offset;
                    }

                    Rect rect1 = new Rect(0, 0, b.getWidth(),
                            b.getHeight());

                    Paint p = new Paint();
                    p.setFilterBitmap(true);
                    c.drawBitmap(b, rect1, target, p);

                    if (this.item instanceof Folder)
                    {
                        Folder f = (Folder) item;

                        // Interpolated from savedIndex toward targetIndex; e.g. from 0 to 4 at
                        // progress 0.5 gives 2, truncated toward savedIndex.
                        if (targetIndex >= 0)
                        {
                            f.bitmapOffset = savedIndex
                                    + (int) ((targetIndex - savedIndex) * progress);
                        }
                        f.drawPreview(data.screen,
                                c, x, y, null);
                    } else if (item.iconBitmap != null)
                    {
                        // With targetIndex -1 the icon is drawn full size, shifted back by
                        // iconOffset and cell padding so its icon region lands at (x, y);
                        // LauncherItem bitmaps need no shift.
                        if (targetIndex == -1)
                        {
                            int ox = 0;
                            int oy = 0;

                            if (!(item instanceof LauncherItem))
                            {
                                ox = AppInfo.iconOffset
                                        + data.screen.cellPaddingX;
                                oy = data.screen.cellPaddingY;
                            }

                            c.drawBitmap(item.iconBitmap,
                                    x - ox, y - oy, null);
                        } else if (mode == SHRINKING && targetIndex >= 0)
                        {
                            int bmpL = AppInfo.iconOffset
                                    + data.screen.cellPaddingX;
                            int bmpT = data.screen.cellPaddingY;

                            if (item instanceof LauncherItem)
                            {
                                bmpL = 0;
                                bmpT = 0;
                            }

                            Rect bmpBounds = new Rect();
                            bmpBounds.left = bmpL;
                            bmpBounds.top = bmpT;
                            bmpBounds.right = bmpBounds.left
                                    + data.screen.iconWidth;
                            bmpBounds.bottom = bmpBounds.top
                                    + data.screen.iconHeight;

                            // The shrinking icon moves in by up to paddingRight while its size
                            // falls from the full icon toward paddingTop.
                            int borderOffset = (int) (data.screen.paddingRight * progress);

                            target.left = x + borderOffset;
                            target.top = y + borderOffset;
                            target.right = target.left
                                    + data.screen.paddingTop
                                    + (int) ((data.screen.iconWidth - data.screen.paddingTop) * pInv);
                            target.bottom = target.top
                                    + data.screen.paddingTop
                                    + (int) ((data.screen.iconHeight - data.screen.paddingTop) * pInv);

                            c.drawBitmap(item.iconBitmap,
                                    bmpBounds, target, p);
                        }
                    }
                    // A shrink keeps mode SHRINKING after it ends, so this block is reached again
                    // on later frames; nulling onDone keeps the callback to a single run.
                    if (progress == 1)
                    {
                        if (mode == GROWING)
                        {
                            if (onDone != null)
                            {
                                onDone.run();
                                onDone = null;
                            }
                            mode = GROWN;
                        } else if (mode == SHRINKING)
                        {
                            if (onDone != null)
                            {
                                onDone.run();
                                onDone = null;
                            }
                            // Removal flushes the current pressState with onUpdate, then detaches
                            // it and the item's translateAnim; otherwise a swap flushes it and
                            // installs nextListener in its place.
                            if (removeOnEnd)
                            {
                                if (item.pressState != null)
                                {
                                    item.pressState.onUpdate(data);
                                    item.pressState = null;
                                    item.translateAnim = null;
                                }
                            } else if (swapOnEnd)
                            {
                                item.pressState
                                        .onUpdate(data);
                                item.pressState = nextListener;
                            }
                        }
                    }
                    // While shrinking, the item's default icon is drawn over the animated layers
                    // each frame.
                    if (mode == SHRINKING)
                    {
                        item.drawIconDefault(data.screen,
                                data.layer, c, x, y, null);
                    }
                    break;
                default:
                    break;
            }
        }

        public final boolean isGrown()
        {
            return mode == GROWN;
        }

        @Override
        public final void onUpdate(DrawParams data)
        {
            if (nextListener != null)
            {
                nextListener.onUpdate(data);
            }
        }

        @Override
        public final void onBitmapsLoaded(List<Bitmap> icons)
        {
            // Unlike onUpdate, this and attach use nextListener without a null check, so they
            // require one to be set.
            nextListener.onBitmapsLoaded(icons);
        }

        @Override
        public final void attach(AppInfo item)
        {
            super.attach(item);
            // Binds the wrapped effect to the same item so it is ready when it takes over
            // pressState.
            nextListener.item = item;
        }
    }
