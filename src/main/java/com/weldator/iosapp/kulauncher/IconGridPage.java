/*
 * Holds one page of launcher icons as a Vector of AppInfo slots, where null marks an empty slot.
 * It draws them in the mode that onDraw picks from the mode field: a plain 3x3 grid with an
 * optional collapse or expand animation, jiggle drawing of items that carry a pressState, or a
 * timed move animation after icons are reordered. Two kinds of AsyncTask work off the main thread,
 * one rendering icons into pooled back-buffer bitmaps and one preloading icon bitmaps before
 * jiggle drawing. Each task sits in an AtomicReference, so at most one of each kind is pending,
 * and many methods that change the vector first call waitForAllAsyncDraw. init must run before any
 * drawing or hit test, because it supplies config, the pools and the gaps, shrink distances and
 * base offsets the animation reads. Static fields shared by every page (the collapsing and
 * expanding flags, the drag offset and the delay table) steer that animation, and startAnimation
 * creates the tween whose progress each frame reads.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.weldator.iosapp.kulauncher.customitem.ClockItem;
import com.weldator.iosapp.kulauncher.customitem.MemoryCleanItem;
import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.iosapp.kulauncher.customitem.WeatherItem;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class IconGridPage extends SpringBoardPage
{
	/**
	 * Walks the grid column by column and loads every icon bitmap that is still missing, so that
	 * jiggle drawing later finds them ready. It owns its DrawParams copy and releases it when the
	 * walk ends, when it sees cancellation, or in onCancelled if the copy is still held.
	 */
	private static final class JiggleBufferTask extends AsyncTask
	{
		private DrawParams drawer;
		private boolean forward;
		/**
		 * Set on each exit from doInBackground and in onCancelled; releaseJigglingBuffers polls it
		 * to stop retrying cancel once the pass is over.
		 */
		public boolean finished = false;
		/**
		 * Completion callback supplied by drawJiggleBufferInBackground; it is run once in
		 * onPostExecute and dropped in onCancelled, so a cancelled pass never triggers it.
		 */
		public Runnable onFinish;
		/**
		 * Weak, so a page that has been discarded can be collected while the task still runs;
		 * every use checks get() for null first.
		 */
		private WeakReference<IconGridPage> pageRef;

		public JiggleBufferTask(IconGridPage paramIconGridPage, DrawParams paramDrawParams, boolean paramBoolean)
		{
			this.pageRef = new WeakReference(paramIconGridPage);
			this.drawer = paramDrawParams;
			this.forward = paramBoolean;
		}

		@Override
		protected final Object doInBackground(Object[] paramArrayOfObject)
		{
			// The page may already be gone when the background thread starts; then the pass ends
			// at once without loading anything.
			IconGridPage localIconGridPage = this.pageRef.get();
			if (localIconGridPage == null)
			{
				this.finished = true;
				return null;
			}
			for (int i = 0; i < localIconGridPage.config.columns; i++)
			{
				// Columns are visited left to right or right to left depending on the direction
				int column = this.forward ? i : -1 + localIconGridPage.config.columns - i;
				for (int j = 0; j < localIconGridPage.config.rows; j++)
				{
					// Slot index is row * columns + column, so with 4 columns, row 2 column 1 is
					// slot 9; slots at or past icons.size() are skipped.
					int k = localIconGridPage.config.columns * j + column;
					if (k < localIconGridPage.icons.size())
					{
						// Cancellation is checked before each slot's load rather than once per
						// pass, so a cancel takes effect before the next bitmap load.
						if (isCancelled())
						{
							this.finished = true;
							this.drawer.release();
							this.drawer = null;
							return null;
						}
						AppInfo localAppInfo = localIconGridPage.icons.get(k);
						// Only missing bitmaps are loaded; the synchronous load runs here on the
						// background thread instead of inside a draw call.
						if ((localAppInfo != null) && (localAppInfo.iconBitmap == null))
							IconLoader.loadSync(localAppInfo);
					}
				}
			}
			this.drawer.release();
			this.drawer = null;
			this.finished = true;
			return null;
		}

		/**
		 * Clears the callback first so a cancelled pass never reports completion, frees the drawer
		 * if doInBackground had not, and clears the page's task slot so a new pass can be started.
		 */
		@Override
		protected final void onCancelled()
		{
			this.onFinish = null;
			if (this.drawer != null)
			{
				this.drawer.release();
				this.drawer = null;
			}
			this.finished = true;
			IconGridPage localIconGridPage = this.pageRef.get();
			if (localIconGridPage != null)
				localIconGridPage.jiggleTask.set(null);
		}

		@Override
		protected final void onPostExecute(Object paramObject)
		{
			// The callback runs on the main thread before the slot is cleared, so inside it
			// isDrawingJigglingBufferInBackground still returns true.
			if (this.onFinish != null)
			{
				this.onFinish.run();
				this.onFinish = null;
			}
			IconGridPage localIconGridPage = this.pageRef.get();
			if (localIconGridPage != null)
				localIconGridPage.jiggleTask.set(null);
		}
	}

	/**
	 * Runs drawBackBuffer off the main thread and clears the page's task slot when done, which
	 * lets drawBackBufferInBackground schedule the next pass.
	 */
	private static final class BackBufferTask extends AsyncTask<Object, Object, Object>
	{
		private WeakReference<IconGridPage> pageRef;

		public BackBufferTask(IconGridPage paramIconGridPage)
		{
			this.pageRef = new WeakReference(paramIconGridPage);
		}

		@Override
		protected final Object doInBackground(Object[] paramArrayOfObject)
		{
			IconGridPage localIconGridPage = this.pageRef.get();
			if (localIconGridPage != null)
			{
				try
				{
					// An OutOfMemoryError while drawing is swallowed, so the buffer stays as far
					// as it got and dirty keeps its value.
					localIconGridPage.drawBackBuffer();
				}
				catch (OutOfMemoryError localOutOfMemoryError)
				{
				}
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Object paramObject)
		{
			IconGridPage localIconGridPage = this.pageRef.get();
			if (localIconGridPage != null)
				localIconGridPage.backBufferTask.set(null);
		}
	}
	
	/**
	 * Fixed 3x3 shape used by the animated drawing, the jiggle drawing, the hit tests and
	 * delayTable; the back-buffer loops instead use config.columns and config.rows.
	 */
	private static int columnCount = 3;
    private static int rowCount = 3;
    
    /**
     * Drag offset stored by setDragOffset; during collapse and expand it is added to every base
     * offset, moving the whole small layout.
     */
    private static float offsetX = 0.0F;
    private static float offsetY = 0.0F;

    /**
     * Per-slot start delay on the 0..1 progress scale of the animation, one entry for each of the
     * nine cells, filled by setDragOffset.
     */
    private static float[] delayTable = new float[rowCount * columnCount];

    /**
     * Static and so shared by every page; drawAnimatedIcons tests collapsing first, so collapsing
     * wins if both are set.
     */
    public static boolean collapsing = false;
    public static boolean expanding = false;
    /**
     * Length of each cell's own movement on the progress scale; the largest delay in delayTable is
     * 0.42, and 0.42 + 0.58 reaches exactly 1.0, so the last cell finishes when the tween ends.
     */
    private static final float DURATION = 0.58F;
    /**
     * Vertical gap between rows, chosen by getVerticalGap during init.
     */
    private int verticalGap;
    /**
     * Full shrink distances of the small layout, computed in init; the currentShrink fields hold
     * the values interpolated for the current frame.
     */
    private int shrinkWidth;
    private int shrinkHeight;
    private int shrinkOffsetX;
    private int shrinkOffsetY;
    private int currentShrinkX;
    private int currentShrinkY;
    private int currentShrinkOffsetX;
    private int currentShrinkOffsetY;
    /**
     * Width of one icon in the small layout, taken from config.paddingTop in init.
     */
    private float iconScale;

    public IconGridPage(Context context) {
        super(context);
    }

    /**
     * Each delay is 0.06 × (1 + column distance + 2 × row distance) from the slot that starts
     * first: slot 8 for type 0, slot 6 for type 1, slot 2 for type 2 and slot 0 for any other
     * type. For type 0, slot 4 is one column and one row away, so 0.06 × 4 = 0.24.
     */
    public static void setDragOffset(float x, float y, int type) {
        offsetX = x;
        offsetY = y;
        if (type == 0) {
            delayTable[0] = 0.42f;
            delayTable[1] = 0.35999998f;
            delayTable[2] = 0.29999998f;
            delayTable[3] = 0.29999998f;
            delayTable[4] = 0.24f;
            delayTable[5] = 0.17999999f;
            delayTable[6] = 0.17999999f;
            delayTable[7] = 0.12f;
            delayTable[8] = 0.06f;
        } else if (type == 1){
            delayTable[0] = 0.29999998f;
            delayTable[1] = 0.35999998f;
            delayTable[2] = 0.42f;
            delayTable[3] = 0.17999999f;
            delayTable[4] = 0.24f;
            delayTable[5] = 0.29999998f;
            delayTable[6] = 0.06f;
            delayTable[7] = 0.12f;
            delayTable[8] = 0.17999999f;
        } else if (type == 2) {
            delayTable[0] = 0.17999999f;
            delayTable[1] = 0.12f;
            delayTable[2] = 0.06f;
            delayTable[3] = 0.29999998f;
            delayTable[4] = 0.24f;
            delayTable[5] = 0.17999999f;
            delayTable[6] = 0.42f;
            delayTable[7] = 0.35999998f;
            delayTable[8] = 0.29999998f;
        } else {
            delayTable[0] = 0.06f;
            delayTable[1] = 0.12f;
            delayTable[2] = 0.17999999f;
            delayTable[3] = 0.17999999f;
            delayTable[4] = 0.24f;
            delayTable[5] = 0.29999998f;
            delayTable[6] = 0.29999998f;
            delayTable[7] = 0.35999998f;
            delayTable[8] = 0.42f;
        }
    }

    
    /**
     * Supplies the portrait back buffer and the per-icon landscape bitmaps; they are returned
     * through release and releaseList.
     */
    private BitmapPool bitmapPool;
    ScreenLayout config;
    /**
     * Set when the icon set or order changes; the back-buffer drawers redraw while it is set and
     * clear it only after a complete pass.
     */
    private boolean dirty = true;
    private DrawParams jiggleDrawer;
    private BitmapPool jigglePool;
    private WidgetResourceCache paintFactory;
    private boolean grayscale;
    private IconLoader iconLoader;
    private int shadowAlpha = -255;
    /**
     * Single portrait back buffer with its canvas; releaseBackBuffer drops both together, so the
     * canvas never outlives its bitmap.
     */
    private Bitmap backBuffer;
    private Canvas backCanvas;
    /**
     * 255 means fully opaque; drawNormal applies this alpha to the paint it uses for the dimmed
     * selected icon.
     */
    private int opacity = 255;
    /**
     * Indexed by slot; null entries are empty slots, which ensureNull, getIndexNull, trim and
     * removeNull rely on. Initial capacity is nine.
     */
    private Vector<AppInfo> icons = new Vector<>(columnCount * rowCount);
    /**
     * Filled through compareAndSet(null, task) and cleared by the task's onPostExecute or by a
     * waiter, so a second task of the same kind is not started while one is pending.
     */
    private AtomicReference<BackBufferTask> backBufferTask = new AtomicReference();
    /**
     * Raised by releaseBackBuffer while it waits, so a running back-buffer draw stops at its next
     * check.
     */
    private boolean backBufferAbort = false;
    private AtomicReference<JiggleBufferTask> jiggleTask = new AtomicReference();
    /**
     * -1 means nothing is selected; selectedPoint holds the grid origin of the selected slot from
     * getIconLocation.
     */
    private int selectedIndex = -1;
    private Point selectedPoint;
    public int shadowType = 1;
    /**
     * onDraw acts on 0 (normal), 3 (all icons jiggle), 4 (move animation) and 5 (one icon jiggles
     * over the animated grid); setBlank's 1 draws nothing.
     */
    private int mode = 0;
    /**
     * Soft, so the title paint can be reclaimed under memory pressure; getPaintText rebuilds it on
     * demand.
     */
    private SoftReference<Paint> textPaintRef;
    private Home.ReorderCallback callback;
    
    /**
     * Overshoot with tension 2.3, applied only while collapsing; expansion progress stays linear.
     */
    private Interpolator interpolator = new OvershootInterpolator(2.3F);
    
    /**
     * Computed in init from folderWidth and used by the 3x3 geometry, while the back-buffer and
     * move-animation loops use config.iconGapX.
     */
    private int iconGapX = 0;
    
    /**
     * Created by startAnimation; getAnimationProgress reports 1.0 while it is null or no longer
     * advancing.
     */
    FloatTween animator;

    @Override
    public final void setShadowType(int paramInt)
    {
        this.shadowType = paramInt;
    }

    /**
     * An index equal to size() appends and a smaller one replaces; a larger index makes Vector.set
     * throw.
     */
    private void placeIcon(int index, AppInfo item)
    {
        waitForAllAsyncDraw();
        if (this.icons.size() == index)
            this.icons.add(item);
        else
            this.icons.set(index, item);
    }

    private void appendIcon(AppInfo item)
    {
        waitForAllAsyncDraw();
        this.icons.add(item);
    }

    /**
     * Shifts the icon at index and all after it up by one slot, then marks the page for a full
     * redraw.
     */
    private void insertIconAt(int index, AppInfo item)
    {
        waitForAllAsyncDraw();
        synchronized(this.icons) {
            this.icons.insertElementAt(item, index);
        }
        this.dirty = true;
        invalidate();
    }

    /**
     * Copies the icon from slot parama into slot parambc, both clamped to the last index; the
     * source slot keeps its reference, and pushIcons overwrites it later. With 5 icons a target of
     * 7 becomes 4. When animated, the icon glides from its source cell to its target cell over 100
     * ms after a delay of param ms.
     */
    private void animateIconMove(int parama, int parambc, long param, boolean flag)
    {
        int i = Math.min(parambc, -1 + getCount());
        int j = Math.min(parama, -1 + getCount());
        Point localPoint2 = getIconLocation(i);
        Point localPoint1 = getIconLocation(j);
        AppInfo localAppInfo = this.icons.get(j);
        // Only animated when requested, the target is below ScreenLayout.pageCapacity and the slot
        // holds an icon. Otherwise the move is instant.
        if (flag & i < ScreenLayout.pageCapacity && localAppInfo != null)
        {
            // The animation uses absolute positions from getIconLocation, so the drawing code
            // reads the icon's on-screen position straight from the mapped origin.
            localAppInfo.translateAnim = new TranslateAnimation(localPoint1.x, localPoint2.x, localPoint1.y, localPoint2.y);
            localAppInfo.translateAnim.initialize(this.config.getPageWidth(), this.config.textHeight, getWidth(), getHeight());
            // Fill before and after hold the icon at its source during the start delay and at its
            // target after the end, until drawing finds the animation finished and drops it.
            localAppInfo.translateAnim.setFillAfter(true);
            localAppInfo.translateAnim.setFillBefore(true);
            localAppInfo.translateAnim.setStartOffset(param);
            localAppInfo.translateAnim.setDuration(100L);
            localAppInfo.translateAnim.startNow();
        }
        this.icons.set(i, localAppInfo);
    }

    /**
     * Portrait draws all icons into one pooled bitmap, only when it is missing, recycled or dirty.
     * If the pool is empty, the callback is asked to free other pages' buffers and the pool is
     * tried once more, and the pass gives up quietly if that fails too. Landscape hands off to
     * drawBackBuffer2.
     */
    private void drawBackBuffer()
    {
        if (this.config.isLandscapeFlag)
        {
            drawBackBuffer2();
        }
        else if (this.backBuffer == null || this.backBuffer.isRecycled() || this.dirty)
        {
            if (this.backBuffer == null)
            {
                this.backBuffer = this.bitmapPool.obtain();
                if (this.backBuffer == null)
                {
                    this.callback.releaseOtherBuffers(this);
                    this.backBuffer = this.bitmapPool.obtain();
                    if (this.backBuffer == null)
                        return;
                }
            }
            Canvas bbc = this.backCanvas;
            if (bbc == null)
            {
                bbc = new Canvas(this.backBuffer);
                this.backCanvas = bbc;
            }
            // Color 0 with SRC mode clears every pixel to transparent, so icons removed since the
            // last pass do not remain in the buffer.
            bbc.drawColor(0, PorterDuff.Mode.SRC);
            if (this.icons != null && !this.backBufferAbort)
            {
                int rowGap = this.verticalGap;
                int gapX = this.config.iconGapX;
                int iconWidth = this.config.iconWidth;
                int textHeight = this.config.textHeight;
                Paint paint = getPaintText();
                // Rows start at labelGap and advance by textHeight + verticalGap; columns start at
                // folderWidth2 and advance by iconWidth + config.iconGapX. With iconWidth 60 and
                // gap 20, column 2 starts at folderWidth2 + 160.
                int top = this.config.labelGap;
                for (int row = 0; row < this.config.rows; row++)
                {
                    int nextTop = top + textHeight;
                    int left = this.config.folderWidth2;
                    for (int column = 0; column < this.config.columns; column++)
                    {
                        int index = this.config.columns * row + column;
                        // Slot indices only grow, so once a row runs past the last icon every
                        // later slot does too, and the later rows draw nothing.
                        if (index >= this.icons.size())
                            break;
                        AppInfo item = this.icons.get(index);
                        if (item != null)
                        {
                            if (item.iconBitmap == null)
                                IconLoader.loadSync(item);
                            item.drawAnimated(this.config, this.paintFactory, paint, bbc, left, top, null, this.shadowType);
                        }
                        left += iconWidth + gapX;
                    }
                    top = nextTop + rowGap;
                }
                // Cleared only when the loop ran; if the abort flag was up on entry, dirty stays
                // set so a later pass redraws.
                this.dirty = false;
            }
        }
    }

    /**
     * Landscape keeps one pooled bitmap per icon in scaledIcon, each drawn at the same
     * folderWidth2/labelGap origin by retargeting the shared canvas with setBitmap. The abort flag
     * is checked before each icon, and an early return leaves dirty set so a later pass finishes
     * the rest.
     */
    private void drawBackBuffer2()
    {
        int offsetY = this.config.labelGap;
        int offsetX = this.config.folderWidth2;
        Paint paint = getPaintText();
        Canvas bbc = this.backCanvas;
        if (bbc == null)
            bbc = this.backCanvas = new Canvas();
        for (int i = 0; i<this.icons.size(); ++i) {
            if (backBufferAbort)
                return;
            AppInfo item = icons.get(i);
            if (item != null) {
                if (item.iconBitmap == null) {
                    IconLoader.loadSync(item);
                }
                Bitmap bmp = item.scaledIcon;
                // An icon with an existing bitmap is redrawn only while dirty; a missing bitmap is
                // always filled.
                if (bmp == null || dirty) {
                    if (bmp == null) {
                        bmp = bitmapPool.obtain();
                        if (bmp == null) { //memory low, wait for others to clear things up
                            callback.releaseOtherBuffers(this);
                            bmp = bitmapPool.obtain();
                            if (bmp == null)
                                return;
                        }
                    }
                    item.scaledIcon = bmp;
                    bbc.setBitmap(bmp);
                    bbc.drawColor(0, PorterDuff.Mode.SRC);
                    item.drawAnimated(config, paintFactory, paint, this.backCanvas, offsetX, offsetY, null, shadowType);
                }
            }
        }
        // Reached only when every icon was handled, so the cached bitmaps match the icon list.
        this.dirty = false;
    }
    
    /**
     * Draws the 3x3 grid straight onto the view canvas. While collapsing or expanding, each cell
     * moves between its spot in the small layout (base offset plus drag offset, at small size) and
     * its grid cell, starting at its own delay. Otherwise icons are drawn in their cells. The view
     * is invalidated every frame until the animation has finished.
     */
    private void drawAnimatedIcons(Canvas canvas) {
        Paint p = getPaintText();
        int ytrans = config.labelHeight + verticalGap;
        
        // Calls setAllIconsPresist(true) before the loop and setAllIconsPresist(false) after it,
        // so the two calls always come as a pair around the drawing.
        this.setAllIconsPresist(true);
        
        float proccess = 0.0f;
        
        if (collapsing) {
            proccess = this.getAnimationProgress();
            
            // Collapsing runs the shrink values from full down to 0 as progress goes from 0 to 1;
            // shrinkWidth 40 at progress 0.25 gives 30.
            currentShrinkX = (int)Math.max(0, shrinkWidth * (1 - proccess));
            currentShrinkY = (int)Math.max(0, shrinkHeight * (1 - proccess));
            currentShrinkOffsetX = (int)Math.max(0, shrinkOffsetX * (1 - proccess));
            currentShrinkOffsetY = (int)Math.max(0, shrinkOffsetY * (1 - proccess));
            // Equals min(0, -255 × (0.9 − progress)): about -229 at progress 0 and 0 from progress
            // 0.9 on.
            shadowAlpha = (int)Math.min(0, -255 * (1 - proccess - 0.1f));

            if (currentShrinkX > 0 || currentShrinkY > 0 || currentShrinkOffsetX > 0 || currentShrinkOffsetY > 0 || shadowAlpha < 0 || proccess < 1.0f) {
                invalidate();
            }
        } else if (expanding) {
            proccess = this.getAnimationProgress();
            // Expanding runs the shrink values up toward full; shrinkWidth 40 at progress 0.25
            // gives 10.
            currentShrinkX = (int)Math.min(shrinkWidth, shrinkWidth * proccess);
            currentShrinkY = (int)Math.min(shrinkHeight, shrinkHeight * proccess);
            currentShrinkOffsetX = (int)Math.min(shrinkOffsetX, shrinkOffsetX * proccess);
            currentShrinkOffsetY = (int)Math.min(shrinkOffsetY, shrinkOffsetY * proccess);
            // Equals max(-255, -255 × (progress + 0.1)): -25 at progress 0 and -255 from progress
            // 0.9 on.
            shadowAlpha = (int)Math.max(-255, -255 * (proccess + 0.1f));
            if (currentShrinkX < shrinkWidth || currentShrinkY < shrinkHeight || currentShrinkOffsetX < shrinkOffsetX || currentShrinkOffsetY < shrinkOffsetY || shadowAlpha > -255 || proccess < 1.0f) {
                invalidate();
            }
        } else {
            // Outside both animations every offset is zero and progress counts as complete.
            currentShrinkX = 0;
            currentShrinkY = 0;
            currentShrinkOffsetX = 0;
            currentShrinkOffsetY = 0;
            shadowAlpha = 0;
            proccess = 1.0f;
        }
        
        // Per-row and per-column shift values are used by the plain draw and the clock bounds;
        // outside an animation they are zero, so icons sit exactly in their cells.
        for (int i = 0; i < rowCount; i++) {
            int yOffset = 0;
            if (i == 0) {
                yOffset = currentShrinkY;
            } else if (i == 1) {
                yOffset = currentShrinkOffsetX;
            } else if (i == 2) {
                yOffset = currentShrinkOffsetY;
            }
            int cellX = config.dockHeight;
            for (int j = 0; j < columnCount; j++) {
                int itemOffset = i * columnCount + j;
                if (itemOffset < icons.size()) {
                    AppInfo item = icons.get(itemOffset);
                    // In jiggle mode, icons that have a pressState are skipped here, because
                    // drawJiggleIcons draws them in the same frame in mode 5.
                    if (item != null && (!Home.jiggleMode || item.pressState == null)) {
                        if (item.iconBitmap == null)
                        {
                            IconLoader.loadSync(item);
                        }
                        
                        int xOffset = 0;
                        
                        if (j == 0) {
                            xOffset = currentShrinkX;
                        } else if (j == 2) {
                            xOffset = -currentShrinkX;
                        }
                        
                        // Cell origin moved back by the cell padding, except for the three custom
                        // item types, which are drawn from the unpadded origin.
                        int x = cellX - config.cellPaddingX;
                        int y = ytrans - config.cellPaddingY;
                        if (item instanceof MemoryCleanItem || item instanceof WeatherItem || item instanceof RecommendItem) {
                            y = ytrans;
                            x = cellX;
                        }
                        if (collapsing) {
                            float time = delayTable[i * columnCount + j];
                            float cellProgress = 0;
                            // A cell waits until progress reaches its delay and then moves for
                            // DURATION. With delay 0.24 and progress 0.53, f = (0.53 − 0.24) /
                            // 0.58 = 0.5, which is then passed through the overshoot curve.
                            if (proccess < time) {
                                cellProgress = 0.0f;
                            } else if (proccess - time >= DURATION) {
                                cellProgress = 1.0f;
                            } else {
                                float f = (proccess - time) / DURATION;
                                cellProgress = this.interpolator.getInterpolation(f);
                            }
                            // The icon moves from its spot in the small 3x3 layout, shifted by the
                            // drag offset, toward its grid cell. cellProgress = 0 is the small
                            // layout and cellProgress = 1 is the grid.
                            float left = (baseOffsets[(i * columnCount + j) * 2] + offsetX) * (1 - cellProgress) + x * cellProgress;
                            float top = (baseOffsets[(i * columnCount + j) * 2 + 1] + offsetY) * (1 - cellProgress) + y * cellProgress;
                            // Full bitmap width scaled so that its width less both paddings and
                            // both icon offsets equals iconScale; itemH keeps the bitmap's aspect
                            // ratio.
                            float increaseX = iconScale * item.iconBitmap.getWidth() / (item.iconBitmap.getWidth() - config.cellPaddingX - AppInfo.iconOffset - config.cellPaddingX - AppInfo.iconOffset);
                            float itemW = item.iconBitmap.getWidth() * cellProgress + (1 - cellProgress) * increaseX;
                            float itemH = item.iconBitmap.getHeight() * itemW / item.iconBitmap.getWidth();
                            RectF paintRect = new RectF(left, top, left + itemW, top + itemH);
                            // The last argument is true once the cell has gone more than 80% of
                            // the way to the grid.
                            item.drawInRect(config, paintFactory, p, canvas, paintRect, shadowType, (cellProgress > 0.8f));
                        } else if (expanding) {
                            // Expansion reads the delay table mirrored, so slot 0 uses entry 8 and
                            // the order is reversed; here cellProgress 0 is the grid and 1 is the
                            // small layout.
                            int index = 8 - (i * columnCount + j);
                            float time = delayTable[index];
                            float cellProgress = 0;
                            if (proccess < time) {
                                cellProgress = 0.0f;
                            } else if (proccess - time >= DURATION) {
                                cellProgress = 1.0f;
                            } else {
                                // Linear, with no overshoot, unlike the collapse branch.
                                cellProgress = (proccess - time) / DURATION;
                            }
                            float left = (baseOffsets[(i * columnCount + j) * 2] + offsetX) * cellProgress + x * (1- cellProgress);
                            float top = (baseOffsets[(i * columnCount + j) * 2 + 1] + offsetY) * cellProgress + y * (1- cellProgress);
                            float increaseX = iconScale * item.iconBitmap.getWidth() / (item.iconBitmap.getWidth() - config.cellPaddingX - AppInfo.iconOffset - config.cellPaddingX - AppInfo.iconOffset);
                            float itemW = item.iconBitmap.getWidth() * (1 - cellProgress) + cellProgress * increaseX;
                            float itemH = item.iconBitmap.getHeight() * itemW / item.iconBitmap.getWidth();

                            RectF paintRect = new RectF(left, top, left + itemW, top + itemH);
                            // The last argument is true while the cell is still within 20% of its
                            // grid position.
                            item.drawInRect(config, paintFactory, p, canvas, paintRect, shadowType, (cellProgress < 0.2f));
                        } else {
                            item.drawAnimated(config, paintFactory, p, canvas, cellX + xOffset, ytrans + yOffset, null, shadowType);
                        }
                        
                        if (item instanceof ClockItem) {
                            // The clock's cell bounds are reported each frame it is drawn,
                            // including during the animation.
                            callback.setClockBounds(this, config.getCellBounds(cellX + xOffset, ytrans + yOffset));
                        }
                    }
                }
                // Columns advance by config.iconWidth + iconGapX, the same pitch as
                // getIconLocation and the hit tests.
                cellX += config.iconWidth + iconGapX;
            }
            ytrans += verticalGap + config.textHeight;
        }
        
        this.setAllIconsPresist(false);
    }

    /**
     * Returns the cached title paint, or builds a new one from paintFactory when the soft
     * reference was never set or has been cleared.
     */
    private Paint getPaintText()
    {
        Paint paint;
        if (this.textPaintRef == null)
            paint = null;
        else
            paint = this.textPaintRef.get();
        if (paint == null)
        {
            paint = this.paintFactory.createTitlePaint();
            this.textPaintRef = new SoftReference(paint);
        }
        return paint;
    }

    /**
     * The next getPaintText call builds a fresh paint.
     */
    @Override
    public final void resetTextPaint()
    {
        this.textPaintRef = null;
    }

    @Override
    public final void addIcon(AppInfo app)
    {
        appendIcon(app);
    }

    @Override
    public final void addNonFolderIcon(AppInfo item)
    {
        appendIcon(item);
    }

    /**
     * Only the previously selected cell is invalidated, not the whole view.
     */
    @Override
    public final void deselect()
    {
        if (this.selectedIndex >= 0)
        {
            this.selectedIndex = -1;
            int translateTop = getTranslateTop();
            Point p = this.selectedPoint;
            invalidate(this.config.getCellBounds(p.x, p.y + translateTop));
        }
    }

    @Override
    public final void destroy()
    {
        destroy(true);
    }

    /**
     * Stops and frees both kinds of background work before touching icons. Each slot is nulled
     * before the vector is emptied, and throwAwayBitmaps decides whether each item's own bitmaps
     * are cleared too.
     */
    @Override
    public final void destroy(boolean throwAwayBitmaps)
    {
        releaseJigglingBuffers();
        releaseBackBuffer();
        for (int i = 0; i < this.icons.size(); i++)
        {
            AppInfo item = this.icons.get(i);
            if ((item != null) && (throwAwayBitmaps))
                item.clearBitmaps();
            this.icons.set(i, null);
        }
        this.icons.clear();
    }

    @Override
    public final void dirty()
    {
        this.dirty = true;
        invalidate();
    }

    /**
     * Does nothing while a back-buffer task is pending. If the page is not dirty, a task starts
     * only when the portrait buffer is missing or, in landscape, some icon lacks its scaled
     * bitmap.
     */
    @Override
    public final void drawBackBufferInBackground()
    {
        if (this.backBufferTask.get() != null)
            return;
        if (!this.dirty)
        {
            boolean needsDraw = this.backBuffer == null;
            if (this.config.isLandscapeFlag)
            {
                for (AppInfo item : this.icons)
                {
                    if (item != null && item.scaledIcon == null)
                    {
                        needsDraw = true;
                        break;
                    }
                }
            }
            if (!needsDraw)
                return;
        }
        BackBufferTask task = new BackBufferTask(this);
        // compareAndSet keeps two callers racing here from both starting a task; the loser's task
        // is simply never executed.
        if (this.backBufferTask.compareAndSet(null, task))
            task.execute();
    }

    /**
     * Starts at most one preload pass, with its own DrawParams built from jiggleDrawer and the
     * current text paint. If a pass is already pending, completionTrigger is neither stored nor
     * run.
     */
    @Override
    public final void drawJiggleBufferInBackground(boolean forward, Runnable completionTrigger)
    {
        if (this.jiggleTask.get() == null)
        {
            JiggleBufferTask task = new JiggleBufferTask(this, new DrawParams(this.jiggleDrawer, getPaintText()), forward);
            if (this.jiggleTask.compareAndSet(null, task))
            {
                task.onFinish = completionTrigger;
                task.execute(new Void[0]);
            }
        }
    }

    /**
     * Draws only icons that have a pressState, in the fixed 3x3 layout and shifted by any running
     * move animation. The selected slot is drawn instead dimmed and with its clear icon.
     */
    @Override
    public final void drawJiggleIcons(Canvas canvas)
    {
        if (this.icons != null)
        {
            Rect clip = canvas.getClipBounds();
            int i = this.config.labelHeight + this.verticalGap;
            for (int j = 0; j < rowCount; j++)
            {
                int folderWidth2 = i + this.config.textHeight;
                int k = this.config.dockHeight;
                for (int l = 0; l < columnCount; l++)
                {
                    int i1 = l + j * columnCount;
                    // A null clip or the end of the icon list ends the row.
                    if (i1 >= this.icons.size() || clip == null)
                        break;
                    int offsetItemWidth = k - config.cellHeightExtra;
                    int titleOffsetY = k - config.titleHeight;
                    int i2 = config.getPageWidth();
                    // A cell is drawn when its right reach passes the clip's left edge or its left
                    // edge lies before the clip's right edge.
                    if (i2 + titleOffsetY > clip.left || offsetItemWidth < clip.right)
                    {
                        AppInfo item = icons.get(i1);
                        if (item != null) {
                            if (item.iconBitmap == null) {
                                IconLoader.loadSync(item);
                            }
                            if (item.pressState != null) {
                                int itemX = k;
                                int itemY = i;
                                if (item.translateAnim != null) {
                                    Transformation tf = new Transformation();
                                    // getTransformation returns false once the animation has
                                    // ended; the animation is then dropped and the icon is drawn
                                    // in its own cell.
                                    if (!item.translateAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), tf)) {
                                        item.translateAnim = null;
                                    } else {
                                        float[] matrix = new float[2];
                                        matrix[0] = 0.0f;
                                        matrix[1] = 0.0f;
                                        // Mapping the origin through the matrix yields the
                                        // translation, which here is the icon's absolute position,
                                        // because the animation was built from absolute cell
                                        // positions.
                                        tf.getMatrix().mapPoints(matrix);
                                        itemX = (int)matrix[0];
                                        itemY = (int)matrix[1];
                                    }
                                }
                                if (i1 != selectedIndex) {
                                    // Hidden while a preload pass is still pending, so bitmaps are
                                    // not drawn half loaded.
                                    jiggleDrawer.visible = this.jiggleTask.get() == null;
                                    if (item instanceof ClockItem) {
                                        this.callback.registerClockEffect(item.pressState);
                                    }
                                    item.pressState.draw(jiggleDrawer, canvas, itemX, itemY);
                                } else {
                                    Paint p = new Paint();
                                    p.setColorFilter(this.paintFactory.getDimFilter());
                                    item.drawAnimated(this.config, this.paintFactory, getPaintText(), canvas, itemX - this.config.cellPaddingX, itemY, p, 1);
                                    item.drawClearIcon(this.jiggleDrawer, canvas, itemX - this.config.cellPaddingX, itemY);
                                }
                            }
                        }
                    }
                    k += config.iconWidth + this.iconGapX;
                }
                i = folderWidth2 + this.verticalGap;
            }
        }
    }

    /**
     * Waits up to 2 s for a pending back-buffer task and clears its slot even if it timed out,
     * then draws the live grid with drawAnimatedIcons. The opacity paint built here is used only
     * for the dimmed selected icon drawn on top.
     */
    @Override
    public final void drawNormal(Canvas canvas)
    {
        BackBufferTask task = this.backBufferTask.get();
        if (task != null)
        {
            try
            {
                task.get(2000L, TimeUnit.MILLISECONDS);
            }
            catch (Exception localException)
            {
            }
            this.backBufferTask.set(null);
        }
        Paint localPaint;
        if (this.opacity == 255)
        {
            localPaint = new Paint();
        }
        else
        {
            localPaint = new Paint();
            localPaint.setAlpha(this.opacity);
        }
        if (this.grayscale)
        {
            ColorMatrix localColorMatrix = new ColorMatrix();
            localColorMatrix.setSaturation(0.0F);
            localPaint.setColorFilter(new ColorMatrixColorFilter(localColorMatrix));
        }
        drawAnimatedIcons(canvas);
        if (!this.grayscale && this.selectedIndex >= 0)
        {
            AppInfo localAppInfo2 = this.icons.get(this.selectedIndex);
            if (localAppInfo2 != null)
            {
                localPaint.setColorFilter(this.paintFactory.getDimFilter());
                localAppInfo2.drawIconDefault(this.config, this.paintFactory, canvas, this.selectedPoint.x, this.selectedPoint.y, localPaint);
            }
        }
    }

    /**
     * Move-animation mode: icons are drawn at positions given by their running translate
     * animations. i stays 1 unless some animation is still running, and then the page returns to
     * mode 0. Landscape draws each icon's cached bitmap, moved back by the folderWidth2/labelGap
     * origin drawBackBuffer2 used.
     */
    @Override
    public final void drawNormalAnimate(Canvas canvas)
    {
        int i = 1;
        if (icons != null)
        {
            // Refreshes the per-icon bitmaps first, so scaledIcon is current before it is drawn.
            if (this.config.isLandscapeFlag)
                drawBackBuffer2();
            Rect clip = canvas.getClipBounds();
            int j = this.verticalGap + this.config.offsetY;
            Paint paint = getPaintText();
            for (int k = 0; k < this.config.rows; k++)
            {
                int m = j + this.config.textHeight;
                int n = this.config.offsetX;
                int i2 = n + this.config.iconGapX;
                for (int i3 = 0; i3 < this.config.columns; i3++)
                {
                    int i4 = i3 + k * this.config.columns;
                    if (i4 >= icons.size() || clip == null)
                        break;
                    int i5 = config.getPageWidth();
                    int i7 = i2 - config.titleHeight - config.cellPaddingX;
                    int i6 = i5 + (i2 - config.titleHeight);
                    if (i6 > clip.left) {
                        if (i7 < clip.right) {
                            AppInfo localAppInfo = this.icons.get(i4);
                            if (localAppInfo != null) {
                                int itemX = i2;
                                int itemY = j;
                                if (localAppInfo.translateAnim != null) {
                                    Transformation tf = new Transformation();
                                    if (!localAppInfo.translateAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), tf)) {
                                        localAppInfo.translateAnim = null;
                                    } else {
                                        float[] matrix = new float[2];
                                        matrix[0] = 0.0f;
                                        matrix[1] = 0.0f;
                                        tf.getMatrix().mapPoints(matrix);
                                        itemX = (int)matrix[0];
                                        itemY = (int)matrix[1];
                                        i = 0;
                                    }
                                }
                                if (config.isLandscapeFlag) {
                                    int xOffset = itemX - config.folderWidth2;
                                    int yOffset = itemY - config.labelGap;
                                    if (localAppInfo.scaledIcon != null)
                                        canvas.drawBitmap(localAppInfo.scaledIcon, xOffset, yOffset, null);
                                } else {
                                    localAppInfo.drawAnimated(config, paintFactory, paint, canvas, itemX, itemY, null, 1);
                                }
                            }
                        }
                    }
                    i2 += config.iconWidth + config.iconGapX;

                }
                j = m + this.verticalGap;
            }
            // Leave the animating mode once no icon is moving any more
            if (i != 0)
                mode = 0;
            // Called on every frame, so even after mode returns to 0 one more frame is drawn in
            // normal mode.
            invalidate();
        }
    }

    /**
     * Returns the first empty slot, appending one if there is none: [a, null, b] gives 1, and [a,
     * b] becomes [a, b, null] and gives 2.
     */
    @Override
    public final int ensureNull()
    {
        int i = getIndexNull();
        if (i < 0)
        {
            this.icons.add(null);
            i = -1 + this.icons.size();
        }
        return i;
    }

    /**
     * Matches the unreadCount field against id; localAppInfo is reset to null on each turn, so
     * running out of items returns null.
     */
    @Override
    public final AppInfo findApplication(int id)
    {
        Iterator localIterator = this.icons.iterator();
        AppInfo localAppInfo;
        while (true)
        {
            boolean bool = localIterator.hasNext();
            localAppInfo = null;
            if (bool)
            {
                localAppInfo = (AppInfo)localIterator.next();
                if ((localAppInfo == null) || (localAppInfo.unreadCount != id))
                    continue;
            }
            return localAppInfo;
        }
    }

    /**
     * classname must not be null, because equals is called on it.
     */
    @Override
    public final AppInfo findApplication(String classname)
    {
        Iterator localIterator = this.icons.iterator();
        AppInfo localAppInfo;
        while (true)
        {
            if (localIterator.hasNext())
            {
                localAppInfo = (AppInfo)localIterator.next();
                if ((localAppInfo != null) && (classname.equals(localAppInfo.getClassName())))
                    break;
                continue;
            }
            localAppInfo = null;
            break;
        }
        return localAppInfo;
    }

    /**
     * Returns the stored instance that equals info, not info itself.
     */
    @Override
    public final AppInfo findApplication(AppInfo info)
    {
        AppInfo localAppInfo = null;
        Iterator localIterator = this.icons.iterator();
        while (localIterator.hasNext())
        {
            localAppInfo = (AppInfo)localIterator.next();
            if ((localAppInfo != null) && (localAppInfo.equals(info)))
                return localAppInfo;
        }
        return null;
    }

    /**
     * Synchronized on the page, while other methods rely on the Vector's own lock.
     */
    @Override
    public final synchronized int getCount()
    {
        return this.icons.size();
    }

    /**
     * Subtracts the grid origin, uses the remainder by the cell pitch to reject gaps, and divides
     * to get column and row. With iconWidth 60, iconGapX 20 and x offset 170: the pitch is 80, 170
     * % 80 = 10 < 60, so column 2. Returns -1 in mode 4, outside the grid, in a gap or beyond the
     * 3x3 cells; the index is not checked against icons.size().
     */
    @Override
    public final int getHitTestResult(int x, int y)
    {
        int i = -1;
        int j = this.config.iconWidth;
        int k = this.config.iconHeight;
        int l = this.verticalGap;
        int i1 = x - this.config.dockHeight;
        int i2 = y - this.verticalGap - this.config.labelHeight;
        if ((this.mode != 4) && (x >= this.config.dockHeight) && (y >= this.verticalGap + this.config.labelHeight))
        {
            int i3 = i1 % (j + this.iconGapX);
            int i4 = i2 % (l + this.config.textHeight);
            if ((i3 < j) && (i4 < k))
            {
                int i5 = i1 / (j + this.iconGapX);
                int i6 = i2 / (l + this.config.textHeight);
                if ((i5 < columnCount) && (i6 < rowCount))
                    i = i5 + i6 * columnCount;
            }
        }
        return i;
    }

    /**
     * Finds the slot and the zone within it for a drop: 0 is the left edge, 3 the right edge, 1
     * over the icon and 2 below it. The column is clamped to 2 but the row is not, and a y above
     * the grid counts as row 0. Returns -1 past the last icon.
     */
    @Override
    public final int getHitTestResult2(int x, int y)
    {
        int row = 0;
        int iconWidth = this.config.iconWidth;
        int startX = this.config.dockHeight + this.iconGapX / 2;
        int zone;
        int column;
        if (x < startX) {
            zone = 0;
            column = 0;
        } else {
            int dx = x - startX;
            int cellWidth = iconWidth + this.iconGapX;
            column = Math.min(dx / cellWidth, -1 + columnCount);
            int offsetInCell = dx % cellWidth;
            // With iconWidth 60 and iconGapX 20, edge is 25 and the cell is 80 wide: offset 10
            // gives zone 0, 40 gives zone 1 and 60 gives zone 3, since 60 ≥ 55.
            int edge = iconWidth / 4 + this.iconGapX / 2;
            if (offsetInCell < edge) {
                zone = 0;
            } else if (offsetInCell >= cellWidth - edge) {
                zone = 3;
            } else {
                zone = 1;
            }
        }
        int gap = this.verticalGap;
        int startY = getTranslateTop() + this.config.labelHeight + gap;
        if (y >= startY) {
            int dy = y - startY;
            int cellHeight = gap + this.config.textHeight;
            row = dy / cellHeight;
            // Zone 2 is only possible in the middle band, when the point lies below the icon
            // height of its row.
            if (zone == 1 && dy % cellHeight >= this.config.iconHeight) {
                zone = 2;
            }
        }
        int itemIndex = row * columnCount + column;
        // The upper 16 bits carry the zone inside the cell, the lower bits the icon index
        return (itemIndex >= icons.size()) ? -1 : (zone << 16) | itemIndex;
    }

    @Override
    public final AppInfo getIcon(int index)
    {
        return this.icons.get(index);
    }

    /**
     * index / columnCount gives the grid row and index % columnCount the column. Slot 5 is row 1,
     * column 2: x = dockHeight + 2 × (iconWidth + iconGapX), y = verticalGap + labelHeight +
     * (textHeight + verticalGap).
     */
    @Override
    public final Point getIconLocation(int index)
    {
        int column = index / columnCount;
        int row = index % columnCount;
        Point point = new Point();
        int verticalOffset = verticalGap;
        int horizontalOffset = config.dockHeight;
        point.x = (horizontalOffset + (row * (config.iconWidth + iconGapX)));
        verticalOffset += config.labelHeight;
        point.y = (verticalOffset + (column * (config.textHeight + verticalGap)));
        return point;
    }
    /**
     * Returns the live vector, so callers see and can make later changes; getNonFolderIcons
     * returns a shallow Vector clone instead.
     */
    @Override
    public final List<AppInfo> getIcons()
    {
        return this.icons;
    }

    @Override
    public final int getIndexNull()
    {
        return this.icons.indexOf(null);
    }

    @Override
    public final int getNonFolderCount()
    {
        return this.icons.size();
    }

    @Override
    public final AppInfo getNonFolderIcon(int index)
    {
        return this.icons.get(index);
    }

    @Override
    public final List<AppInfo> getNonFolderIcons()
    {
        return (List)this.icons.clone();
    }

    @Override
    public final int getOpacity()
    {
        return this.opacity;
    }

    @Override
    public final AppInfo getSelectedApp()
    {
        return this.selectedIndex < 0 ? null : this.icons.get(this.selectedIndex);
    }

    @Override
    public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    /**
     * This page has no vertical translation, so every translate term in the hit tests and
     * invalidation adds zero.
     */
    @Override
    public final int getTranslateTop()
    {
        return 0;
    }

    /**
     * Returns the slot with true when the point falls in a dpToPx(26) square at the cell's padded
     * top left, with false when it falls elsewhere over the icon, and null otherwise. Both tests
     * are shifted by the cell padding, so touches just before the icon still count.
     */
    @Override
    public final ValueFlag hitTest3(int x, int y)
    {
        ValueFlag result = null;
        int iconWidth = this.config.iconWidth;
        int iconHeight = this.config.iconHeight;
        int labelHeight = this.verticalGap;
        int cellPaddingX = this.config.cellPaddingX;
        int cellPaddingY = this.config.cellPaddingY;
        int iconGapX = this.iconGapX;
        int hitTestX = x - this.config.dockHeight + cellPaddingX;
        int hitTestY = y - (labelHeight + this.config.labelHeight + getTranslateTop()) + cellPaddingY;
        if (!(x < config.dockHeight - cellPaddingX)) {
            if (y >= labelHeight + config.labelHeight + getTranslateTop() - cellPaddingY) {
                int startX = config.dpToPx(26);
                int startY = config.dpToPx(26);
                int hX = hitTestX / (iconGapX + iconWidth);
                int hY = hitTestY / (labelHeight + config.textHeight);
                if (hX < columnCount && hY < rowCount) {
                    int hIndex = hX + hY * columnCount;
                    if (!(hIndex >= icons.size())) {
                        hitTestX %= (iconGapX + iconWidth);
                        hitTestY %= (labelHeight + config.textHeight);
                        // The corner square is tested first, so a point inside both areas reports
                        // true.
                        if (hitTestX < startX && hitTestY < startY) {
                            result = new ValueFlag(hIndex, true);
                        } else if (hitTestX < iconWidth + cellPaddingX && hitTestY < cellPaddingY + iconHeight) {
                            result = new ValueFlag(hIndex, false);
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public final int indexOf(AppInfo item)
    {
        return this.icons.indexOf(item);
    }

    /**
     * x,y pairs for the nine slots of the small layout, filled by init and read by
     * drawAnimatedIcons.
     */
    private float[] baseOffsets = new float[rowCount * columnCount * 2];
    /**
     * If the Home activity is gone, the activity is finished and the page stays uninitialized.
     * Otherwise the collaborators are stored and the gaps, shrink distances and base offsets are
     * derived from config.
     */
    @Override
    public final void init(ScreenLayout config, BitmapPool bitmapPool, WidgetResourceCache paintFactory, BitmapPool jigglePool, DrawParams drawer, Home.FolderController callback)
    {
        LauncherApplication app = (LauncherApplication)((Activity)this.getContext()).getApplication();
        Home home = app.homeRef.get();
        if (home == null)
        {
            Activity activity = (Activity)this.getContext();
            activity.finish();
        }
        else
        {
            this.config = config;
            this.bitmapPool = bitmapPool;
            this.paintFactory = paintFactory;
            this.jigglePool = jigglePool;
            this.jiggleDrawer = drawer;
            this.iconLoader = home.iconLoader;
            this.callback = callback;
            if (LauncherApplication.debugEnabled)
            {
                setWillNotCacheDrawing(false);
                setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
            }
            else
            {
                setWillNotCacheDrawing(true);
            }
            
            // The page width less two dockHeight margins and three icon widths, split over two
            // gaps: with folderWidth 300, dockHeight 20 and iconWidth 60, (300 − 40 − 180) / 2 =
            // 40.
            this.iconGapX = (this.config.folderWidth - this.config.dockHeight * 2 - this.config.iconWidth * 3) / 2;
            
            float density2 = (float)this.config.folderWidth / (float)this.config.iconWidth;
            // With folderWidth 300, iconWidth 60 and paddingLeft 4: the local ratio is 5, 40 −
            // 20.5 = 19.5, and the cast gives 19.
            shrinkWidth = (int)(this.iconGapX - ((0.5f) + density2 * config.paddingLeft));
            this.verticalGap = this.getVerticalGap();
            // Uses config.density2, not the local density2 ratio computed above.
            shrinkHeight = (int)(config.density2 * config.paddingRight - config.labelHeight - verticalGap);
            shrinkOffsetX = (config.textHeight - config.iconHeight) / 2;
            shrinkOffsetY = (int)(config.paddingLeft * config.density2 + config.iconWidth / 2 - verticalGap - config.textHeight / 2);
            // Start at the full values until drawAnimatedIcons overwrites them on the first frame.
            currentShrinkX = shrinkWidth;
            currentShrinkY = shrinkHeight;
            currentShrinkOffsetX = shrinkOffsetX;
            currentShrinkOffsetY = shrinkOffsetY;
            iconScale = config.paddingTop;
            // Slot pitch in the small layout; with pitch 50, slot 5 (row 1, column 2) sits at
            // (100, 50).
            float pitch = config.paddingTop + config.paddingLeft;
            for (int i = 0; i < 9; ++i) {
                int column = i % 3;
                int row = i / 3;
                baseOffsets[i * 2] = pitch * column;
                baseOffsets[i * 2 + 1] = pitch * row;
            }
        }
    }

    @Override
    public final void insertIcon(int index, AppInfo item)
    {
        insertIconAt(index, item);
    }

    @Override
    public final void insertNonFolderIcon(int index, AppInfo item)
    {
        insertIconAt(index, item);
    }

    @Override
    public final boolean isDrawingBackBufferInBackground()
    {
        return this.backBufferTask.get() != null;
    }

    @Override
    public final boolean isDrawingJigglingBufferInBackground()
    {
        return this.jiggleTask.get() != null;
    }

    /**
     * Entering mode 3 gives every present icon a new floating item; calling again while already in
     * mode 3 does nothing.
     */
    @Override
    public final void jiggle()
    {
        if (this.mode != 3)
        {
            this.mode = 3;
            Iterator localIterator = this.icons.iterator();
            while (localIterator.hasNext())
            {
                AppInfo localAppInfo = (AppInfo)localIterator.next();
                if (localAppInfo != null)
                    localAppInfo.pressState = new FloatingBitmapItem(this.config, localAppInfo);
            }
            invalidate();
        }
    }

    /**
     * Mode 5 gives only the passed item a floating item; the rest of the grid keeps drawing
     * through drawAnimatedIcons.
     */
    @Override
    public final void jiggle(AppInfo item)
    {
        if (this.mode != 5)
        {
            this.mode = 5;
            if (item != null)
                item.pressState = new FloatingBitmapItem(this.config, item);
            invalidate();
        }
    }

    /**
     * Modes 3 and 5 invalidate after each draw to keep the jiggle running; mode 4 invalidates
     * inside drawNormalAnimate.
     */
    @Override
    protected final void onDraw(Canvas canvas)
    {
        if (isInEditMode())
        {
            super.onDraw(canvas);
        }
        else
        {
            switch (this.mode)
            {
            case 0:
                drawNormal(canvas);
                break;
            case 3:
                drawJiggleIcons(canvas);
                invalidate();
                break;
            case 4:
                drawNormalAnimate(canvas);
                break;
            case 5:
                drawAnimatedIcons(canvas);
                drawJiggleIcons(canvas);
                invalidate();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Shifts the icons between src and dest by one slot toward src and leaves dest empty. With src
     * 2 and dest 5, slots 3, 4 and 5 move to 2, 3 and 4, and slot 5 becomes null; with src 5 and
     * dest 2, slots 2, 3 and 4 move to 3, 4 and 5. A dest past the end is clamped to the last
     * slot.
     */
    @Override
    public final synchronized void pushIcons(int src, int dest, boolean animated)
    {
        if (src != dest)
        {
            waitForAllAsyncDraw();
            int j = Math.min(dest, -1 + this.icons.size());
            // A src at or past the end first gets an empty slot appended, so the shifting has
            // room.
            if (src >= this.icons.size())
                this.icons.add(null);
            if (j <= src)
            {
                for (int k = src; k > j; k--)
                {
                    // A move whose higher slot is above 9 is a plain copy; lower moves go through
                    // animateIconMove, each delayed 50 ms more per step from src.
                    if (k > 9)
                        this.icons.set(k, this.icons.get(k - 1));
                    else
                        animateIconMove(k - 1, k, Math.abs(k - src) * 50, animated);
                }
            }
            else
            {
                for (int i = src; i < j; i++)
                {
                    if (i > 8)
                        this.icons.set(i, this.icons.get(i + 1));
                    else
                        animateIconMove(i + 1, i, Math.abs(i - src) * 50, animated);
                }
            }
            // Clears dest, which still holds a reference after the shifts.
            this.icons.set(j, null);
            // Landscape bitmaps belong to each AppInfo and move with it, so only the portrait
            // buffer needs redrawing.
            if (!this.config.isLandscapeFlag)
                this.dirty = true;
            invalidate();
        }
    }

    /**
     * Raises the abort flag so a back-buffer draw stops early, waits up to 2 s, and then lowers the
     * flag for later draws.
     */
    @Override
    public final void releaseBackBuffer()
    {
        BackBufferTask task = this.backBufferTask.get();
        if (task != null) {
            this.backBufferAbort = true;
            try {
                task.get(2000L, TimeUnit.MILLISECONDS);
            } catch (Exception localeObject) {
            }
            this.backBufferAbort = false;
            this.backBufferTask.set(null);
        }
        // Portrait returns its single buffer; landscape collects every icon's scaled bitmap and
        // returns them to the pool in one list.
        if (!this.config.isLandscapeFlag) {
            if (this.backBuffer != null) {
                this.bitmapPool.release(this.backBuffer);
                this.backBuffer = null;
                this.backCanvas = null;
            }
        } else {
            Vector<Bitmap> bitmaps = new Vector<>();
            Iterator localIterator = this.icons.iterator();
            while (localIterator.hasNext()) {
                AppInfo localAppInfo = (AppInfo)localIterator.next();
                if ((localAppInfo != null) && (localAppInfo.scaledIcon != null)) {
                    bitmaps.add(localAppInfo.scaledIcon);
                    localAppInfo.scaledIcon = null;
                }
            }
            this.bitmapPool.releaseList(bitmaps);
            this.backCanvas = null;
        }
    }

    /**
     * Only Folder entries are touched, under the lock of the folder's item vector. Child bitmaps
     * are dropped only when neither the folder nor the child is loading, while the folder's own
     * bitmap is dropped in either case.
     */
    @Override
    public final void releaseIcons()
    {
        Iterator localIterator1 = this.icons.iterator();
        while (localIterator1.hasNext())
        {
            AppInfo localAppInfo = (AppInfo)localIterator1.next();
            if ((localAppInfo instanceof Folder)) {
                Vector folderItems = ((Folder)localAppInfo).items;
                synchronized (folderItems) {
                    if (!localAppInfo.loading) {
                        Iterator localIterator2 = folderItems.iterator();
                        while (localIterator2.hasNext()) {
                            AppInfo localAppInfo2 = (AppInfo) localIterator2.next();
                            if (localAppInfo2.loading != true) {
                                localAppInfo2.iconBitmap = null;
                            }
                        }
                    }
                    localAppInfo.iconBitmap = null;
                }
            }
        }
    }

    /**
     * Stops a pending preload pass, then returns the floating items' bitmaps to the jiggle pool.
     */
    @Override
    public final void releaseJigglingBuffers()
    {
        JiggleBufferTask task = this.jiggleTask.get();
        if (task != null)
        {
            while (true)
            {
                // cancel(false) does not interrupt the thread; the loop retries until cancellation
                // is accepted or the task reports that it has finished.
                boolean bool = task.cancel(false);
                if (bool)
                    break;
                if (task.finished)
                    break;
            }
            this.jiggleTask.set(null);
        }
        releaseJigglingBuffers(this.icons);
    }

    /**
     * Passes one shared vector to each pressState's onBitmapsLoaded, then hands the whole vector
     * to jigglePool.releaseList in a single call.
     */
    @Override
    public final void releaseJigglingBuffers(Collection<AppInfo> items)
    {
        Vector localVector = new Vector();
        Iterator localIterator = items.iterator();
        while (true)
        {
            boolean bool1 = localIterator.hasNext();
            if (!bool1)
                break;
            AppInfo localAppInfo = (AppInfo)localIterator.next();
            if ((localAppInfo != null) && (localAppInfo.pressState != null))
                localAppInfo.pressState.onBitmapsLoaded(localVector);
        }
        this.jigglePool.releaseList(localVector);
    }

    /**
     * Icons of the package are dropped and the remaining icons are packed to the front in their
     * old order. Positions are stored again when something was removed or moved up.
     */
    public final boolean removeIconsByName(String packageName, int page, LauncherDatabase database)
    {
        boolean isModified = false;
        waitForAllAsyncDraw();
        int i2 = 0;
        // i2 is the write index, so [a, x, null, b] with x matching becomes [a, b]; empty slots
        // are dropped as well.
        for (int i = 0; i < this.icons.size(); i++) {
            AppInfo localAppInfo = this.icons.get(i);
            if (localAppInfo != null) {
                if (localAppInfo.getPackageName().equals(packageName)) {
                    localAppInfo.clearBitmaps();
                    this.jiggleDrawer.detachFrom(localAppInfo);
                    isModified = true;
                } else {
                    this.icons.set(i2, localAppInfo);
                    i2++;
                }
            }
        }
        // Dropping only empty slots also rewrites positions, but the return value stays false
        // unless a package icon was removed.
        if (isModified || i2 < this.icons.size()) {
            this.icons.setSize(i2);
            dirty();

            for (int i = 0; i < this.icons.size(); i++) {
                AppInfo localAppInfo = this.icons.get(i);
                // The stored screen position is page * pageCapacity + slot.
                int j = ScreenLayout.pageCapacity * page + i;
                database.setItemScreen(localAppInfo, j);
            }
        }

        return isModified;
    }

    /**
     * Later icons shift down by one slot.
     */
    @Override
    public final AppInfo removeIcon(int index)
    {
        waitForAllAsyncDraw();
        AppInfo localAppInfo = this.icons.remove(index);
        // Only removals below ScreenLayout.pageCapacity mark the page for redraw.
        if (index < ScreenLayout.pageCapacity)
        {
            this.dirty = true;
            invalidate();
        }
        return localAppInfo;
    }

    /**
     * Unlike the index form, this neither marks the page dirty nor invalidates it.
     */
    @Override
    public final boolean removeIcon(AppInfo item)
    {
        waitForAllAsyncDraw();
        int i = this.icons.indexOf(item);
        boolean bool;
        if (i < 0)
        {
            bool = false;
        }
        else
        {
            this.icons.remove(i);
            bool = true;
        }
        return bool;
    }

    /**
     * Vector.remove(Object) removes one null per call and returns false once none is left, which
     * ends the loop.
     */
    @Override
    public final void removeNull()
    {
        do
            if (!this.icons.remove(null))
                return;
        while (true);
    }

    /**
     * No bounds check; only the newly selected cell is invalidated.
     */
    @Override
    public final void select(int index)
    {
        this.selectedIndex = index;
        Point localPoint = getIconLocation(index);
        invalidate(this.config.getCellBounds(localPoint.x, getTranslateTop() + localPoint.y));
        this.selectedPoint = localPoint;
    }

    /**
     * Selects only when the hit slot holds an entry, and reports whether it did.
     */
    @Override
    public final boolean select(int x, int y)
    {
        boolean bool = false;
        int i = getHitTestResult(x, y);
        if ((i >= 0) && (i < this.icons.size()))
        {
            bool = true;
            this.selectedIndex = i;
            Point localPoint = getIconLocation(i);
            invalidate(this.config.getCellBounds(localPoint.x, localPoint.y));
            this.selectedPoint = localPoint;
        }
        return bool;
    }

    /**
     * onDraw has no case for mode 1, so the page draws nothing until its mode changes.
     */
    @Override
    public final void setBlank()
    {
        this.mode = 1;
        invalidate();
    }

    @Override
    public final void setIcon(int index, AppInfo item)
    {
        placeIcon(index, item);
    }

    /**
     * Folder bitmaps of the outgoing set are cleared first. Null array entries are skipped, so
     * gaps in the array close up in the vector.
     */
    @Override
    public final void setIcons(AppInfo[] icons, boolean history)
    {
        waitForAllAsyncDraw();
        Vector localVector = this.icons;
        Iterator localIterator = localVector.iterator();
        while (localIterator.hasNext())
        {
            AppInfo localAppInfo = (AppInfo)localIterator.next();
            if (localAppInfo instanceof Folder)
                localAppInfo.iconBitmap = null;
        }
        localVector.clear();
        for (int j = 0; j < icons.length; j++)
        {
            AppInfo localAppInfo = icons[j];
            if (localAppInfo != null)
                localVector.add(localAppInfo);
        }
        this.dirty = true;
        invalidate();
    }

    @Override
    public final void setNonFolderIcon(int index, AppInfo item)
    {
        placeIcon(index, item);
    }

    /**
     * Debug builds apply the alpha to the whole view; otherwise the view is redrawn so drawNormal
     * uses the new value.
     */
    @Override
    public final void setOpacity(int opacity)
    {
        if (opacity != this.opacity)
        {
            this.opacity = opacity;
            if (LauncherApplication.debugEnabled)
                setAlpha(opacity / 255.0F);
            else
                invalidate();
        }
    }

    /**
     * Drops trailing empty slots: [a, null, b, null, null] becomes size 3, and a vector of only
     * nulls becomes empty.
     */
    @Override
    public final void trim()
    {
        for (int i = this.icons.size(); i > 0; i--)
        {
            if (this.icons.get(i - 1) != null)
            {
                this.icons.setSize(i);
                return;
            }
        }
        this.icons.setSize(0);
    }

    /**
     * Frees jiggle resources first. Items whose effect is a FadeOutEffect leave their slot, every
     * item loses its effect and move animation, and removeNull then closes the gaps.
     */
    @Override
    public final void unjiggle()
    {
        releaseJigglingBuffers();
        for (int i = 0; i < this.icons.size(); i++)
        {
            AppInfo localAppInfo = this.icons.get(i);
            if (localAppInfo != null)
            {
                // Checked before pressState is cleared on the next line, which it depends on.
                if ((localAppInfo.pressState != null) && ((localAppInfo.pressState instanceof FadeOutEffect)))
                    this.icons.set(i, null);
                localAppInfo.pressState = null;
                localAppInfo.translateAnim = null;
            }
        }
        removeNull();
        this.mode = 0;
        invalidate();
    }

    /**
     * Waits up to 1 s for each kind of task, ignoring any failure.
     */
    @Override
    public final void waitForAllAsyncDraw()
    {
        BackBufferTask backTask = this.backBufferTask.get();
        if (backTask != null)
        {
            try
            {
                backTask.get(1000L, TimeUnit.MILLISECONDS);
            }
            catch (Throwable localThrowable)
            {
            }
            // Cleared after the wait whether or not the task finished.
            this.backBufferTask.set(null);
        }
        JiggleBufferTask jiggleTask2 = this.jiggleTask.get();
        if (jiggleTask2 != null)
        {
            try
            {
                jiggleTask2.get(1000L, TimeUnit.MILLISECONDS);
            }
            catch (Throwable localThrowable)
            {
            }
            this.jiggleTask.set(null);
        }
    }

    /**
     * A non-folder entry that equals app is replaced, and so is any entry when app is a Folder;
     * the old item's bitmaps are cleared and the page redrawn. When app is not a Folder, each
     * Folder entry is asked to replace it among its own items. Returns true at the first
     * replacement.
     */
    @Override
    public final boolean change(AppInfo app)
    {
        boolean bool = true;
        for (int i = 0; i < this.icons.size(); i++) {
            AppInfo localAppInfo = this.icons.get(i);
            // A null entry is not a Folder, so it reaches this branch and is skipped by the null
            // test.
            if ((!(localAppInfo instanceof Folder)) || ((app instanceof Folder))) {
                if (localAppInfo == null || !localAppInfo.equals(app))
                    continue;
                localAppInfo.clearBitmaps();
                this.jiggleDrawer.detachFrom(localAppInfo);
                this.icons.set(i, app);
                dirty();
                return bool;
            } else {
                if (((Folder)localAppInfo).replaceItem(app, this.jiggleDrawer)) {
                    return bool;
                }
            }
        }

        bool = false;
        return bool;
    }

    @Override
    public final void updateNonFolderLocation(LauncherDatabase db, int page)
    {
        // The stored position is page * ScreenLayout.pageCapacity + slot: with 20 slots a page, slot
        // 2 of page 1 is 22. Empty slots are passed to the database as well.
        for (int i = 0; i < this.icons.size(); i++)
        {
            AppInfo localAppInfo = this.icons.get(i);
            int j = ScreenLayout.pageCapacity * page + i;
            db.setItemScreen(localAppInfo, j);
        }
    }

    /**
     * Phones use config.iconGapY and tablets config.folderCellWidth.
     */
    private int getVerticalGap() {
        int ge;
        if (!this.config.isTablet) {
            ge = this.config.iconGapY;
        } else {
            ge = this.config.folderCellWidth;
        }
        return ge;
    }

    /**
     * Each call makes a new tween; a non-restart sets its duration to 300 before it starts, and a
     * restart keeps FloatTween's default.
     */
    public final void startAnimation(boolean restart, int operate) {
        this.animator = new FloatTween();
        if (!restart) {
            this.animator.duration = 300;
        }

        this.animator.start(100, operate, 0);
    }

    /**
     * Reports the tween's progress while advance returns true and 1.0 otherwise, which brings the
     * collapse and expand values to their end and stops the invalidation loop.
     */
    private float getAnimationProgress() {
        return this.animator != null && this.animator.advance(SystemClock.uptimeMillis()) ? this.animator.progress : 1.0f;
    }

    /**
     * Replaces the first icon with the same package name in place; remove followed by add at the
     * same index keeps the others where they were. app's package name must not be null.
     */
    @Override
    public final void updateRecommendIcons(AppInfo app) {
        for (int i = 0; i < icons.size(); i++) {
            if (icons.get(i) != null) {
                if (app.getPackageName().equals(icons.get(i).getPackageName())) {
                    icons.remove(i);
                    icons.add(i, app);
                    break;
                }
            }
        }
    }
}
