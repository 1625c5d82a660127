/*
 * Draws one home-screen page as a grid of app, folder and clock items, laid out by a ScreenLayout
 * as rows × columns cells. Cell index = row × columns + column into the icons Vector, and a null
 * entry marks an empty cell. onDraw first lets doEffect apply the page-transition effect for the
 * current scroll progress, which sets per-frame flags the icon loops read. It then picks a drawing
 * path from the state field (normal, restore, jiggle, search or animated reflow). onPreDraw and
 * onPostDraw reset those flags around every frame. Low-quality mode draws from pooled back-buffer
 * bitmaps, sometimes painted by a background BackBufferTask, while high-quality mode draws each
 * icon straight to the canvas inside paired per-icon transforms. Most list mutators call
 * waitForAllAsyncDraw before changing icons, then set dirty and invalidate, and init must run
 * before any drawing or hit testing.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.weldator.common.BitmapUtils;
import com.weldator.iosapp.kulauncher.config.AppSettings;
import com.weldator.iosapp.kulauncher.customitem.ClockItem;
import com.weldator.iosapp.kulauncher.effect.CoverFlowTransform;
import com.weldator.iosapp.kulauncher.utilities.Util;
import com.weldator.motion.BubbleAnimator;
import com.weldator.motion.IconAnimation;
import com.weldator.motion.IconPopAnimation;
import com.weldator.motion.IconSlideAnimation;
import com.weldator.motion.Vector2;
import com.nineoldandroids.view.ViewHelper;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SpringBoardPage extends View {
	/**
	 * Length in milliseconds of the restore animation. processConcentrateAnimation ends the
	 * animation once this much time has passed since it started, and divides the elapsed time by
	 * it to get the interpolator input.
	 */
	private static final long ANIM_RESTORING_TIME = 500L;
	public static final boolean GRAPHIC_DEBUG = false;

	/**
	 * Values of state. onDraw switches on them; STATE_BLANK has no case there, so a blank page
	 * draws no icons until the state changes.
	 */
	private static final int STATE_READY = 0;
	private static final int STATE_BLANK = 1;
	private static final int STATE_ANIMATING_RESTORE = 2;
	private static final int STATE_JIGGLE = 3;
	private static final int STATE_READY_ANIMATING = 4;
	private static final int STATE_SEARCH = 5;

	private static final int TOP_FOLDER_TITLE = 30;

	/**
	 * Indexes into the int[] locations built by the getUpdatedLocation methods. Only the
	 * chariot-slide result has a third element, so readers check the array length before reading
	 * Z_DEGREE.
	 */
	private static final int X = 0;
	private static final int Y = 1;
	private static final int Z_DEGREE = 2;

	/**
	 * Together with fadeIntercept and fadeStart, this is the line getFadeAlpha uses past 0.8
	 * progress: alpha = 5 − 5·|p|. So 0.8 gives 1.0, 0.9 gives 0.5 and 1.0 gives 0.
	 */
	private static final float fadeSlope = -5.0000005f;
	private static final float fadeIntercept = 5.0000005f;
	private static final float duration = 0.4f;
	private static final float fadeStart = 0.8f;
	/**
	 * Threshold for the effect fades: an effect applies its fade alpha to the view only when it
	 * differs from the view's current alpha by at least this much.
	 */
	private static final float minStepAlpha = 0.003921569f;

	/**
	 * A scroll progress whose magnitude is at or below this counts as no scroll in
	 * getUpdatedLocation, which then returns null.
	 */
	static final float sMinimalDelta = 0.001f;
	/**
	 * One Paint shared by every page. workPaint points at it whenever an icon must be drawn partly
	 * transparent, so each such icon overwrites its alpha, and the alpha must be set again just
	 * before each use.
	 */
	private static Paint sAlphaPaint = new Paint();
	/**
	 * Per-cell start delays for the random single-flip effect, indexed by snake index.
	 * transferForSingleFlipPre reads them, so a grid's cell count must stay at or below 30.
	 */
	static float[] random = new float[30];

	/**
	 * Supplies back-buffer bitmaps: the single portrait buffer or the per-icon landscape bitmaps.
	 * releaseBackBuffer hands them back.
	 */
	private BitmapPool bitmapPool;
	/**
	 * Receives the bitmaps held by jiggle press states when releaseJigglingBuffers runs.
	 */
	private BitmapPool jigglePool;
	/**
	 * Portrait back buffer holding the whole icon grid; drawBackBufferLow paints it and
	 * drawNormalLow blits it.
	 */
	private Bitmap buffer;
	/**
	 * Canvas reused for back-buffer painting. In landscape it is re-pointed at each icon's bitmap;
	 * in portrait it is created once on the buffer. releaseBackBuffer nulls it together with the
	 * bitmaps.
	 */
	private Canvas cvBuffer;
	Home.FolderController home;
	private IconLoader iconLoader;
	IconAnimation iconAnimation;
	/**
	 * Shared drawing context for press states and jiggle effects. init sets it, and removal paths
	 * use it to detach icons that leave the page.
	 */
	private DrawParams jiggleContext;
	ScreenLayout layoutConfig;
	public InterpolatedAnimation mCurItemPositionScaleAnim;
	public FloatTween mCurItemScaleAnima;
	private SoftReference<Paint> paintText;
	private WidgetResourceCache paintPool;
	/**
	 * Top-left of the selected cell. select sets it, and deselect and drawNormal read it; it only
	 * has meaning while selected is zero or more.
	 */
	private Point selectedLocation;
	/**
	 * When true, drawNormal greys the page out and skips redrawing the selected icon on top.
	 */
	private boolean tmOpenState;
	private long mLastDrawTime = 0L;
	private Paint mDebugPaint = null;
	private StringBuilder mSb = null;
	/**
	 * Page opacity 0..255 set by setOpacity; drawNormal copies it into the paint used for the
	 * low-quality blits.
	 */
	private int alpha = 0xff;
	/**
	 * Holds the running back-buffer task, or null. drawBackBufferInBackground installs a task only
	 * by compareAndSet from null, so at most one runs. The task's onPostExecute, drawNormal and
	 * the wait and release methods set it back to null.
	 */
	private AtomicReference<BackBufferTask> asyncDraw = new AtomicReference<BackBufferTask>();
	/**
	 * Both back-buffer painters poll this between icons to stop early. releaseBackBuffer sets it
	 * only for the time it waits on the task.
	 */
	private boolean asyncDrawCancelled = false;
	private AtomicReference<JiggleBufferTask> asyncDrawJiggling = new AtomicReference<JiggleBufferTask>();
	/**
	 * True when the back buffer no longer matches the icons. Mutators set it, and the back-buffer
	 * painters clear it after repainting. An out-of-memory failure in the background task sets it
	 * again so the next draw retries.
	 */
	private boolean dirty = true;
	private boolean folderDirty = false;
	/**
	 * Cells in row-major order: index i is row i / columns, column i % columns. Entries may be
	 * null for empty cells. A Vector is used because background tasks read it too.
	 */
	Vector<AppInfo> icons = new Vector<AppInfo>(30);
	/**
	 * Index of the highlighted icon, or -1 when none is highlighted.
	 */
	private int selected = -1;
	public int shadowType = 1;
	private int state = STATE_READY;
	/**
	 * While true, drawJiggleIcons draws the normal page instead, and drawNormalHQ leaves folder
	 * press states running.
	 */
	private boolean pauseJiggleForFolder = false;
	/**
	 * Scratch camera and matrix shared by all transform helpers and page effects. Each helper
	 * resets the matrix and brackets its camera changes with save and restore, so only one draw
	 * may use them at a time.
	 */
	final Camera mCamera = new Camera();
	final Matrix mMatrix = new Matrix();
	/**
	 * Camera depth that doCubeEffect uses to derive its rotation angle from the scroll progress.
	 */
	private final int cameraDepth = 580;
	/**
	 * An AsyncTask can execute only once. drawNormalHQ therefore replaces this task once it has
	 * finished, and starts it only while it is still pending.
	 */
	LoadIconsTask loadIconsTask = new LoadIconsTask(this);
	private FloatTween mScaleAnimation = null;
	/**
	 * Vertical shift in pixels for the rows around an opening folder. It moves between 0 and
	 * layoutConfig.folderMargin frame by frame.
	 */
	public int yTransfer = 0;
	/**
	 * Cell index of the folder being opened, or -1. That cell is drawn specially, and rows above
	 * and below it shift in opposite directions.
	 */
	public int folderOpenningIndex = -1;
	public boolean folderOpenFlag = false;
	public boolean folderCloseFlag = false;
	/**
	 * Alpha 0..255 for the opening folder's own cell, used while folderOpenFlag or folderCloseFlag
	 * is set.
	 */
	private int mTransAlpha = 255;

	{
		sAlphaPaint.setAntiAlias(true);
		sAlphaPaint.setTextAlign(Paint.Align.CENTER);
		// This instance initializer runs for each constructed page and refills the shared static
		// array, so all pages use the values written by the last page built. Each value is
		// Math.random() × 0.6 / 2, which lies in [0, 0.3).
		for (int i = 0; i < random.length; i++) {
			random[i] = (float) (Math.random() * 0.6000000238418579 / 2.0);
		}
	}

	private Paint workPaint = null;
	/**
	 * Computes the per-icon matrix and alpha for the cylinder (effect 15) and sphere (effect 16)
	 * transitions.
	 */
	private CoverFlowTransform mEffector = new CoverFlowTransform();
	/**
	 * Tuning for the fly-in entry animation. doResumeAnimation_2 picks one delay, scale, duration
	 * and decelerate-factor set per cell, and scale6 is used for cells 16 to 19.
	 */
	int delay1 = -80;
	float scale1 = 2.0f;
	int duration1 = 290;
	float factor1 = 1.5f;
	int delay2 = 120;
	float scale2 = 2.0f;
	int duration2 = 350;
	float factor2 = 1.1f;
	int delay3 = 90;
	float scale3 = 2.0f;
	int duration3 = 350;
	float factor3 = 1.3f;
	int delay4 = 130;
	float scale4 = 2.0f;
	int duration4 = 340;
	float factor4 = 0.9f;
	int delay5 = 130;
	float scale5 = 2.0f;
	int duration5 = 360;
	float factor5 = 0.7f;
	float scale6 = 1.2f;
	/**
	 * doEffect sets this back to true each frame, and the snake, domino and single-flip effects
	 * clear it. A cleared flag stops drawNormal from painting the preview backdrop once the page
	 * is more than half scrolled away.
	 */
	private boolean needPaint = true;
	private Paint previewModeBackgroundPaint = new Paint();
	/**
	 * Inset of the preview backdrop; init4PreviewBg replaces this default with 5 dp converted to
	 * pixels.
	 */
	private int paddingInPreviewMode = 5;
	/**
	 * Per-frame page alpha, set by the transition effects and by the per-icon flip helpers.
	 * onPreDraw and onPostDraw reset it to 1. At or below 0.001 onDraw skips icon drawing, and
	 * drawNormalHQ returns early at or below 0.01.
	 */
	private float mScreenFlipAlpha = 1.0f;
	/**
	 * Position-moving effects set this while the page is scrolled; the icon loops then ask
	 * getUpdatedLocation for each icon's position.
	 */
	private boolean mRecalculateLayout = false;
	/**
	 * Per-icon flip effects set this while the page is scrolled. preSingleIconTransfer and
	 * postSingleIconTransfer then use the per-effect save/restore pairs instead of the Z rotation.
	 */
	private boolean mSingleFlipEffect = false;
	/**
	 * Preview scale, read from the launcher each frame; doEffect resets it to 1 outside preview
	 * mode. Effects divide their scroll compensation by it because the canvas has already been
	 * scaled by it.
	 */
	float editScale = 1.0f;
	/**
	 * Transition effect id, read from EffectConfig at the start of every onDraw; 0 means no
	 * effect.
	 */
	private int mCurrentPageAniValue = 0;
	private boolean mIsEntryAnimationEnabled = true;
	private boolean mIsSwingEffectEnabled = true;
	private boolean mIsYRotateEffectEnabled = true;
	boolean mSpecial = false;
	boolean mIsSetting = false;
	/**
	 * Toggles between 0 and 1, so successive doIconAnimation calls alternate between the pop and
	 * slide animations.
	 */
	private int mIconAnimationType = 0;
	/**
	 * Bubble animation played for a newly installed app. Only the one-argument constructor creates
	 * it, and drawNormalHQ skips it while it is null.
	 */
	BubbleAnimator lensAnimation;

	/**
	 * Decodes the five lens frames into the animator's bitmap slots 0 to 4, so the bubble
	 * animation has its images ready.
	 */
	public SpringBoardPage(Context context) {
		super(context);
		lensAnimation = new BubbleAnimator(context);
		BubbleAnimator lens = lensAnimation;
		lens.bitmaps[0] = BitmapFactory.decodeResource(lens.context.getResources(), R.drawable.lens0);
		lens.bitmaps[1] = BitmapFactory.decodeResource(lens.context.getResources(), R.drawable.lens1);
		lens.bitmaps[2] = BitmapFactory.decodeResource(lens.context.getResources(), R.drawable.lens2);
		lens.bitmaps[3] = BitmapFactory.decodeResource(lens.context.getResources(), R.drawable.lens3);
		lens.bitmaps[4] = BitmapFactory.decodeResource(lens.context.getResources(), R.drawable.lens4);
	}

	public SpringBoardPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringBoardPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Waits for background drawing first, so no task iterates the list while it grows. Only an
	 * icon that lands inside the page capacity has its cell invalidated; one beyond that is stored
	 * without a repaint.
	 */
	private void addIcon(AppInfo info, boolean animate) {
		waitForAllAsyncDraw();

		icons.add(info);

		if (icons.size() <= ScreenLayout.pageCapacity) {
			Point location = getIconLocation(icons.size() - 1);
			dirty = true;
			invalidate(layoutConfig.getCellBounds(location.x, location.y));
		}
	}

	/**
	 * Runs on BackBufferTask's background thread as well as on the draw path. Landscape keeps one
	 * bitmap per icon; portrait keeps one bitmap for the whole grid.
	 */
	private void drawBackBuffer() {
		if (layoutConfig.isLandscapeFlag)
			drawBackBufferHigh();
		else
			drawBackBufferLow();
	}

	/**
	 * Gives each icon its own pooled bitmap in scaledIcon and paints the icon into it at
	 * (offsetX2, labelGap). drawNormalHigh and drawNormalAnimate subtract the same offsets when
	 * they blit. An icon that already has a bitmap is repainted only when the page is dirty.
	 */
	private void drawBackBufferHigh() {
		int offsetX2 = layoutConfig.offsetX2;
		int labelGap = layoutConfig.labelGap;

		Paint paintText = getPaintText();

		Canvas cv = cvBuffer;
		if (cv == null) {
			cv = cvBuffer = new Canvas();
		}

		for (int i = 0; i < icons.size(); i++) {
			// Checked once per icon so releaseBackBuffer can stop a background pass quickly. An
			// early return leaves dirty set, so the next draw repaints.
			if (asyncDrawCancelled)
				return;

			AppInfo icon = icons.get(i);
			if (icon != null) {
				// Bitmaps load synchronously here because the painting needs them now; this may be
				// on the background thread.
				if (icon.iconBitmap == null)
					IconLoader.loadSync(icon);

				Bitmap bmp = icon.scaledIcon;
				if (bmp == null || dirty) {
					if (bmp == null) {
						bmp = bitmapPool.obtain();
						// When the pool is empty, the other pages are asked to give their buffers
						// back and the pool is tried once more. A second failure abandons the pass
						// with dirty still true.
						if (bmp == null) {
							home.releaseOtherBuffers(this);
							bmp = bitmapPool.obtain();
							if (bmp == null)
								return;
						}
					}

					icon.scaledIcon = bmp;
					cv.setBitmap(bmp);
					// Drawing color 0 in SRC mode wipes the reused bitmap to transparent, so
					// pixels from an earlier icon do not show through.
					cv.drawColor(0, PorterDuff.Mode.SRC);

					icon.drawAnimated(layoutConfig, paintPool, paintText, cvBuffer,
							offsetX2, labelGap, null, shadowType);
				}
			}
		}
		dirty = false;
	}

	/**
	 * Paints every cell into the single portrait buffer. Coordinates are relative to the buffer: x
	 * starts at offsetX2 and the first row at labelGap. drawNormalLow then places the buffer at
	 * the grid origin minus those amounts.
	 */
	private void drawBackBufferLow() {
		if (buffer == null || buffer.isRecycled() || dirty) {
			if (buffer == null) {
				buffer = bitmapPool.obtain();
				// Same pool retry as drawBackBufferHigh: one retry after other pages release their
				// buffers, then give up.
				if (buffer == null) {
					home.releaseOtherBuffers(this);
					buffer = bitmapPool.obtain();
					if (buffer == null)
						return;
				}
			}

			Canvas cv = cvBuffer;
			if (cv == null) {
				cv = new Canvas(buffer);
				cvBuffer = cv;
			}

			cv.drawColor(0x00000000, PorterDuff.Mode.SRC);
			if (icons != null && !asyncDrawCancelled) {
				// cleared before the icons draw, so an icon that asks for its next frame while it
				// draws (the memory-clean spin) is drawn again
				dirty = false;
				int verticalGap = getVerticalGap();
				int horizontalGap = layoutConfig.iconGapX;
				int itemWidth = layoutConfig.iconWidth;
				int labelHeight = layoutConfig.labelHeight;
				Paint paintText = getPaintText();
				int topIcon = layoutConfig.labelGap;

				for (int i = 0; i < layoutConfig.rows; i++) {
					int bottom = topIcon + labelHeight;
					int left = layoutConfig.offsetX2;

					for (int j = 0; j < layoutConfig.columns; j++) {
						// With 4 columns, row 2 column 1 reads index 9.
						int index = i * layoutConfig.columns + j;
						// Reaching the end of the list ends this row. Later rows have larger
						// indexes, so they draw nothing either.
						if (index >= icons.size())
							break;

						AppInfo icon = icons.get(index);

						if (icon != null) {
							if (icon.iconBitmap == null)
								IconLoader.loadSync(icon);

							icon.drawAnimated(layoutConfig, paintPool, paintText, cv, left, topIcon, null, shadowType);
						}
						left += itemWidth + horizontalGap;
					}
					// Each row advances by labelHeight plus the vertical gap, matching
					// getIconLocation.
					topIcon = bottom + verticalGap;
				}
			}
		}
	}

	/**
	 * Sets the loading flag on every non-null icon. drawNormalHQ sets it true while it draws and
	 * false again on each exit. releaseIcons leaves the bitmaps of loading folders and loading
	 * folder items alone.
	 */
	public void setAllIconsPresist(boolean persist) {
		for (AppInfo info : icons) {
			if (info != null) {
				info.loading = persist;
			}
		}
	}

	/**
	 * Advances yTransfer one step per frame. Opening starts at 2 and doubles until it passes
	 * folderMargin, then clamps: with folderMargin 100 it runs 2, 4, 8, 16, 32, 64, 128, and the
	 * next frame sets 100. Closing subtracts folderMargin / 15 per frame (6 for 100), and a
	 * negative result is clamped to 0 on the following frame. Each step invalidates, so the next
	 * frame continues the motion.
	 */
	private void changeTransferY() {
		if (folderOpenFlag) {
			if (yTransfer == 0) {
				yTransfer = 2;
			} else if (yTransfer < layoutConfig.folderMargin) {
				yTransfer += yTransfer;
			} else if (yTransfer > layoutConfig.folderMargin) {
				yTransfer = layoutConfig.folderMargin;
			}

			invalidate();
		} else if (folderCloseFlag) {
			if (yTransfer > 0) {
				yTransfer -= layoutConfig.folderMargin / 15;
			} else if (yTransfer < 0) {
				yTransfer = 0;
			}

			invalidate();
		} else if (!home.isFolderOpen()) {
			yTransfer = 0;
		}

		// These two checks snap yTransfer to its end values: the full margin while a folder is
		// fully open on the current page, and zero once no folder is open.
		if (home.isFolderOpened() && yTransfer != layoutConfig.folderMargin && home.isCurrentPage(this)) {
			yTransfer = layoutConfig.folderMargin;
			invalidate();
		}

		if (!home.isFolderOpen() && yTransfer != 0) {
			yTransfer = 0;
			invalidate();
		}
	}

	/**
	 * Returns the replacement position for one icon under the current effect, or null. Null means
	 * the icon is hidden, because drawNormalHQ and drawJiggleIcons only draw an icon whose
	 * location is non-null. Effect ids other than 9, 11, 14, 17 and 18 also give null.
	 */
	private int[] getUpdatedLocation(int x, int y, int column, int row, float progress, ScreenLayout l) {
		int[] newLocation = null;
		if (!(Math.abs(progress) <= sMinimalDelta)) {
			switch (mCurrentPageAniValue) {
				// The snake rule takes the grid column and row rather than pixels, and computes
				// pixel positions itself.
				case 9:
					newLocation = getUpdatedLocationForSnakeEffect(column, row, progress, l);
					break;
				case 11:
					newLocation = getUpdatedLocationForSliceEffect(x, y, column, row, progress, l);
					break;
				case 14:
					newLocation = getUpdatedLocationForChariotSlideEffect(x, y, column, row, progress, l);
					break;
				case 17:
					newLocation = getUpdatedLocationForFerrisWheelEffect(x, y, column, row, progress, l);
					break;
				case 18:
					newLocation = getUpdatedLocationForGatheringEffect(x, y, column, row, progress, l);
					break;
				default:
					break;
			}
		}
		return newLocation;
	}

	/**
	 * For negative progress the columns slide down out of view one at a time, each taking 1 /
	 * columns of the progress range. Positive progress leaves the icon where it is. Columns that
	 * have already left return null and are hidden.
	 */
	private int[] getUpdatedLocationForSliceEffect(int x, int y, int column, int row, float progress, ScreenLayout l) {
		float theta = 0.0f;
		int[] nl = new int[] {x, y};

		if (!(progress >= 0.0f)) {
			float rIndex = -1.0f;
			float a = 1.0f / l.columns;
			// find the column currently sliding out
			while (rIndex < l.columns) {
				theta -= a;
				rIndex += 1.0f;
				if (progress >= theta)
					break;
			}

			// With 4 columns and progress -0.3, the loop stops at theta -0.5 and rIndex 1. Column
			// 0 is hidden, column 1 moves down by (0.25 - 0.2) / 0.25 = 0.2 of hotseatSize / rows,
			// and columns 2 and 3 stay put.
			if (!(column < rIndex)) {
				if (column == rIndex) {
					nl[Y] = (int) (y + (a - (progress - theta)) / a * l.hotseatSize / l.rows);
				}
				return nl;
			}
			return null;
		}
		return nl;
	}

	/**
	 * Moves icons from their cells onto a ring and spins it. delta reaches 1 when |progress|
	 * reaches about 0.333, blending the grid position into the ring position. Beyond that the ring
	 * keeps turning by 360° times the extra progress. The angle is also returned in Z_DEGREE and
	 * used to rotate the icon.
	 */
	private int[] getUpdatedLocationForChariotSlideEffect(int x, int y, int column, int row, float progress, ScreenLayout l) {
		int[] nl = new int[] {x, y, 0};
		float delta = Math.abs(progress) * 3.003003f;
		if (delta > 1.0f) {
			delta = 1.0f;
		}

		int w = l.screenWidth;
		int h = l.hotseatSize - l.dockHeight;
		int step = column + l.columns * row;
		float r;
		// The ring radius is 30% of the smaller of screenWidth and hotseatSize - dockHeight. The
		// ring centre is half the width across and half of that height down, less half a label.
		if (w < h) {
			r = w * 0.3f;
		} else {
			r = h * 0.3f;
		}
		float circleX = w / 2;
		float circleY = h / 2 - l.labelHeight / 2;

		// Icons are spread evenly by cell index over icons.size() slots, offset by 90°. With 16
		// icons, cell 4 and progress 0.2: delta = 0.6006 and angle = -(22.5 × 4 + 90) × 0.6006 ≈
		// -108.
		float angle = -(360.0f / icons.size() * step + 90.0f) * delta * Math.signum(progress);
		if (Math.abs(progress) > 0.333f) {
			angle -= 360.0f * (Math.abs(progress) - 0.333f) * Math.signum(progress);
		}
		nl[Z_DEGREE] = (int) angle;

		float radian = (float) (angle * Math.PI / 180.0);
		nl[X] = (int) (x * (1.0f - delta) + (-r * Math.sin(radian) + circleX) * delta);
		nl[Y] = (int) ((Math.cos(radian) * -r + circleY) * delta + y * (1.0f - delta));

		return nl;
	}

	/**
	 * Turns each icon about the view centre at its own distance, one full turn as progress goes
	 * from 0 to ±1. asin only yields -90°..90°, so icons above the centre use π minus that angle
	 * to reach the other half of the circle. A zero distance becomes 1, so the division never
	 * divides by zero.
	 */
	private int[] getUpdatedLocationForFerrisWheelEffect(int x, int y, int column, int row, float progress, ScreenLayout l) {
		int[] nl = new int[] {x, y};

		int iconCenterX = x + (l.iconWidth + l.offsetX) / 2;
		int iconCenterY = y + l.iconHeight / 2;
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		double r = Math.sqrt(Math.pow(iconCenterX - centerX, 2.0) + Math.pow(iconCenterY - centerY, 2.0));
		if (r == 0.0) {
			r = 1.0;
		}
		double theta = Math.asin((iconCenterX - centerX) / r);
		theta = (iconCenterY - centerY < 0 ? Math.PI - theta : theta) % (Math.PI * 2.0)
				+ progress * Math.PI * 2.0 * -1.0;
		float newX = (float) (centerX + Math.sin(theta) * r);
		float newY = (float) (r * Math.cos(theta) + centerY);

		nl[X] = (int) (newX - (l.iconWidth + l.offsetX) / 2);
		nl[Y] = (int) (newY - l.iconHeight / 2);

		return nl;
	}

	/**
	 * Pulls icon centres toward the view centre and back out. gatherProgress is 1 at progress 0, 0
	 * at ±0.5 and 1 again at ±1. At progress 0.25 it is 0.5, so each icon centre sits halfway
	 * between its cell and the view centre.
	 */
	private int[] getUpdatedLocationForGatheringEffect(int x, int y, int column, int row, float progress, ScreenLayout l) {
		int[] nl = new int[] {x, y};

		int iconCenterX = (l.iconWidth + l.offsetX) / 2 + x;
		int iconCenterY = l.iconHeight / 2 + y;
		int screenCenterX = getWidth() / 2;
		int screenCenterY = getHeight() / 2;
		float gatherProgress = Math.abs(Math.abs(progress) - 0.5f) / 0.5f;

		nl[X] = (int) (iconCenterX * gatherProgress + screenCenterX * (1.0f - gatherProgress) - (l.iconWidth + l.offsetX) / 2);
		nl[Y] = (int) (iconCenterY * gatherProgress + screenCenterY * (1.0f - gatherProgress) - l.iconHeight / 2);

		return nl;
	}

	/**
	 * Moves icons along the snake path of the grid by rows × columns × progress slots. With a 4 ×
	 * 4 grid and progress 0.25, each icon moves 4 slots, one full row along the path. A shifted
	 * position that leaves the path gives null, which hides the icon. The first two branches place
	 * icons that are part-way between the end of one row and the start of the next.
	 */
	private int[] getUpdatedLocationForSnakeEffect(int x, int y, float progress, ScreenLayout l) {
		float[] np = {0.0f, 0.0f};
		int[] nl = null;

		float scale = l.rows * progress * l.columns;
		float[] post = getPosiontFromSnakelizedIndex(getSnakelizedIndexFromPosition(x, y) - scale);
		if (post != null) {
			int r = Math.round(post[Y]);
			int c0 = (int) Math.floor(post[X]);
			int c1 = (int) Math.ceil(post[X]);
			float c2 = post[X] + 1.0f;

			if (r != 0 && r % 2 == 1 && c0 < 0) {
				// odd rows run right to left: wrap to the start of the row
				np[X] = l.offsetX + l.iconGapX * 1;
				float offsetY = l.offsetY;
				np[Y] = (r - (c1 - post[X])) * (l.iconGapY + l.labelHeight) + offsetY + l.iconGapY;
			} else if (r != 0 && r % 2 != 1 && c1 >= l.columns) {
				// even rows run left to right: wrap past the end of the row
				np[X] = l.offsetX + l.columns * l.iconGapX + l.iconWidth * c0;
				float offsetY = l.offsetY;
				np[Y] = (r + (c0 - post[X])) * (l.iconGapY + l.labelHeight) + offsetY + l.iconGapY;
			} else {
				float left = l.offsetX + l.iconGapX * c2;
				np[X] = post[X] * l.iconWidth + left;
				int top = l.offsetY + (r + 1) * l.iconGapY;
				np[Y] = r * l.labelHeight + top;
			}

			nl = new int[] {0, 0};
			nl[X] = (int) np[X];
			nl[Y] = (int) np[Y];
		}

		return nl;
	}

	/**
	 * Numbers the cells along a path that reverses direction every row: even rows count from the
	 * right, odd rows from the left. With 4 columns, (0,0) is 3, (3,0) is 0 and (0,1) is 4.
	 */
	private int getSnakelizedIndexFromPosition(int x, int y) {
		return y % 2 == 0 ? layoutConfig.columns - 1 - x + layoutConfig.columns * y : layoutConfig.columns * y + x;
	}

	/**
	 * Inverse of getSnakelizedIndexFromPosition for a fractional index; returns null below -1 or
	 * at rows × columns and above. The row is one less than the first r where ceil(index) -
	 * columns × r goes negative. With 4 × 4 and index 5.5, ceil gives 6 and r = 2 gives -2, so the
	 * result is row 1, column 5.5 - 4 = 1.5. When the loop never breaks, r ends at rows + 1 and is
	 * clamped to the last row.
	 */
	private float[] getPosiontFromSnakelizedIndex(float index) {
		float[] post = {0.0f, 0.0f};

		if (!(index < -1.0f) && !(index >= layoutConfig.columns * layoutConfig.rows)) {
			int newIndex = (int) Math.ceil(index);
			int r;
			for (r = 0; r <= layoutConfig.rows; r++) {
				if (newIndex - layoutConfig.columns * r < 0) {
					r--;
					break;
				}
			}

			if (r >= layoutConfig.rows) {
				r = layoutConfig.rows - 1;
			}
			post[Y] = r;
			if (r % 2 == 0) {
				post[X] = layoutConfig.columns - 1 - (index - r * layoutConfig.columns);
			} else {
				post[X] = index - r * layoutConfig.columns;
			}
			return post;
		}
		return null;
	}

	/**
	 * True while scale is within 0.9 of 1, that is between 0.1 and 1.9. drawNormalHQ skips icons
	 * whose position scale falls outside that range.
	 */
	private boolean needDrawIconInFolderState(float scale, int x, int y) {
		return !(Math.abs(scale - 1.0f) >= 0.9f);
	}

	/**
	 * Rotates the canvas about a vertical axis through (x, y), with a camera translation along the
	 * view axis of -200 × |sin(angle)|. The pre and post translations move the pivot from the
	 * origin to (x, y). The result is concatenated onto the canvas, so the caller must save before
	 * and restore after.
	 */
	private void centerRotateY(int x, int y, float degrees, Canvas canvas, float camZ) {
		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();
		camera.save();

		camera.translate(0.0f, 0.0f, (float) (-200.0 * Math.abs(Math.sin(degrees / 180.0f * Math.PI))));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(x * -1, y * -1);
		matrix.postTranslate(x * 1, y * 1);

		canvas.concat(matrix);
	}

	/**
	 * Same pivot handling as centerRotateY, but rotates in the screen plane. It serves the swing
	 * and tilt angles and the chariot-slide icon angle.
	 */
	private void centerRotateZ(int x, int y, float degrees, Canvas canvas) {
		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();
		camera.save();

		camera.rotateZ(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		matrix.preTranslate(x * -1, y * -1);
		matrix.postTranslate(x * 1, y * 1);

		canvas.concat(matrix);
	}

	private void centerDeepZ(int x, int y, float depth, Canvas canvas) {
		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();
		camera.save();

		camera.translate(0.0f, 0.0f, depth);
		camera.getMatrix(matrix);
		camera.restore();

		canvas.concat(matrix);
	}

	/**
	 * Domino transition: along the snake path, exactly one icon flips at a time. For positive
	 * progress, screenProgress = columns × rows × progress, and its integer part picks the
	 * flipping icon, which turns from 0° to -180°. Icons before it are hidden and icons after it
	 * stay visible. Negative progress uses 1 + progress and reverses which side is hidden. The
	 * canvas save here is restored by transferForDominoPost.
	 */
	private void transferForDominoPre(int column, int row, int x, int y, Canvas canvas) {
		canvas.save();
		float progress = home.getScrollProgress(this);
		int snakeIndex = getSnakelizedIndexFromPosition(column, row);
		float angle;
		int flipIndex;
		float screenProgress;
		float alpha;

		if (progress >= 0.0f) {
			screenProgress = layoutConfig.columns * progress * layoutConfig.rows;
			flipIndex = (int) Math.floor(screenProgress);
			angle = (screenProgress - flipIndex) * -180.0f;
			alpha = 1.0f - (screenProgress - flipIndex);
		} else {
			screenProgress = (1.0f + progress) * layoutConfig.columns * layoutConfig.rows;
			flipIndex = (int) Math.floor(screenProgress);
			angle = (screenProgress - flipIndex) * -180.0f + 180.0f;
			alpha = screenProgress - flipIndex;
		}
		// The flipping icon vanishes once half turned. In a 4 × 4 grid at progress 0.3,
		// screenProgress is 4.8, so cell 4 is at -144° with alpha 0.2, which becomes 0; cells 5
		// and up are fully shown.
		if (alpha <= 0.5f) {
			alpha = 0.0f;
		}

		if (flipIndex == snakeIndex) {
			float cameraZ = (float) (-200.0 * Math.abs(Math.sin(angle / 180.0f * Math.PI)));
			int cX = x + layoutConfig.iconWidth / 2;
			int cY = layoutConfig.paddingTop + y;
			centerRotateY(cX, layoutConfig.labelHeight / 2 + cY, angle, canvas, cameraZ);
		} else if (progress > 0.0f) {
			if (!(snakeIndex > screenProgress)) {
				alpha = 0.0f;
			} else {
				alpha = 1.0f;
			}
		} else if (snakeIndex > screenProgress) {
			alpha = 0.0f;
		} else {
			alpha = 1.0f;
		}

		// The workPaint set here replaces the one drawNormalHQ chose just before calling in, and
		// the icon is drawn with it. mScreenFlipAlpha carries the value to drawJiggleIcons'
		// visibility checks.
		if (alpha >= 0.999f) {
			workPaint = null;
		} else {
			workPaint = sAlphaPaint;
			workPaint.setAlpha((int) (255.0f * alpha));
		}
		mScreenFlipAlpha = alpha;
	}

	/**
	 * Random single-flip transition: each icon waits until progress passes its own delay from
	 * random, then turns 180° over the next 0.4 of progress. With delay 0.1 and progress 0.3 the
	 * icon is half turned with alpha 0.5, which is then cut to 0. For negative progress the icon
	 * is hidden until 1 + progress reaches its delay, and fully shown after delay + 0.4. The save
	 * here is restored by transferForSingleFlipPost.
	 */
	private void transferForSingleFlipPre(int column, int row, int x, int y, Canvas canvas) {
		canvas.save();

		float p = home.getScrollProgress(this);
		int snakeIndex = getSnakelizedIndexFromPosition(column, row);
		boolean flipped;
		float angle;
		float screenProgress;

		if (p >= 0.0f) {
			if (p > random[snakeIndex]) {
				angle = (p - random[snakeIndex]) / 0.4f * -180.0f;
				screenProgress = 1.0f - (p - random[snakeIndex]) / 0.4f;
				flipped = true;
			} else if (p > random[snakeIndex] + 0.4f) {
				screenProgress = 0.0f;
				flipped = false;
				angle = -90.0f;
			} else {
				screenProgress = 1.0f;
				flipped = false;
				angle = 0.0f;
			}
		} else if (1.0f + p < random[snakeIndex]) {
			screenProgress = 0.0f;
			flipped = false;
			angle = 90.0f;
		} else if (1.0f + p > random[snakeIndex] + 0.4f) {
			screenProgress = 1.0f;
			flipped = false;
			angle = 0.0f;
		} else {
			angle = (1.0f + p - random[snakeIndex]) / 0.4f * -180.0f + 180.0f;
			screenProgress = (1.0f + p - random[snakeIndex]) / 0.4f;
			flipped = true;
		}

		if (screenProgress <= 0.5f) {
			screenProgress = 0.0f;
		}

		if (flipped) {
			float cameraZ = (float) (-200.0 * Math.abs(Math.sin(angle / 180.0f * Math.PI)));
			int cX = x + layoutConfig.iconWidth / 2;
			int cY = layoutConfig.paddingTop + y;
			centerRotateY(cX, layoutConfig.labelHeight / 2 + cY, -1.0f * angle, canvas, cameraZ);
		}

		if (screenProgress >= 0.999f) {
			workPaint = null;
		} else {
			workPaint = sAlphaPaint;
			workPaint.setAlpha((int) (255.0f * screenProgress));
		}
		mScreenFlipAlpha = screenProgress;
	}

	/**
	 * Applies the matrix mEffector filled for this icon, inside a save that
	 * transferForCylinderPost restores; with a null matrix it only saves.
	 */
	private void transferForCylinderPre(Canvas canvas, Matrix m) {
		preCylinderTransfer(canvas, m);
	}

	private void transferForDominoPost(Canvas canvas) {
		canvas.restore();
	}

	private void transferForSingleFlipPost(Canvas canvas) {
		canvas.restore();
	}

	private void transferForCylinderPost(Canvas canvas) {
		postCylinderTransfer(canvas);
	}

	/**
	 * Icons get their own Z rotation when the swing or Y-rotate preference is on, or under the
	 * chariot-slide effect, whose locations carry an angle.
	 */
	private boolean needSingleTransferForEach() {
		return mIsSwingEffectEnabled || mIsYRotateEffectEnabled || mCurrentPageAniValue == 14;
	}

	private void preCylinderTransfer(Canvas canvas, Matrix m) {
		canvas.save();
		if (m != null) {
			canvas.concat(m);
		}
	}

	private void postCylinderTransfer(Canvas canvas) {
		canvas.restore();
	}

	/**
	 * Applies the per-icon transform that postSingleIconTransfer undoes. The two must be called as
	 * a pair with mSingleFlipEffect and mCurrentPageAniValue unchanged between them, because post
	 * chooses its restore from the same fields. Under mSingleFlipEffect, effect ids other than 10,
	 * 13, 15 and 16 neither save nor restore.
	 */
	private void preSingleIconTransfer(int column, int row, int x, int y, Canvas canvas, float angle, Matrix m) {
		if (mSingleFlipEffect) {
			switch (mCurrentPageAniValue) {
				case 10:
					transferForDominoPre(column, row, x, y, canvas);
					break;
				case 13:
					transferForSingleFlipPre(column, row, x, y, canvas);
					break;
				case 15:
					transferForCylinderPre(canvas, m);
					break;
				case 16:
					transferForCylinderPre(canvas, m);
					break;
				default:
					break;
			}
		} else if (needSingleTransferForEach()) {
			canvas.save();
			// With the Y-rotate preference on, the launcher's tilt angle is added to the icon's
			// own angle.
			float finalAngle = PreferenceUtil.getBoolean(getContext(), "key_y_rotate_effect_enable", false)
					? angle + home.getLauncher().getTiltAngle() : angle;
			// The pivot is the icon's centre: x + iconWidth / 2 across, and paddingTop + y +
			// iconHeight / 2 down.
			centerRotateZ(layoutConfig.iconWidth / 2 + x, layoutConfig.paddingTop + y + layoutConfig.iconHeight / 2,
					finalAngle, canvas);
		}
	}

	private void postSingleIconTransfer(Canvas canvas) {
		if (mSingleFlipEffect) {
			switch (mCurrentPageAniValue) {
				case 10:
					transferForDominoPost(canvas);
					break;
				case 13:
					transferForSingleFlipPost(canvas);
					break;
				case 15:
					transferForCylinderPost(canvas);
					break;
				case 16:
					transferForCylinderPost(canvas);
					break;
				default:
					break;
			}
		} else if (needSingleTransferForEach()) {
			canvas.restore();
		}
	}

	/**
	 * High-quality path that draws each icon straight onto the canvas. It handles entry
	 * animations, folder open and close shifts, transition-effect positions and per-icon
	 * transforms. The entry-animation flag on home is consumed by the first current page that sees
	 * it, so the animation plays once.
	 */
	private void drawNormalHQ(Canvas canvas, Paint paint) {
		boolean showEntryAnimation = false;
		if (home.isCurrentPage(this) && home.entryAnimationPending
				&& (!layoutConfig.isTablet || layoutConfig.isPortrait)
				&& PreferenceUtil.getBoolean(home.getLauncher(), "key_entry_animation_enable", true)) {
			showEntryAnimation = true;
			home.entryAnimationPending = false;
		}

		Paint paintText = getPaintText();
		int verticalGap = getVerticalGap();
		int topIcon = verticalGap + layoutConfig.offsetY;

		setAllIconsPresist(true);
		float positionScale;
		// While a folder opens, mTransAlpha falls as the item scale animation advances, and it
		// rises again while the folder closes. At factor 0.25 it is 191 when opening and 63 when
		// closing. A factor of -1 leaves it unchanged.
		if (folderOpenFlag) {
			float factor = Util.normalizeProgress(calcucateScale());
			if (factor != -1.0f)
				mTransAlpha = Math.max(0, (int) ((1.0f - factor) * 255.0f));
			positionScale = calculatePositionScale();
		} else if (folderCloseFlag) {
			float factor = Util.normalizeProgress(calcucateScale());
			if (factor != -1.0f)
				mTransAlpha = Math.min(255, (int) (factor * 255.0f));
			positionScale = calculatePositionScale();
		} else {
			positionScale = 1.0f;
		}

		// Every early return first clears the loading flags set just above.
		if (mScreenFlipAlpha <= 0.01) {
			setAllIconsPresist(false);
			return;
		}
		if (!(home.isCurrentPage(this) || !showEntryAnimation)) {
			setAllIconsPresist(false);
			return;
		}

		changeTransferY();

		float preResumeAngle = 0.0f;
		for (int i = 0; i < layoutConfig.rows; i++) {
			// Rows stop being drawn in two cases: entry animations are off and a folder is opening
			// or open, or entry animations are on, a folder is fully open and
			// home.skipEntryInFolder is false.
			if (!mIsEntryAnimationEnabled && (home.isFolderOpened() || home.isFolderOpen())
					|| !home.skipEntryInFolder && mIsEntryAnimationEnabled && home.isFolderOpened()) {
				setAllIconsPresist(false);
				return;
			}

			float scaleDx = home.getScrollProgress(this);
			for (int k = 0; k < layoutConfig.columns; k++) {
				// draw from the far side first while scrolling to the right
				int j;
				if (scaleDx > 0.001) {
					j = layoutConfig.columns - 1 - k;
				} else {
					j = k;
				}

				float flipAlpha = mScreenFlipAlpha;
				// With offsetX 5, iconWidth 60 and iconGapX 10, column 2 starts at 5 + 140 + 10 =
				// 155.
				int cellLeft = (layoutConfig.iconWidth + layoutConfig.iconGapX) * j + layoutConfig.offsetX;
				int left = layoutConfig.iconGapX + cellLeft;
				int index = j + layoutConfig.columns * i;
				if (index >= icons.size())
					continue;

				AppInfo icon = icons.get(index);
				// While a folder is being dragged, non-folder icons that have a press state are
				// not drawn.
				if (Home.sFolderDragging && icon != null && icon.pressState != null && !(icon instanceof Folder))
					continue;

				workPaint = null;
				if (!needDrawIconInFolderState(positionScale, left, topIcon) || icon == null)
					continue;

				// Keeps frames coming while the icon's fade or swing animation is running.
				if (icon.fadeAnim != null && !icon.fadeAnim.isFinished()
						|| icon.swingAnim != null && icon.swingAnim.progress != 1.0f) {
					invalidate();
				}

				if (showEntryAnimation) {
					if (AppSettings.useFlyInAnimation) {
						doResumeAnimation_2(icon, index);
					} else {
						doResumeAnimation_PopUp(icon, index, left, topIcon);
					}
				}

				// An icon without a bitmap is skipped this frame and the background loader is
				// started. A finished task is replaced first because an AsyncTask can execute only
				// once; LoadIconsTask invalidates the page when it is done.
				if (icon.iconBitmap == null) {
					if (loadIconsTask.getStatus() == AsyncTask.Status.FINISHED) {
						loadIconsTask = new LoadIconsTask(this);
					}
					if (loadIconsTask.isPending()) {
						loadIconsTask.execute(new Void[0]);
					}
				} else {
					int[] location = new int[] {left, topIcon};
					// Under position effects the result may be null (icon hidden) or carry a third
					// element holding an angle.
					if (mRecalculateLayout) {
						location = getUpdatedLocation(left, topIcon, j, i, home.getScrollProgress(this), layoutConfig);
					}
					// Only the cylinder and sphere effects fill this; for the others it stays the
					// identity.
					Matrix matrix = new Matrix();

					if (mCurrentPageAniValue == 15) {
						flipAlpha = mEffector.transform(home.getScrollProgress(this), getWidth(), getHeight(),
								layoutConfig, j, i, left, topIcon, matrix, false);
					} else if (mCurrentPageAniValue == 16) {
						flipAlpha = mEffector.transform(home.getScrollProgress(this), getWidth(), getHeight(),
								layoutConfig, j, i, left, topIcon, matrix, true);
					}

					if (flipAlpha >= 0.999f) {
						workPaint = null;
					} else {
						workPaint = sAlphaPaint;
						workPaint.setAlpha((int) (255.0f * flipAlpha));
					}
					// preResumeAngle keeps the last angle seen across the whole page. Only
					// chariot-slide locations carry an angle, and every such location sets it.
					if (location != null && location.length > 2)
						preResumeAngle = location[Z_DEGREE];

					if (location == null) {
						preSingleIconTransfer(j, i, left, topIcon, canvas, preResumeAngle, matrix);
					} else {
						preSingleIconTransfer(j, i, location[X], location[Y], canvas, preResumeAngle, matrix);
					}

					// The cell of the folder being opened on the current page is drawn with
					// mTransAlpha while the folder opens or closes. While the folder simply stays
					// open, the cell is not drawn at all.
					if (home.isFolderOpen() && folderOpenningIndex == j + layoutConfig.columns * i && home.isCurrentPage(this)) {
						if (!folderOpenFlag) {
							if (folderCloseFlag) {
								// Closing shows the folder preview from its last row. With
								// pageCount 3, paddingTop 20 and paddingLeft 4, the offset
								// is 2 × (60 + 8) = 136.
								if (icon instanceof Folder) {
									((Folder) icon).bitmapOffset = (((Folder) icon).pageCount - 1)
											* (layoutConfig.paddingTop * 3 + layoutConfig.paddingLeft * 2);
								}
								icon.drawWithAlpha(layoutConfig, paintPool, paintText, canvas, left, topIcon, mTransAlpha);
							}
						} else {
							icon.drawWithAlpha(layoutConfig, paintPool, paintText, canvas, left, topIcon, mTransAlpha);
						}
					} else {
						// Handles a folder still holding its press state from jiggling. A
						// ShrinkGrowEffect keeps animating and requests frames. Any other press
						// state is finished here and cleared, and the folder's preview offset is
						// reset before the folder is drawn normally.
						if (!pauseJiggleForFolder && icon instanceof Folder && icon.pressState != null && icon.animState == 0) {
							if (icon.pressState instanceof ShrinkGrowEffect) {
								if (location != null && flipAlpha > 0.001f) {
									icon.pressState.draw(jiggleContext, canvas, left, topIcon);
								}
								invalidate();
							} else {
								icon.pressState.onUpdate(jiggleContext);
								icon.pressState = null;
								((Folder) icon).bitmapOffset = 0;
								if (location != null && flipAlpha > 0.001f) {
									icon.drawAnimated(layoutConfig, paintPool, paintText, canvas, location[X], location[Y],
											workPaint, shadowType);
								}
							}
						} else if (location != null) {
							icon.drawAnimated(layoutConfig, paintPool, paintText, canvas, location[X], location[Y],
									workPaint, shadowType);
						}

						// Records the clock's cell so validateForClock can repaint just that
						// rectangle.
						if (icon instanceof ClockItem && home.isCurrentPage(this)) {
							home.setClockBounds(this, layoutConfig.getCellBounds(left, topIcon));
						}
					}
					// Paired with the preSingleIconTransfer call above.
					postSingleIconTransfer(canvas);
				}
			}
			topIcon += layoutConfig.labelHeight + verticalGap;
		}

		setAllIconsPresist(false);
		// Guide overlay for the special page. It becomes visible once the guide icon's fade has
		// finished. The icon, a hand at the icon centre, an arrow and a tip are then drawn, and
		// the dock is invalidated too.
		if (Home.sGuideEnabled && mSpecial) {
			if (Home.sGuideIcon != null && Home.sGuideIcon.fadeAnim != null && Home.sGuideIcon.fadeAnim.isFinished()) {
				Home.sGuideVisible = true;
			}
			if (Home.sGuideVisible && Home.sGuideX > 0 && Home.sGuideY > 0) {
				Home.sGuideIcon.drawAnimated(layoutConfig, paintPool, paintText, canvas, Home.sGuideX, Home.sGuideY, null, shadowType);
				canvas.drawBitmap(Home.sGuideHand, Home.sGuideX + (Home.sGuideIconWidth >> 1),
						Home.sGuideY + (Home.sGuideIconHeight >> 1), null);
				canvas.drawBitmap(Home.sGuideArrow, Home.sGuideX + Home.sGuideIconWidth + (Home.sGuideX >> 2),
						Home.sGuideY - (Home.sGuideIconHeight >> 3), null);
				// Subtraction binds tighter than the shift, so this is (screenWidth - tipWidth) /
				// 2, which centres the tip: 720 and 400 give 160.
				canvas.drawBitmap(Home.sGuideTip, Home.sGuideScreenWidth - Home.sGuideTip.getWidth() >> 1,
						Home.sGuideY + Home.sGuideIconHeight * 3, null);
				LauncherApplication.getInstance().getHome().dock.invalidate();
			}
		}
		// Icon and lens animations are drawn last, above the icons, and keep requesting frames
		// while they run.
		if (iconAnimation != null && iconAnimation.isActive()) {
			iconAnimation.draw(canvas);
			invalidate();
		}

		if (lensAnimation != null && lensAnimation.running) {
			lensAnimation.draw(canvas);
			invalidate();
		}
	}

	public void validateForClock(Rect rect) {
		invalidate(rect);
	}

	/**
	 * Fly-in entry animation. The cell index selects a start offset, scale, start delay, duration
	 * and decelerate factor, with offsets given as fractions of the screen width on both axes.
	 * Cells 4 to 7 only shift sideways. With screenWidth 720, cell 0 starts 240 px left and 240 px
	 * up. Cells 20 and above get a fixed 100 px offset, scale 2 and zero duration.
	 */
	private void doResumeAnimation_2(AppInfo icon, int tag) {
		int y = 0;
		int frDuration = layoutConfig.screenWidth;
		int frN = layoutConfig.screenWidth;
		float factor = 0.5f;
		int x;
		float scale;
		int delay;
		int animDuration;
		switch (tag) {
			case 0:
				delay = delay2;
				scale = scale2;
				x = -frDuration / 3;
				y = -frN / 3;
				animDuration = duration2;
				factor = factor2;
				break;
			case 1:
				delay = delay3;
				scale = scale3;
				x = -(frDuration >> 2);
				y = -(frN >> 2);
				animDuration = duration3;
				factor = factor3;
				break;
			case 2:
				delay = delay3;
				scale = scale3;
				x = frDuration >> 2;
				y = -(frN >> 2);
				animDuration = duration3;
				factor = factor3;
				break;
			case 3:
				delay = delay2;
				scale = scale2;
				x = frDuration / 3;
				y = -frN / 3;
				animDuration = duration2;
				factor = factor2;
				break;
			case 4:
				delay = delay3;
				scale = scale3;
				x = -frDuration / 3;
				animDuration = duration3;
				factor = factor3;
				break;
			case 5:
				delay = delay1;
				scale = scale1;
				x = -frDuration / 5;
				animDuration = duration1;
				factor = factor1;
				break;
			case 6:
				delay = delay1;
				scale = scale1;
				x = frDuration / 5;
				animDuration = duration1;
				factor = factor1;
				break;
			case 7:
				delay = delay3;
				scale = scale3;
				x = frDuration / 3;
				animDuration = duration3;
				factor = factor3;
				break;
			case 8:
				delay = delay2;
				scale = scale2;
				x = -(frDuration / 3 + (frDuration >> 2));
				y = frN >> 2;
				animDuration = duration2;
				factor = factor2;
				break;
			case 9:
				delay = delay3;
				scale = scale3;
				x = -(frDuration >> 2);
				y = frN >> 2;
				animDuration = duration3;
				factor = factor3;
				break;
			case 10:
				delay = delay3;
				scale = scale3;
				x = frDuration >> 2;
				y = frN >> 2;
				animDuration = duration3;
				factor = factor3;
				break;
			case 11:
				delay = delay2;
				scale = scale2;
				x = frDuration / 3 + (frDuration >> 2);
				y = frN >> 2;
				animDuration = duration2;
				factor = factor2;
				break;
			case 12:
				delay = delay5;
				scale = scale5;
				x = -((frDuration >> 4) * 5);
				y = (frN >> 2) * 2;
				animDuration = duration5;
				factor = factor5;
				break;
			case 13:
				delay = delay2;
				scale = scale4;
				x = -(frDuration >> 2);
				y = (frN >> 2) * 3;
				animDuration = duration4;
				factor = factor4;
				break;
			case 14:
				delay = delay2;
				scale = scale4;
				x = frDuration >> 2;
				y = (frN >> 2) * 3;
				animDuration = duration4;
				factor = factor4;
				break;
			case 15:
				delay = delay5;
				scale = scale5;
				x = (frDuration >> 4) * 5;
				y = (frN >> 2) * 2;
				animDuration = duration5;
				factor = factor5;
				break;
			case 16:
				delay = delay5 + 20;
				scale = scale6;
				x = -(frDuration >> 3);
				y = (frN >> 3) * 5;
				animDuration = duration5;
				factor = factor5;
				break;
			case 17:
				delay = delay5;
				scale = scale6;
				x = -(frDuration / 10);
				y = (frN >> 3) * 5;
				animDuration = duration5;
				factor = factor5;
				break;
			case 18:
				delay = delay5;
				scale = scale6;
				x = frDuration / 10;
				y = (frN >> 3) * 5;
				animDuration = duration5;
				factor = factor5;
				break;
			case 19:
				delay = delay5 + 20;
				scale = scale6;
				x = frDuration >> 3;
				y = (frN >> 3) * 5;
				animDuration = duration5;
				factor = factor5;
				break;
			default:
				x = 100;
				scale = 2.0f;
				delay = 0;
				animDuration = 0;
				y = 100;
				break;
		}
		icon.onLayout(layoutConfig, jiggleContext);
		icon.animState = 1;
		icon.scale = scale;
		icon.offsetXAnim = x;
		icon.offsetYAnim = y;

		icon.fadeAnim = new FloatTween();
		icon.fadeAnim.interpolator = new DecelerateInterpolator(factor);
		// The delay passed is delay + 100, so the -80 of delay1 used by cells 5 and 6 becomes 20.
		icon.fadeAnim.start(100, animDuration, delay + 100);
	}

	/**
	 * Pop-up entry animation: each icon starts at scale 0 at the point (screenWidth / 2,
	 * (hotseatSize - dockHeight) / 2), offset there from its own cell, and overshoots into place.
	 * The random start delay is 90 to 199, from nextInt(110) + 90.
	 */
	private void doResumeAnimation_PopUp(AppInfo icon, int rand, float x, float y) {
		float xTarget = layoutConfig.screenWidth / 2 - layoutConfig.iconWidth / 2;
		float yTarget = (layoutConfig.hotseatSize - layoutConfig.dockHeight) / 2 - layoutConfig.iconHeight / 2;

		icon.onLayout(layoutConfig, jiggleContext);
		icon.animState = 1;
		icon.scale = 0.0f;
		icon.offsetXAnim = xTarget - x;
		icon.offsetYAnim = yTarget - y;

		Random ran = new Random();
		icon.fadeAnim = new FloatTween();
		icon.fadeAnim.interpolator = new OvershootInterpolator(2.4f);
		icon.fadeAnim.start(100, 280, ran.nextInt(110) + 90);
	}

	private void doResumeAnimation_Fall(AppInfo icon, int rand, float x, float y) {
		float xTarget = layoutConfig.screenWidth / 2 - layoutConfig.iconWidth / 2;
		float yTarget = (layoutConfig.hotseatSize - layoutConfig.dockHeight) / 2 - layoutConfig.iconHeight / 2;

		icon.pendingAnim = new FloatingBitmapItem(layoutConfig, icon);
		((FloatingBitmapItem) icon.pendingAnim).updateBitmap(jiggleContext, false);

		icon.swingTarget = jiggleContext;
		icon.animState = 1;
		icon.scale = 4.0f;
		icon.offsetXAnim = (x - xTarget) * 2.0f;
		icon.offsetYAnim = (y - yTarget) * 2.0f;

		float accel = xTarget * 4.0f / yTarget * 5.0f;

		new Random();
		float xSquared = icon.offsetXAnim * icon.offsetXAnim;
		float fadeStartFactor = (accel * (icon.offsetYAnim * icon.offsetYAnim * accel) + xSquared) / (xTarget * xTarget * 8.0f);
		int delay = (int) ((fadeStartFactor < 0.05f ? 0.0f
				: fadeStartFactor < 0.95f ? (fadeStartFactor - 0.05f) / 0.9f : 1.0f) * 160.0f);

		icon.fadeAnim = new FloatTween();
		icon.fadeAnim.interpolator = new DecelerateInterpolator(2.4f);
		icon.fadeAnim.start(100, 280, delay);
	}

	/**
	 * Landscape low-quality path that blits each icon's cached bitmap. If any bitmap is missing or
	 * the page is dirty, all bitmaps are first repainted synchronously. Drawing stops at the first
	 * index past the end of the list.
	 */
	private void drawNormalHigh(Canvas canvas, Paint focusPaint) {
		int verticalGap = getVerticalGap();
		int topIcon = layoutConfig.offsetY + verticalGap;
		for (int i = 0; i < layoutConfig.rows; i++) {
			int left = layoutConfig.offsetX + layoutConfig.iconGapX;
			for (int j = 0; j < layoutConfig.columns; j++) {
				int index = i * layoutConfig.columns + j;
				if (index >= icons.size())
					return;

				AppInfo icon = icons.get(index);
				if (icon != null) {
					if (icon.scaledIcon == null || dirty) {
						drawBackBufferHigh();
					}

					// Undoes the offsets at which drawBackBufferHigh painted the icon inside its
					// bitmap.
					int x = left - layoutConfig.offsetX2;
					int y = topIcon - layoutConfig.labelGap;
					if (icon.scaledIcon != null)
						canvas.drawBitmap(icon.scaledIcon, x, y, focusPaint);
				}
				left += layoutConfig.iconWidth + layoutConfig.iconGapX;
			}
			topIcon += layoutConfig.labelHeight + verticalGap;
		}
	}

	/**
	 * Portrait low-quality path: repaints the buffer synchronously when needed, and draws nothing
	 * if the pool could not supply a buffer.
	 */
	private void drawNormalLow(Canvas canvas, Paint workPaint) {
		if (buffer == null || buffer.isRecycled() || dirty)
			drawBackBufferLow();
		if (buffer == null)
			return;

		int x = layoutConfig.offsetX + layoutConfig.iconGapX - layoutConfig.offsetX2;
		int y = layoutConfig.offsetY + getVerticalGap() - layoutConfig.labelGap;

		// With 4 rows and 4 columns the whole buffer is drawn from 12 icons up. With 5 icons,
		// space = (4 - 5 / 4 - 1) × (iconGapY + labelHeight), so two row heights are trimmed from
		// the bottom.
		if (icons.size() >= (layoutConfig.rows - 1) * layoutConfig.columns) {
			canvas.drawBitmap(buffer, x, y, workPaint);
		} else {
			// skip the empty rows at the bottom of the buffer
			int space = (layoutConfig.rows - icons.size() / layoutConfig.columns - 1) * (layoutConfig.iconGapY + layoutConfig.labelHeight);

			Rect src = new Rect(0, 0, buffer.getWidth(), buffer.getHeight() - space);
			Rect dest = new Rect(x, y, src.width() + x, src.height() + y);

			canvas.drawBitmap(buffer, src, dest, workPaint);
		}
	}

	private void drawRestoringAnimation(Canvas canvas, float progress) {
		WidgetResourceCache paintPool = this.paintPool;
		ScreenLayout l = this.layoutConfig;
		if (paintPool.restorePositions == null) {
			int halfW = l.screenWidth / 2;
			int halfH = l.screenHeight / 2;
			// start x, start y, end x, end y for every cell
			int[] positions = new int[ScreenLayout.pageCapacity * 4];
			paintPool.restorePositions = positions;
			if (l.columns == 4 && l.rows == 4) {
				for (int i = 0; i < ScreenLayout.pageCapacity; i++) {
					int k = i * 4;
					Point point = l.getCellPosition(i);
					positions[k + 2] = point.x;
					positions[k + 3] = point.y;
					if (i == 0 || i == 12) {
						positions[k] = point.x - halfW;
					} else if (i == 5 || i == 9) {
						positions[k] = point.x - halfW;
					} else if (i == 1 || i == 13) {
						positions[k] = point.x - l.iconWidth - l.iconGapX;
					} else if (i == 2 || i == 14) {
						positions[k] = point.x + l.iconWidth + l.iconGapX;
					} else if (i == 6 || i == 10) {
						positions[k] = point.x + halfW;
					} else if (i == 3 || i == 15) {
						positions[k] = point.x + halfW;
					} else if (i == 4 || i == 8) {
						positions[k] = point.x - halfW - l.iconGapX;
					} else if (i == 7 || i == 11) {
						positions[k] = point.x + halfW + l.iconGapX;
					}
					k++;
					if (i == 0 || i == 3) {
						positions[k] = point.y - halfH;
					} else if (i == 1 || i == 2) {
						positions[k] = halfH - (l.hotseatSize + l.iconGapY);
					} else if (i == 4 || i == 7) {
						positions[k] = point.y - l.labelHeight - l.iconGapY;
					} else if (i == 5 || i == 6) {
						positions[k] = point.y - halfH;
					} else if (i == 8 || i == 11) {
						positions[k] = point.y + l.labelHeight + l.iconGapY;
					} else if (i == 9 || i == 10) {
						positions[k] = point.y + halfH;
					} else if (i == 12 || i == 15) {
						positions[k] = point.y + halfH;
					} else if (i == 13 || i == 14) {
						positions[k] = l.hotseatSize + l.iconGapY;
					}
				}
			} else if (l.columns == 4 && l.rows == 5) {
				for (int i = 0; i < ScreenLayout.pageCapacity; i++) {
					int k = i * 4;
					Point point = l.getCellPosition(i);
					positions[k + 2] = point.x;
					positions[k + 3] = point.y;
					if (i == 0 || i == 16) {
						positions[k] = point.x - halfW;
					} else if (i == 5 || i == 13) {
						positions[k] = point.x - halfW;
					} else if (i == 1 || i == 17) {
						positions[k] = point.x - l.iconWidth - l.iconGapX;
					} else if (i == 2 || i == 18) {
						positions[k] = point.x + l.iconWidth + l.iconGapX;
					} else if (i == 6 || i == 14) {
						positions[k] = point.x + halfW;
					} else if (i == 3 || i == 19) {
						positions[k] = point.x + halfW;
					} else if (i == 4 || i == 12) {
						positions[k] = point.x - halfW - l.iconGapX;
					} else if (i == 7 || i == 15) {
						positions[k] = point.x + halfW + l.iconGapX;
					} else if (i == 8 || i == 9) {
						positions[k] = -(halfW - point.x) * 2;
					} else if (i == 10 || i == 11) {
						positions[k] = l.screenWidth + (point.x - halfW) * 2;
					}
					k++;
					if (i == 0 || i == 3) {
						positions[k] = point.y - halfH;
					} else if (i == 1 || i == 2) {
						positions[k] = halfH - (l.hotseatSize + l.iconGapY);
					} else if (i == 4 || i == 7) {
						positions[k] = point.y - l.labelHeight - l.iconGapY;
					} else if (i == 5 || i == 6) {
						positions[k] = point.y - halfH;
					} else if (i == 12 || i == 15) {
						positions[k] = point.y + l.labelHeight + l.iconGapY;
					} else if (i == 13 || i == 14) {
						positions[k] = point.y + halfH;
					} else if (i == 16 || i == 19) {
						positions[k] = point.y + halfH;
					} else if (i == 17 || i == 18) {
						positions[k] = l.hotseatSize + l.iconGapY;
					} else if (i >= 8 && i <= 11) {
						positions[k] = point.y;
					}
				}
			} else if (l.columns == 5 && l.rows == 4) {
				for (int i = 0; i < ScreenLayout.pageCapacity; i++) {
					int k = i * 4;
					Point point = l.getCellPosition(i);
					positions[k + 2] = point.x;
					positions[k + 3] = point.y;
					if (i == 0 || i == 15) {
						positions[k] = point.x - halfW;
					} else if (i == 6 || i == 11) {
						positions[k] = point.x - halfW;
					} else if (i == 1 || i == 16) {
						positions[k] = point.x - l.iconWidth - l.iconGapX;
					} else if (i == 3 || i == 18) {
						positions[k] = point.x + l.iconWidth + l.iconGapX;
					} else if (i == 8 || i == 13) {
						positions[k] = point.x + halfW;
					} else if (i == 4 || i == 19) {
						positions[k] = point.x + halfW;
					} else if (i == 5 || i == 10) {
						positions[k] = point.x - halfW - l.iconGapX;
					} else if (i == 9 || i == 14) {
						positions[k] = point.x + halfW + l.iconGapX;
					} else if (i == 2 || i == 7 || i == 12 || i == 17) {
						positions[k] = point.x;
					}
					k++;
					if (i == 0 || i == 4) {
						positions[k] = point.y - halfH;
					} else if (i == 1 || i == 3) {
						positions[k] = halfH - (l.hotseatSize + l.iconGapY);
					} else if (i == 5 || i == 9) {
						positions[k] = point.y - l.labelHeight - l.iconGapY;
					} else if (i == 6 || i == 8) {
						positions[k] = point.y - halfH;
					} else if (i == 10 || i == 14) {
						positions[k] = point.y + l.labelHeight + l.iconGapY;
					} else if (i == 11 || i == 13) {
						positions[k] = point.y + halfH;
					} else if (i == 15 || i == 19) {
						positions[k] = point.y + halfH;
					} else if (i == 16 || i == 18) {
						positions[k] = l.hotseatSize + l.iconGapY;
					} else if (i == 2 || i == 7) {
						positions[k] = -(halfH - point.y) * 2;
					} else if (i == 12 || i == 17) {
						int hotseatSize = l.hotseatSize;
						positions[k] = (point.y - halfH) * 2 + hotseatSize;
					}
				}
			}
		}
		int[] positions = paintPool.restorePositions;
		int shadow = progress >= 0.9f ? shadowType : 0;
		for (int i = 0; i < layoutConfig.rows; i++) {
			for (int j = 0; j < layoutConfig.columns; j++) {
				int index = j + layoutConfig.columns * i;
				if (index < icons.size()) {
					AppInfo icon = icons.get(index);
					if (icon != null) {
						int startX = positions[index * 4];
						int startY = positions[index * 4 + 1];
						int endX = positions[index * 4 + 2];
						int endY = positions[index * 4 + 3];
						icon.drawAnimated(layoutConfig, this.paintPool, getPaintText(), canvas,
								startX + (int) ((endX - startX) * progress),
								startY + (int) ((endY - startY) * progress), null, shadow);
					}
				}
			}
		}
	}

	private Bitmap getFolderBackground(int folderBgTop, int folderBgHeight, String title, Bitmap inputBitmap, boolean enableChildren) {
		Bitmap bmpFolderBackground = BitmapUtils.createBitmap(layoutConfig.screenWidth, folderBgHeight, Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(bmpFolderBackground);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		Rect rbmp = new Rect();
		Rect rbg = new Rect();

		rbmp.left = 0;
		rbmp.top = folderBgTop;
		rbmp.right = Math.min(inputBitmap.getWidth(), bmpFolderBackground.getWidth());
		rbmp.bottom = rbmp.top + Math.min(inputBitmap.getHeight() - rbmp.top, bmpFolderBackground.getHeight());
		rbg.left = 0;
		rbg.top = 0;
		rbg.right = bmpFolderBackground.getWidth();
		rbg.bottom = bmpFolderBackground.getHeight();

		cv.drawBitmap(inputBitmap, rbmp, rbg, paint);

		Bitmap reflectBackground;
		int reflectBgH = 0;
		reflectBackground = BitmapUtils.decodeResource(getContext(), R.drawable.folder_shadow_bottom);
		reflectBgH = (int) ((float) bmpFolderBackground.getWidth() / reflectBackground.getWidth() * reflectBackground.getHeight());

		rbmp.top = 0;
		rbmp.right = reflectBackground.getWidth();
		rbmp.bottom = reflectBackground.getHeight();
		rbg.top = bmpFolderBackground.getHeight() - reflectBgH;
		rbg.right = bmpFolderBackground.getWidth();
		rbg.bottom = bmpFolderBackground.getHeight();
		cv.drawBitmap(reflectBackground, rbmp, rbg, paint);

		Bitmap upshadowBackground;
		upshadowBackground = BitmapUtils.decodeResource(getContext(), R.drawable.folder_shadow_top);
		rbmp.left = 0;
		rbmp.top = 0;
		rbmp.right = upshadowBackground.getWidth();
		rbmp.bottom = upshadowBackground.getHeight();
		rbg.left = 0;
		rbg.top = 0;
		rbg.right = bmpFolderBackground.getWidth();
		rbg.bottom = rbmp.height();
		cv.drawBitmap(upshadowBackground, rbmp, rbg, paint);

		Bitmap tmp = bmpFolderBackground;
		bmpFolderBackground = BitmapUtils.copyBitmap(bmpFolderBackground, Bitmap.Config.RGB_565);

		tmp.recycle();
		if (title != null) {
			cv.setBitmap(bmpFolderBackground);

			Paint paintText = paintPool.createTitlePaint();
			paintText.setTextSize(layoutConfig.scaleByIconSize(20.0f));
			paintText.setTextAlign(Paint.Align.LEFT);
			cv.drawText(
					title,
					layoutConfig.offsetX + layoutConfig.iconGapX,
					layoutConfig.scaleByIconSizeInt(TOP_FOLDER_TITLE),
					paintText
			);
		}

		if (enableChildren) {
			int tmpShadowType = shadowType;
			shadowType = 0;
			cv.setBitmap(bmpFolderBackground);
			cv.translate(0.0f, getTranslateTop(0));
			drawNormal(cv);
			shadowType = tmpShadowType;
		}

		return bmpFolderBackground;
	}

	/**
	 * The title paint is held softly; once the garbage collector has cleared it, a new one is made
	 * from paintPool. resetTextPaint drops it so the next call rebuilds it.
	 */
	private Paint getPaintText() {
		Paint paint = paintText == null ? null : paintText.get();
		if (paint == null) {
			paint = paintPool.createTitlePaint();

			paintText = new SoftReference<Paint>(paint);
		}

		return paint;
	}

	private int getTranslateTop(int tilePointsVisibility) {
		return 0;
	}

	private int getVerticalGap() {
		return layoutConfig.iconGapY;
	}

	/**
	 * Inserting shifts every later icon by one cell, so the whole page is marked dirty.
	 */
	private void insertIcon(int pos, AppInfo info, boolean animate) {
		waitForAllAsyncDraw();

		icons.insertElementAt(info, pos);

		dirty = true;
		invalidate();
	}

	/**
	 * Both indexes are clamped to the last element. The icon at source is written to target,
	 * optionally with a 100 ms translation from the source cell to the target cell that starts
	 * after delay ms. The source slot is left as it was, for the caller to overwrite. Only targets
	 * inside the page capacity animate.
	 */
	private void moveIcon(int from, int to, long delay, boolean animate) {
		int target = Math.min(to, getCount() - 1);
		int source = Math.min(from, getCount() - 1);
		Point targetLocation = getIconLocation(target);
		Point sourceLocation = getIconLocation(source);
		AppInfo icon = icons.get(source);
		if (animate && target < ScreenLayout.pageCapacity && icon != null) {
			icon.translateAnim = new TranslateAnimation(sourceLocation.x, targetLocation.x, sourceLocation.y, targetLocation.y);
			icon.translateAnim.initialize(layoutConfig.getPageWidth(), layoutConfig.labelHeight, getWidth(), getHeight());
			icon.translateAnim.setFillAfter(true);
			icon.translateAnim.setFillBefore(true);
			icon.translateAnim.setStartOffset(delay);
			icon.translateAnim.setDuration(100L);
			icon.translateAnim.startNow();
		}
		icons.set(target, icon);
	}

	/**
	 * In landscape a redraw is needed when any icon lacks its cached bitmap; otherwise the answer
	 * rests on whether the portrait buffer exists.
	 */
	private boolean needRedraw() {
		if (layoutConfig.isLandscapeFlag) {
			for (AppInfo icon : icons) {
				if (icon != null && icon.scaledIcon == null)
					return true;
			}
			return buffer == null;
		}
		return buffer == null;
	}

	/**
	 * Restore animation, run from onDraw. It first waits until a frame arrives within 20 ms of the
	 * previously recorded one, or 500 ms pass, and then restarts the clock. From then on it draws
	 * the page and slides the dock in over 500 ms. It finishes by returning to STATE_READY and
	 * running the restore callback once.
	 */
	private void processConcentrateAnimation(Canvas canvas) {
		long now = SystemClock.uptimeMillis();

		if (!home.restoreStarted) {
			if (now - home.restoreStartTime <= ANIM_RESTORING_TIME && now - home.restoreLastFrame > 20L) {
				home.restoreLastFrame = now;
			} else {
				home.restoreStartTime = now;
				home.restoreStarted = true;
			}
			invalidate();
		} else {
			long delta = now - home.restoreStartTime;
			int dockHeight = layoutConfig.dockHeight;
			if (delta >= ANIM_RESTORING_TIME) {
				state = STATE_READY;

				drawNormal(canvas);

				if (home.restoreCallback != null) {
					home.restoreCallback.run();
					home.restoreCallback = null;
				}

				home.dockOffset = 0;
			} else {
				drawNormal(canvas);

				WidgetResourceCache paintPool = this.paintPool;
				if (paintPool.interpolator == null) {
					paintPool.interpolator = new AccelerateInterpolator();
				}
				// AccelerateInterpolator with its default factor gives t², so 250 ms in, the dock
				// sits (1 - 0.25) × dockHeight below its final place.
				float interpolation = paintPool.interpolator.getInterpolation(delta / (float) ANIM_RESTORING_TIME);
				// With entry animations off, the dock snaps to its place, though the state still
				// waits out the full time.
				float val = !PreferenceUtil.getBoolean(getContext(), "key_entry_animation_enable", true) ? 1.0f : interpolation;

				home.dockOffset = (int) ((1.0f - val) * dockHeight);

				invalidate();

				if (home.launcher.dock != null)
					home.launcher.dock.setVisibility(View.VISIBLE);
			}
		}
		home.updateDock();
	}

	/**
	 * Appends when pos equals the size and replaces otherwise. A pos beyond the size makes
	 * Vector.set throw.
	 */
	private void setIcon(int pos, AppInfo icon, boolean flag) {
		waitForAllAsyncDraw();

		if (icons.size() == pos) {
			icons.add(icon);
		} else {
			icons.set(pos, icon);
		}

		if (pos < ScreenLayout.pageCapacity) {
			Point p = getIconLocation(pos);
			dirty = true;
			invalidate(layoutConfig.getCellBounds(p.x, p.y));
		}
	}

	public void addIcon(AppInfo info) {
		addIcon(info, true);
	}

	public void addNonFolderIcon(AppInfo info) {
		addIcon(info, false);
	}

	/**
	 * Primes the shared restore fields on home; processConcentrateAnimation takes over on the next
	 * draw.
	 */
	public void animateRestoring(Runnable rest) {
		home.restoreStartTime = home.restoreLastFrame = SystemClock.uptimeMillis();
		home.restoreStarted = false;
		home.restoreCallback = rest;
		state = STATE_ANIMATING_RESTORE;
		invalidate();
	}

	/**
	 * Repaints the previously selected cell at selectedLocation, which select stored.
	 */
	public void deselect() {
		if (selected >= 0) {
			selected = -1;
			int yOffset = getTranslateTop();
			Point p = selectedLocation;

			invalidate(layoutConfig.getCellBounds(p.x, yOffset + p.y));
		}
	}

	public void destroy() {
		destroy(true);
	}

	/**
	 * Background tasks are stopped and buffers returned before the list is touched. With free
	 * false the icons keep their bitmaps. Either way every slot is nulled and the list is emptied.
	 */
	public void destroy(boolean free) {
		releaseJigglingBuffers();
		releaseBackBuffer();
		for (int i = 0; i < icons.size(); ++i) {
			AppInfo icon = icons.get(i);
			if (icon != null && free)
				icon.clearBitmaps();

			icons.set(i, null);
		}
		icons.clear();
	}

	public void dirty() {
		dirty = true;
		invalidate();
	}

	/**
	 * At most one background repaint runs. The null check skips the work cheaply, and
	 * compareAndSet stops two callers from both installing a task.
	 */
	public void drawBackBufferInBackground() {
		if (asyncDraw.get() == null && (dirty || needRedraw())) {
			BackBufferTask task = new BackBufferTask(this);
			if (asyncDraw.compareAndSet(null, task))
				task.execute();
		}
	}

	/**
	 * The task gets its own copy of the drawing parameters. onDone runs only after a normal
	 * finish, since onCancelled drops it.
	 */
	public void drawJiggleBufferInBackground(boolean ascending, Runnable onDone) {
		if (asyncDrawJiggling.get() == null) {
			JiggleBufferTask task = new JiggleBufferTask(this, new DrawParams(jiggleContext, getPaintText()), ascending);
			if (asyncDrawJiggling.compareAndSet(null, task)) {
				task.onDone = onDone;
				task.execute(new Void[0]);
			}
		}
	}

	/**
	 * Draws the icons that have press states, that is the jiggling ones, shifted around an opening
	 * folder and wrapped in per-icon transforms. Icons without a press state are not drawn by this
	 * method.
	 */
	public void drawJiggleIcons(Canvas canvas) {
		if (!PreferenceUtil.getBoolean(home.getLauncher(), "key_entry_animation_enable", true)
				&& (home.isFolderOpened() || home.isFolderOpen()))
			return;

		if (pauseJiggleForFolder) {
			drawNormal(canvas);
			return;
		}

		if (icons == null)
			return;

		// In high-quality mode only one page draws here. It is the page at the current index
		// (index 1 when the current index is 0), or the page at the next index when that index
		// modulo home.launcher.pageWidth is non-zero. Any other page returns.
		if (LauncherApplication.sHighQuality) {
			Home control = home.launcher;
			int pageindex = control.getCurrentPageIndex();
			if (pageindex == 0) pageindex = 1;

			SpringBoardPage siblingView = control.getPage(pageindex);
			boolean is2ndPage;
			if (siblingView == null || siblingView != this) {
				if (pageindex % control.pageWidth > 0) {
					pageindex++;
					siblingView = control.getPage(pageindex);
					is2ndPage = siblingView != null && siblingView == this;
				} else
					is2ndPage = false;
			} else
				is2ndPage = true;

			if (!is2ndPage)
				return;
		}

		Rect rect = canvas.getClipBounds();

		int topIcon = getVerticalGap() + layoutConfig.offsetY;

		for (int i = 0; i < layoutConfig.rows; i++) {
			int bottom = topIcon + layoutConfig.labelHeight;
			int left = layoutConfig.offsetX + layoutConfig.iconGapX;

			int localOffset;
			// Rows above the folder's row move up by yTransfer, rows below it move down, and the
			// folder's own row stays. With 4 columns and folderOpenningIndex 6 the folder row is
			// 1, so row 0 gets -yTransfer and rows 2 and up get +yTransfer. With no folder, every
			// row moves up.
			if (folderOpenningIndex == -1) {
				localOffset = -yTransfer;
			} else if (i < folderOpenningIndex / layoutConfig.columns) {
				localOffset = -yTransfer;
			} else if (i > folderOpenningIndex / layoutConfig.columns) {
				localOffset = yTransfer;
			} else {
				localOffset = 0;
			}

			// Here yTransfer moves by one toward its end value for each row drawn, so a 4-row page
			// moves it by up to 4 per frame. The offset already computed for this row is not
			// affected.
			if (folderOpenFlag) {
				if (yTransfer < layoutConfig.folderMargin) {
					yTransfer++;
				}
				invalidate();
			} else if (folderCloseFlag) {
				if (yTransfer > 0) {
					yTransfer--;
				}
				invalidate();
			}
			if (home.isFolderOpened() && yTransfer != layoutConfig.folderMargin && home.isCurrentPage(this)) {
				yTransfer = layoutConfig.folderMargin;
				invalidate();
			}

			if (!home.isFolderOpen() && yTransfer != 0) {
				yTransfer = 0;
				invalidate();
			}

			float preResumeAngle = 0.0f;

			for (int j = 0; j < layoutConfig.columns; j++) {
				int index = j + layoutConfig.columns * i;
				if (index >= icons.size() || rect == null)
					break;

				int inflaterLeft = left - layoutConfig.clipRightMargin;
				if (layoutConfig.getPageWidth() + (left - layoutConfig.clipLeftMargin) > rect.left
						|| inflaterLeft < rect.right) {
					AppInfo icon = icons.get(index);
					if (icon != null) {
						if (icon.iconBitmap == null)
							IconLoader.loadSync(icon);

						// Only icons with a press state are drawn; while a folder is being
						// dragged, folders are left out.
						if (icon.pressState != null && (!Home.sFolderDragging || !(icon instanceof Folder))) {
							int iconLeft = layoutConfig.iconGapX + (layoutConfig.iconWidth + layoutConfig.iconGapX) * j
									+ layoutConfig.offsetX;
							int[] location = new int[] {iconLeft, topIcon};
							if (mRecalculateLayout) {
								location = getUpdatedLocation(iconLeft, topIcon, j, i, home.getScrollProgress(this), layoutConfig);
							}
							Matrix matrix = new Matrix();

							// Effects are matched by name here, whereas drawNormalHQ compares the
							// ids 15 and 16.
							if (EffectConfig.getPageAnim().equals(EffectConfig.effectCylinder)) {
								mScreenFlipAlpha = mEffector.transform(home.getScrollProgress(this),
										getWidth(), getHeight(), layoutConfig, j, i, iconLeft, topIcon, matrix, false);
							} else if (EffectConfig.getPageAnim().equals(EffectConfig.effectSphere)) {
								mScreenFlipAlpha = mEffector.transform(home.getScrollProgress(this),
										getWidth(), getHeight(), layoutConfig, j, i, iconLeft, topIcon, matrix, true);
							}

							if (location != null && location.length > 2)
								preResumeAngle = location[Z_DEGREE];

							if (location == null)
								preSingleIconTransfer(j, i, iconLeft, topIcon, canvas, preResumeAngle, matrix);
							else
								preSingleIconTransfer(j, i, location[X], location[Y], canvas, preResumeAngle, matrix);

							int iconTop;
							// A moveIcon translation maps the origin to the icon's current
							// on-screen position. Once the animation has ended it is cleared and
							// the icon returns to its cell.
							if (icon.translateAnim != null) {
								Transformation xform = new Transformation();
								if (!icon.translateAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), xform)) {
									icon.translateAnim = null;
									iconTop = topIcon;
								} else {
									float[] newPos = {0.0f, 0.0f};
									xform.getMatrix().mapPoints(newPos);
									iconLeft = (int) newPos[0];
									iconTop = (int) newPos[1];
								}
								if (location != null) {
									location[X] = iconLeft;
									location[Y] = iconTop;
								}
							} else {
								iconTop = topIcon;
							}

							// The selected icon is drawn dimmed, with its clear badge, outside the
							// press-state drawing.
							if (index == selected) {
								Paint paint = new Paint();
								paint.setColorFilter(paintPool.getDimFilter());

								icon.drawAnimated(layoutConfig, paintPool, getPaintText(), canvas, iconLeft, iconTop, paint, 1);
								icon.drawClearIcon(jiggleContext, canvas, iconLeft, iconTop);
							} else {
								// Jiggle drawing is marked not visible while the jiggle buffer
								// task is still loading bitmaps.
								jiggleContext.visible = asyncDrawJiggling.get() == null;

								// The cell of the folder opening on the current page is not drawn
								// here.
								if (!home.isFolderOpen() || folderOpenningIndex != layoutConfig.columns * i + j
										|| !home.isCurrentPage(this)) {
									if (icon instanceof ClockItem) {
										home.registerClockEffect(icon.pressState);
									}
									if (location != null) {
										// A FloatingBitmapItem takes the effect alpha directly,
										// while other press states are drawn at full opacity. Any
										// state is skipped once the alpha is at or below 0.001.
										if (icon.pressState instanceof FloatingBitmapItem) {
											if (mScreenFlipAlpha > 0.001f)
												((FloatingBitmapItem) icon.pressState).drawWithAlpha(jiggleContext, canvas,
														location[X], location[Y] + localOffset, null, mScreenFlipAlpha);
										} else if (mScreenFlipAlpha > 0.001f) {
											icon.pressState.draw(jiggleContext, canvas, location[X], location[Y] + localOffset);
										}
									}
								}
							}

							postSingleIconTransfer(canvas);
						}
					}
				}
			}
			topIcon = bottom + getVerticalGap();
		}
	}

	public void setPauseJiggleForFolder(boolean pauseJiggleForFolder) {
		this.pauseJiggleForFolder = pauseJiggleForFolder;
	}

	/**
	 * Waits up to 2 s for a running background repaint, so the buffer is not read while it is
	 * being painted. It then drops the reference even if the wait failed.
	 */
	public void drawNormal(Canvas canvas) {
		BackBufferTask task = asyncDraw.get();
		if (task != null) {
			try {
				task.get(2000L, TimeUnit.MILLISECONDS);
			} catch (Exception ex) {
				new StringBuilder("drawNormal error == ").append(ex);
				Util.logDebug();
			}
			asyncDraw.set(null);
		}

		// The paint carries the page opacity and, in tmOpenState, a zero-saturation filter that
		// greys the icons.
		Paint filter;
		if (alpha == 255) {
			filter = new Paint();
		} else {
			filter = new Paint();
			filter.setAlpha(alpha);
		}
		if (tmOpenState) {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0.0f);
			filter.setColorFilter(new ColorMatrixColorFilter(cm));
		}

		// In preview mode a backdrop is drawn behind the page. With no transition effect it is
		// always drawn. Otherwise it is drawn while the page is not fully scrolled away and is
		// either at most half away or needPaint is still set.
		if (home.isPreviewMode()) {
			float fadeAlpha = Math.abs(home.getScrollProgress(this));

			if (mCurrentPageAniValue == 0) {
				canvas.drawRect(new Rect(paddingInPreviewMode, paddingInPreviewMode, getWidth() - paddingInPreviewMode,
						getHeight() - paddingInPreviewMode), previewModeBackgroundPaint);
			} else if (fadeAlpha < 0.999f && (!(fadeAlpha > 0.5f) || needPaint)) {
				canvas.drawRect(new Rect(paddingInPreviewMode, paddingInPreviewMode, getWidth() - paddingInPreviewMode,
						getHeight() - paddingInPreviewMode), previewModeBackgroundPaint);
			}
		}

		if (LauncherApplication.sHighQuality) {
			drawNormalHQ(canvas, filter);
		} else if (layoutConfig.isLandscapeFlag) {
			drawNormalHigh(canvas, filter);
		} else
			drawNormalLow(canvas, filter);

		// The selected icon is drawn again on top with the dim filter. Its column and row come
		// from its index, so with 4 columns index 6 is column 2, row 1.
		if (!tmOpenState && selected >= 0) {
			AppInfo active = icons.get(selected);
			if (active != null) {
				filter.setColorFilter(paintPool.getDimFilter());
				preSingleIconTransfer(selected % layoutConfig.columns, selected / layoutConfig.columns,
						selectedLocation.x, selectedLocation.y, canvas, 0.0f, null);
				active.drawIconDefault(layoutConfig, paintPool, canvas, selectedLocation.x, selectedLocation.y, filter);
				postSingleIconTransfer(canvas);
			}
		}
	}

	/**
	 * Draws icons at their moveIcon translation positions and the rest at their cells,
	 * invalidating every frame. It returns to STATE_READY on the first frame in which no drawn
	 * cell still has a running translation.
	 */
	public void drawNormalAnimate(Canvas canvas) {
		if (icons != null) {
			if (layoutConfig.isLandscapeFlag) {
				drawBackBufferHigh();
			}
			Rect clipBounds = canvas.getClipBounds();
			int topIcon = getVerticalGap() + layoutConfig.offsetY;
			Paint paintText = getPaintText();
			boolean finished = true;
			for (int i = 0; i < layoutConfig.rows; i++) {
				int bottom = topIcon + layoutConfig.labelHeight;
				int left = layoutConfig.iconGapX + layoutConfig.offsetX;
				for (int j = 0; j < layoutConfig.columns; j++) {
					int index = layoutConfig.columns * i + j;
					if (index >= icons.size() || clipBounds == null)
						break;

					int visibleLeft = left - layoutConfig.clipLeftMargin - layoutConfig.frameX;
					if (layoutConfig.getPageWidth() + (left - layoutConfig.clipLeftMargin) > clipBounds.left
							&& visibleLeft < clipBounds.right) {
						AppInfo icon = icons.get(index);
						if (icon != null) {
							int y;
							int x;
							if (icon.translateAnim != null) {
								Transformation xform = new Transformation();
								if (!icon.translateAnim.getTransformation(AnimationUtils.currentAnimationTimeMillis(), xform)) {
									icon.translateAnim = null;
									y = topIcon;
									x = left;
								} else {
									float[] newPos = {0.0f, 0.0f};
									xform.getMatrix().mapPoints(newPos);
									x = (int) newPos[0];
									y = (int) newPos[1];
									finished = false;
								}
							} else {
								y = topIcon;
								x = left;
							}
							if (layoutConfig.isLandscapeFlag) {
								if (icon.scaledIcon != null)
									canvas.drawBitmap(icon.scaledIcon, x - layoutConfig.offsetX2, y - layoutConfig.labelGap, null);
							} else {
								icon.drawAnimated(layoutConfig, paintPool, paintText, canvas, x, y, null, 1);
							}
						}
					}
					left += layoutConfig.iconWidth + layoutConfig.iconGapX;
				}
				topIcon = bottom + getVerticalGap();
			}
			if (finished) {
				state = STATE_READY;
			}
			invalidate();
		}
	}

	/**
	 * Returns the first empty slot, appending one when there is none.
	 */
	public int ensureNull() {
		int in = getIndexNull();
		if (in < 0) {
			icons.add(null);
			in = icons.size() - 1;
		}

		return in;
	}

	/**
	 * Only LauncherItem entries are matched; folder contents are not searched.
	 */
	public AppInfo findApplication(int id) {
		for (AppInfo info : icons) {
			if (info instanceof LauncherItem && ((LauncherItem) info).itemId == id)
				return info;
		}
		return null;
	}

	public AppInfo findApplication(AppInfo app) {
		for (AppInfo info : icons) {
			if (info != null && info.equals(app))
				return info;
		}
		return null;
	}

	public AppInfo findApplication(String className) {
		for (AppInfo info : icons) {
			if (info != null && className.equals(info.getClassName()))
				return info;
		}
		return null;
	}

	public Folder findFolder(long id) {
		for (AppInfo info : icons) {
			if (info != null) {
				if (info instanceof Folder)
					if (((Folder) info).id == id)
						return (Folder) info;
			}
		}
		return null;
	}

	public synchronized int getCount() {
		return icons.size();
	}

	/**
	 * Returns a cell index only for a point on the icon image, not in the gaps or the label area,
	 * and returns -1 in STATE_READY_ANIMATING. With offsetX 5, iconWidth 60 and iconGapX 10, x =
	 * 100 gives localX 85 and 85 % 70 = 15 < 60, so column 1. The index is not checked against the
	 * icon count.
	 */
	public int getHitTestResult(int x, int y) {
		if (state == STATE_READY_ANIMATING ||
				x < layoutConfig.iconGapX ||
				y < layoutConfig.offsetY + getVerticalGap()
		)
			return -1;

		int localX = x - (layoutConfig.iconGapX + layoutConfig.offsetX);
		int localY = y - (getVerticalGap() + layoutConfig.offsetY);

		int gridWidth = layoutConfig.iconWidth + layoutConfig.iconGapX;
		int gridHeight = getVerticalGap() + layoutConfig.labelHeight;

		if (localX % gridWidth >= layoutConfig.iconWidth || localY % gridHeight >= layoutConfig.iconHeight)
			return -1;

		int gridX = localX / gridWidth;
		int gridY = localY / gridHeight;
		if (gridX < layoutConfig.columns && gridY < layoutConfig.rows)
			return gridY * layoutConfig.columns + gridX;

		return -1;
	}

	/**
	 * Drop-target test. The low 16 bits hold the cell index and the bits above hold a zone, read
	 * back with & 0xFFFF and >> 16. Zone 0 is the left part of the cell, 1 the centre over the
	 * icon, 2 the centre below the icon, and 3 the right part. With iconGapX 10 and iconWidth 60,
	 * localX under 20 is zone 0, under 50 is zone 1, and otherwise zone 3. Points left of or above
	 * the grid fall into column or row 0, and cells past the end of the list give -1.
	 */
	public int getHitTestResult2(int x, int y) {
		int itemWidth = layoutConfig.iconWidth;
		int horizontalGap = layoutConfig.iconGapX;
		int side = layoutConfig.offsetX + horizontalGap / 2;
		int gridX, gridY;
		int posIndex;
		if (x < side) {
			gridX = 0;
			posIndex = 0;
		} else {
			gridX = Math.min((x - side) / (itemWidth + horizontalGap), layoutConfig.columns - 1);
			int localX = (x - side) % (itemWidth + horizontalGap);
			if (localX < horizontalGap / 2 + itemWidth / 4)
				posIndex = 0;
			else if (localX < horizontalGap + itemWidth - (horizontalGap / 2 + itemWidth / 4))
				posIndex = 1;
			else
				posIndex = 3;
		}

		int verticalGap = getVerticalGap();
		int top = layoutConfig.offsetY + verticalGap + getTranslateTop();
		if (y < top)
			gridY = 0;
		else {
			gridY = (y - top) / (layoutConfig.labelHeight + verticalGap);
			int yLocal = (y - top) % (layoutConfig.labelHeight + verticalGap);
			if (posIndex == 1 && yLocal >= layoutConfig.iconHeight)
				posIndex = 2;
		}

		int gridNum = gridY * layoutConfig.columns + gridX;
		if (gridNum >= icons.size())
			gridNum = -1;
		else
			gridNum = gridNum | (posIndex << 16);

		return gridNum;
	}

	/**
	 * A negative index gives null; an index at or past the size throws.
	 */
	public AppInfo getIcon(int index) {
		if (index < 0)
			return null;

		return icons.get(index);
	}

	/**
	 * Top-left of a cell. With 4 columns, pos 6 is row 1, column 2, so x = offsetX + iconGapX + 2
	 * × (iconWidth + iconGapX).
	 */
	public Point getIconLocation(int pos) {
		int row = pos / layoutConfig.columns;
		int column = pos % layoutConfig.columns;
		int horizontalGaps = layoutConfig.iconGapX;

		Point loction = new Point();

		loction.x = layoutConfig.offsetX + horizontalGaps
				+ (column * (layoutConfig.iconWidth + horizontalGaps));
		int verticalGap = getVerticalGap();
		loction.y = layoutConfig.offsetY + verticalGap + row * (verticalGap + layoutConfig.labelHeight);
		return loction;
	}

	/**
	 * Returns the live list, not a copy, so callers' changes alter the page directly.
	 */
	public List<AppInfo> getIcons() {
		return icons;
	}

	/**
	 * With includeFolderContents the result is a new flat list in which each folder is replaced by
	 * its items and empty cells are dropped.
	 */
	public List<AppInfo> getIcons(boolean includeFolderContents) {
		if (!includeFolderContents)
			return icons;

		List<AppInfo> retval = new ArrayList<AppInfo>();
		List<AppInfo> src = icons;
		for (int i = 0; i < src.size(); i++) {
			AppInfo info = src.get(i);
			if (info != null) {
				if (info instanceof Folder) {
					retval.addAll(((Folder) info).items);
				} else {
					retval.add(info);
				}
			}
		}
		return retval;
	}

	/**
	 * Replaces the entry in place; an index past the end is ignored.
	 */
	public void updateIcons(int index, AppInfo info) {
		if (index < icons.size()) {
			icons.remove(index);
			icons.add(index, info);
		}
	}

	/**
	 * Replaces only the first non-null icon with the same package name.
	 */
	public void updateRecommendIcons(AppInfo info) {
		for (int i = 0; i < icons.size(); i++) {
			AppInfo icon = icons.get(i);
			if (icon != null) {
				if (info.getPackageName().equals(icons.get(i).getPackageName())) {
					icons.remove(i);
					icons.add(i, info);
					break;
				}
			}
		}
	}

	public int getIndexNull() {
		for (int i = 0; i < icons.size(); i++) {
			AppInfo rs = icons.get(i);
			if (rs == null) {
				return (i);
			}
		}
		return (-1);
	}

	public int getNonFolderCount() {
		return icons.size();
	}

	public AppInfo getNonFolderIcon(int index) {
		return icons.get(index);
	}

	/**
	 * A shallow copy: the Vector is cloned, but the AppInfo objects are shared.
	 */
	@SuppressWarnings("unchecked")
	public List<AppInfo> getNonFolderIcons() {
		return (List<AppInfo>) icons.clone();
	}

	public int getOpacity() {
		return alpha;
	}

	public AppInfo getSelectedApp() {
		if (selected < 0)
			return null;
		else
			return icons.get(selected);
	}

	public int getSelectedIndex() {
		return selected;
	}

	public int getTranslateTop() {
		return 0;
	}

	/**
	 * Edit-mode hit test, with the grid origin moved left by frameX and up by paddingTop. The
	 * result flag is true inside a 26 dp square at the cell's top-left corner and false on the
	 * icon itself. Gaps, points outside the grid and cells past the list give null.
	 */
	public ValueFlag hitTest3(int x, int y) {
		int itemWidth = layoutConfig.iconWidth;
		int itemHeight = layoutConfig.iconHeight;
		int textHeight = getVerticalGap();
		int frameX = layoutConfig.frameX;
		int frameY = layoutConfig.paddingTop;
		int horizontalGap = layoutConfig.iconGapX;
		int side = layoutConfig.offsetX + horizontalGap - frameX;

		int gridX, gridY;
		if (x < side)
			return null;
		else {
			int top = getTranslateTop() + layoutConfig.offsetY + textHeight - frameY;
			if (y < top) {
				return null;
			}

			int localX = x - side;
			int localY = y - top;

			int xButtonWidth = layoutConfig.dpToPx(26);
			int yButtonHeight = layoutConfig.dpToPx(26);

			int gridWidth = horizontalGap + itemWidth;
			int gridHeight = textHeight + layoutConfig.labelHeight;

			gridX = localX / gridWidth;
			gridY = localY / gridHeight;

			if (gridX >= layoutConfig.columns)
				return null;

			if (gridY >= layoutConfig.rows)
				return null;

			int index = gridX + gridY * layoutConfig.columns;

			if (index >= icons.size())
				return null;

			localX = localX % gridWidth;
			localY = localY % gridHeight;

			// the delete badge sits in the top-left corner of the cell
			if (localX < xButtonWidth && localY < yButtonHeight)
				return new ValueFlag(index, true);

			if (localX < itemWidth + frameX && localY < frameY + itemHeight)
				return new ValueFlag(index, false);

			return null;
		}
	}

	/**
	 * The clear button's bitmap is cached softly in paintPool and decoded again after it has been
	 * collected. The hit box has that bitmap's size and sits 13 dp in from the right edge and 13
	 * dp down from the top.
	 */
	public boolean hitTestClearFolderTitle(int x, int y) {
		WidgetResourceCache paintPool = this.paintPool;
		Bitmap bmp = null;
		if (paintPool.softFolderBackground != null) {
			bmp = paintPool.softFolderBackground.get();
		}
		if (bmp == null) {
			bmp = BitmapUtils.decodeResource(paintPool.context, R.drawable.text_field_clear_button);
			paintPool.softFolderBackground = new SoftReference<Bitmap>(bmp);
		}

		int offset = layoutConfig.dpToPx(13);
		int borderX = getWidth() - offset;
		return x >= borderX - bmp.getWidth() && x < borderX &&
				y >= offset && y < bmp.getHeight() + offset;
	}

	public int indexOf(AppInfo app) {
		return icons.indexOf(app);
	}

	private void init4PreviewBg() {
		previewModeBackgroundPaint.setColor(Color.parseColor("#50666666"));
		paddingInPreviewMode = layoutConfig.dpToPx(5);
	}

	/**
	 * Must run before the page draws or handles input, since nearly every method reads the fields
	 * set here. When the launcher is already gone, the activity is finished and the fields stay
	 * unset.
	 */
	public void init(ScreenLayout layoutConfig, BitmapPool bitmapPool,
			WidgetResourceCache paintPool, BitmapPool bitmapPool2, DrawParams jiggleContext, Home.FolderController home) {
		Activity act = (Activity) getContext();
		Home launcher = ((LauncherApplication) act.getApplication()).homeRef.get();
		if (launcher == null) {
			act.finish();
		} else {
			this.layoutConfig = layoutConfig;
			this.bitmapPool = bitmapPool;
			this.paintPool = paintPool;
			this.jigglePool = bitmapPool2;
			this.jiggleContext = jiggleContext;
			this.iconLoader = launcher.iconLoader;
			this.home = home;

			// High-quality mode lets the view keep a high-quality drawing cache; low-quality mode
			// turns drawing caching off.
			if (LauncherApplication.sHighQuality) {
				setWillNotCacheDrawing(false);
				setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);
			} else
				setWillNotCacheDrawing(true);

			setBackgroundDrawable(null);

			init4PreviewBg();
		}
	}

	public void insertIcon(int pos, AppInfo info) {
		insertIcon(pos, info, true);
	}

	public void insertNonFolderIcon(int pos, AppInfo info) {
		insertIcon(pos, info, false);
	}

	public boolean isDrawingBackBufferInBackground() {
		return asyncDraw.get() != null;
	}

	public boolean isDrawingJigglingBufferInBackground() {
		return asyncDrawJiggling.get() != null;
	}

	public void dirtyFolder() {
		folderDirty = true;
	}

	public boolean isFolderDirty() {
		return folderDirty;
	}

	public void unDirtyFolder() {
		folderDirty = false;
	}

	/**
	 * Enters edit mode: every icon gets a floating press state. Each folder except the one
	 * currently open also gets a jiggle runnable posted 300 ms later. Calling this again while
	 * already jiggling does nothing.
	 */
	public void jiggle() {
		if (state != STATE_JIGGLE) {
			folderDirty = true;
			state = STATE_JIGGLE;

			for (AppInfo info : icons) {
				if (info != null) {
					info.pressState = new FloatingBitmapItem(layoutConfig, info);
					if (info instanceof Folder) {
						Home.FolderController home = this.home;
						Folder folder = (Folder) info;
						// the folder that is currently open does not jiggle
						if (home.isFolderOpen() && folder == home.launcher.openFolder) {
							continue;
						}
						home.launcher.handler.postDelayed(new FolderJiggleRunnable(home, folder), 300L);
					}
				}
			}
			invalidate();
		}
	}

	/**
	 * Search mode: only the given icon gets a press state, and drawSearchJiggleIcons draws
	 * everything else normally beneath it.
	 */
	public void jiggle(AppInfo icon) {
		if (state != STATE_SEARCH) {
			folderDirty = true;
			state = STATE_SEARCH;
			if (icon != null) {
				icon.pressState = new FloatingBitmapItem(layoutConfig, icon);
			}
			invalidate();
		}
	}

	/**
	 * Resets the per-frame effect flags before doEffect sets them again, and opens the camera and
	 * canvas saves that onPostDraw closes. The two must bracket every frame.
	 */
	private void onPreDraw(Canvas canvas) {
		mCamera.save();
		mScreenFlipAlpha = 1.0f;
		mRecalculateLayout = false;
		mSingleFlipEffect = false;
		ViewHelper.setAlpha(this, 1.0f);
		canvas.save();
	}

	private void onPostDraw(Canvas canvas) {
		mScreenFlipAlpha = 1.0f;
		mRecalculateLayout = false;
		mSingleFlipEffect = false;
		mCamera.restore();
		canvas.restore();
	}

	/**
	 * Skips drawing while the launcher has suspended it. Each frame rereads the effect id and
	 * three preferences, applies any preview scaling, lets doEffect transform the canvas, and then
	 * dispatches on state.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		System.currentTimeMillis();
		if (home != null && home.launcher.drawingSuspended)
			return;

		if (isInEditMode()) {
			super.onDraw(canvas);
		} else {
			if (Home.sTranslateDraw) {
				canvas.translate(0.0f, Home.sTranslateY);
			}

			mCurrentPageAniValue = EffectConfig.getPageAnimId();

			mIsEntryAnimationEnabled = PreferenceUtil.getBoolean(home.getLauncher(), "key_entry_animation_enable", true);
			mIsSwingEffectEnabled = PreferenceUtil.getBoolean(home.getLauncher(), "key_swing_effect_enable", false);
			mIsYRotateEffectEnabled = PreferenceUtil.getBoolean(home.getLauncher(), "key_y_rotate_effect_enable", false);

			onPreDraw(canvas);

			editScale = home.launcher.previewScale;

			// Entering preview scales from 1 down to editScale over 300 ms: with editScale 0.8,
			// 150 ms in gives 1 - 0.5 × 0.2 = 0.9. Leaving preview runs the same line back up.
			if (home.isEnteringPreview()) {
				invalidate();
				if (home.getPreviewElapsed() > 300.0f) {
					home.previewElapsed = 300.0f;
				}
				float scaledQuantity = 1.0f - home.getPreviewElapsed() / 300.0f * (1.0f - editScale);
				if (scaledQuantity < editScale) {
					scaledQuantity = editScale;
				}
				canvas.scale(scaledQuantity, scaledQuantity, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
			if (home.isPreviewMode()) {
				canvas.scale(editScale, editScale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
			if (home.isLeavingPreview()) {
				invalidate();
				if (home.getPreviewElapsed() > 300.0f) {
					home.previewElapsed = 300.0f;
				}
				float scaledQuantity = home.getPreviewElapsed() / 300.0f * (1.0f - editScale) + editScale;
				if (scaledQuantity > 1.0f) {
					scaledQuantity = 1.0f;
				}
				canvas.scale(scaledQuantity, scaledQuantity, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}

			// IconGridPage pages never get page-transition effects.
			if (mCurrentPageAniValue != 0 && !(this instanceof IconGridPage)) {
				doEffect(canvas);
			}
			// When the effect has hidden the page, icons are not drawn, but the loader is still
			// started if it has not run yet.
			if (mScreenFlipAlpha <= 0.001f) {
				if (loadIconsTask.isPending()) {
					loadIconsTask.execute(new Void[0]);
				}
			} else {
				switch (state) {
					case STATE_READY:
						drawNormal(canvas);
						break;
					case STATE_ANIMATING_RESTORE:
						processConcentrateAnimation(canvas);
						break;
					case STATE_JIGGLE:
						drawJiggleIcons(canvas);
						invalidate();
						break;
					case STATE_READY_ANIMATING:
						drawNormalAnimate(canvas);
						break;
					case STATE_SEARCH:
						drawSearchJiggleIcons(canvas);
						invalidate();
						break;
					default:
						break;
				}
			}
			onPostDraw(canvas);
		}
	}

	/**
	 * Each effect either concatenates a page matrix and sets the view alpha, or sets the flags
	 * that move or flip icons individually.
	 */
	private void doEffect(Canvas canvas) {
		if (!home.isPreviewMode()) {
			editScale = 1.0f;
		}
		needPaint = true;
		switch (mCurrentPageAniValue) {
			case 1:
				doZRotateEffect(canvas);
				break;
			case 2:
				doBullDozeEffect(canvas);
				break;
			case 3:
				doWildEffect(canvas);
				break;
			case 4:
				doCubeEffect(canvas);
				break;
			case 5:
				doScaleEffect(canvas);
				break;
			case 6:
				doFlipEffect(canvas);
				break;
			case 7:
				doFlipEffect2(canvas);
				break;
			case 8:
				doFadeEffect(canvas);
				break;
			case 9:
				doSnakeEffect(canvas);
				break;
			case 10:
				doDominoEffect(canvas);
				break;
			case 11:
				doSliceEffect(canvas);
				break;
			case 12:
				doCardStackEffect(canvas);
				break;
			case 13:
				doSingleRandomFlipEffect(canvas);
				break;
			case 14:
				doChariotSlideEffect(canvas);
				break;
			case 15:
				doCylinderEffect(canvas);
				break;
			case 16:
				doSphereEffect(canvas);
				break;
			case 17:
				doFerrisWheelEffect(canvas);
				break;
			case 18:
				doGatheringEffect(canvas);
				break;
			default:
				break;
		}
	}

	/**
	 * Cube: the rotation comes from the geometry of a box seen from cameraDepth. f =
	 * atan(cameraDepth / ((1 - p) × pageWidth)), and the angle is f - asin(sin f × (1 - p)), so it
	 * is 0 at progress 0. The pivot is the left edge for positive angles and the right edge
	 * otherwise, a third of the way down.
	 */
	private void doCubeEffect(Canvas canvas) {
		float h = getHeight() / 3.0f;
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		int pageWidth = home.launcher.pageWidth;
		float degrees = 0.0f;

		if (progress > 0.0f) {
			float f = (float) Math.atan(cameraDepth / ((1.0f - progress) * pageWidth));
			degrees = (float) ((f - (float) Math.asin(Math.sin(f) * (1.0f - progress))) * 180.0f / Math.PI);
		} else if (progress < 0.0f) {
			float f = (float) Math.atan(cameraDepth / ((1.0f + progress) * pageWidth));
			degrees = (float) (((float) Math.asin(Math.sin(f) * (1.0f + progress)) - f) * 180.0f / Math.PI);
		}

		float alpha = getFadeAlpha(progress);

		camera.save();

		if (Build.VERSION.SDK_INT >= 12)
			camera.setLocation(0.0f, 0.0f, -8.0f);

		camera.rotateY(degrees);

		camera.getMatrix(matrix);

		camera.restore();

		if (degrees > 0.0f) {
			matrix.preTranslate(0.0f, -h);
			matrix.postTranslate(0.0f, h);
		} else {
			matrix.preTranslate(-pageWidth, -h);
			matrix.postTranslate(pageWidth, h);
		}

		// onPreDraw has just set the view alpha to 1, so this applies the fade alpha unless it is
		// within minStepAlpha of 1.
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}
		canvas.concat(matrix);
	}

	/**
	 * Scale: the page shrinks by 1 - |progress| about a point on its bottom edge for positive
	 * progress and on its top edge for negative progress. At progress 0.5 it is half size.
	 */
	private void doScaleEffect(Canvas canvas) {
		int pageWidth = home.launcher.pageWidth;
		int height = getHeight();
		float progress = home.getScrollProgress(this);

		final Matrix matrix = mMatrix;
		matrix.reset();

		float distance = pageWidth * progress;
		float pivotScale = 1.0f - Math.abs(progress);
		float pivotX;
		if (progress > 0.0f) {
			pivotX = pageWidth - distance;
		} else {
			pivotX = -distance;
		}

		if (progress > 0.0f) {
			matrix.setScale(pivotScale, pivotScale, pivotX, height);
		} else if (progress < 0.0f) {
			matrix.setScale(pivotScale, pivotScale, pivotX, 0.0f);
		}

		if (progress != 0.0f) {
			matrix.preTranslate(-distance, 0.0f);
		}
		canvas.concat(matrix);
	}

	/**
	 * Rotates about the vertical axis by -30 × progress degrees, so -15° at progress 0.5. The
	 * pivot line in the page sits at pageWidth / 2 + progress × pageWidth / 4.
	 */
	private void doZRotateEffect(Canvas canvas) {
		int pageWidth = home.launcher.pageWidth;
		int height = getHeight();
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		float h = height / 2.0f;
		float degrees = 30.0f * -progress;
		float distance = -progress * pageWidth / 2.0f;
		float alpha = getFadeAlpha(progress);

		camera.save();

		if (Build.VERSION.SDK_INT >= 12)
			camera.setLocation(0.0f, 0.0f, -8.0f);

		camera.rotateY(degrees);

		camera.getMatrix(matrix);

		camera.restore();

		if (degrees < 0.0f) {
			matrix.preTranslate(-(pageWidth - distance) / 2.0f, -h);
			matrix.postTranslate(pageWidth / 2, h);
		} else if (degrees > 0.0f) {
			matrix.preTranslate(-(pageWidth - distance) / 2.0f, -h);
			matrix.postTranslate(pageWidth / 2, h);
		}

		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}
		canvas.concat(matrix);
	}

	/**
	 * Squeezes the page horizontally by 1 - |progress| about a point that follows the scroll,
	 * keeping its full height.
	 */
	private void doBullDozeEffect(Canvas canvas) {
		int pageWidth = home.launcher.pageWidth;
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		final Matrix matrix = mMatrix;
		matrix.reset();

		float distance = Math.round(pageWidth * progress);
		float pivotScale = 1.0f - Math.abs(progress);
		if (progress > 0.0f) {
			matrix.setScale(pivotScale, 1.0f, pageWidth - distance, 0.0f);
		} else {
			matrix.setScale(pivotScale, 1.0f, -distance, 0.0f);
		}
		matrix.preTranslate(-distance, 0.0f);

		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}
		canvas.concat(matrix);
	}

	/**
	 * Tilts the page by 30 × progress degrees about a bottom corner: the left one for positive
	 * progress, the right one for negative.
	 */
	private void doWildEffect(Canvas canvas) {
		int pageWidth = home.launcher.pageWidth;
		int height = getHeight();
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		final Matrix matrix = mMatrix;
		matrix.reset();

		float pivotY = height;
		float degrees = 30.0f * progress;

		if (progress < 0.0f) {
			matrix.setRotate(degrees, pageWidth, pivotY);
		} else if (progress > 0.0f) {
			matrix.setRotate(degrees, 0.0f, pivotY);
		}

		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}
		canvas.concat(matrix);
	}

	/**
	 * Turns the page by 180 × progress degrees about its centre; the last translation cancels the
	 * scroll, so the page turns in place. Past half a turn the page is hidden.
	 */
	private void doFlipEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		int width = getWidth();
		int height = getHeight();

		float degrees = 180.0f * progress;

		camera.save();

		// Without Camera.setLocation, the camera is instead translated along the view axis by 0.75
		// × width × 0.5 × |sin(πp)| as the page turns edge-on.
		if (Build.VERSION.SDK_INT >= 12) {
			camera.setLocation(0.0f, 0.0f, -30.0f);
		} else {
			camera.translate(0.0f, 0.0f, 0.75f * width * (float) Math.abs(0.5 * Math.sin(progress * Math.PI)));
		}
		camera.rotateY(degrees);

		camera.getMatrix(matrix);

		matrix.preTranslate(-0.5f * width, -0.5f * height);
		matrix.postTranslate(0.5f * width, height * 0.5f);

		matrix.postTranslate(width * -progress / editScale, 0.0f);

		camera.restore();

		// the page is hidden once it has turned past the half-way point
		if (progress >= 0.0f) {
			if (progress <= 0.5f) {
				mScreenFlipAlpha = 1.0f;
			} else {
				mScreenFlipAlpha = 0.0f;
			}
		} else if (progress >= -0.5f) {
			mScreenFlipAlpha = 1.0f;
		} else {
			mScreenFlipAlpha = 0.0f;
		}

		ViewHelper.setAlpha(this, mScreenFlipAlpha);
		canvas.concat(matrix);
	}

	/**
	 * Shrinks the page in place by cos(πp/2)⁴ and fades it by the square of that: at progress 0.5
	 * the scale is 0.25 and the alpha 0.0625.
	 */
	private void doFadeEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		int pageWidth = home.launcher.pageWidth;
		int height = getHeight();

		camera.getMatrix(matrix);

		float scale = (float) Math.pow(Math.abs((float) Math.cos(progress * Math.PI / 2.0)), 4.0);

		matrix.preScale(scale, scale);

		matrix.preTranslate(pageWidth * -0.5f, height * -0.5f);
		matrix.postTranslate(pageWidth * 0.5f, height * 0.5f);

		matrix.postTranslate(-progress * pageWidth / editScale, 0.0f);

		canvas.concat(matrix);

		mScreenFlipAlpha = scale * scale;
	}

	/**
	 * Only positive progress shrinks the page, by cos², but the alpha is set from the scale either
	 * way: 0.5 at progress ±0.5.
	 */
	private void doCardStackEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		int pageWidth = home.launcher.pageWidth;
		int height = getHeight();

		camera.getMatrix(matrix);

		float scale = (float) Math.pow(Math.abs((float) Math.cos(progress * Math.PI / 2.0)), 2.0);
		if (progress >= 0.0f) {
			matrix.preScale(scale, scale);

			matrix.preTranslate(pageWidth * -0.5f, height * -0.5f);
			matrix.postTranslate(pageWidth * 0.5f, height * 0.5f);

			matrix.postTranslate(-progress * pageWidth / editScale, 0.0f);

			canvas.concat(matrix);
		}

		mScreenFlipAlpha = scale;
	}

	/**
	 * Turns the page by 90 × progress degrees and fades it by cos⁴ of that angle: at progress 0.5
	 * that is 45° and alpha 0.25.
	 */
	private void doFlipEffect2(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		Camera camera = mCamera;
		final Matrix matrix = mMatrix;
		matrix.reset();

		int width = getWidth();
		int height = getHeight();

		float degrees = 90.0f * progress;
		float scale = (float) Math.cos((float) (degrees / 180.0f * Math.PI));

		camera.save();

		if (Build.VERSION.SDK_INT >= 12) {
			camera.rotateY(degrees);
			camera.setLocation(0.0f, 0.0f, -30.0f);
		} else {
			camera.translate(-progress * width, 0.0f, 0.0f);
			camera.rotateY(-45.0f * progress);
		}

		camera.getMatrix(matrix);

		camera.restore();

		matrix.preTranslate(width * -0.5f, height * -0.5f);
		matrix.postTranslate(width * 0.5f, height * 0.5f);

		if (Build.VERSION.SDK_INT >= 12)
			matrix.postTranslate(-progress * width / editScale, 0.0f);

		canvas.concat(matrix);

		mScreenFlipAlpha = (float) Math.pow(Math.abs(scale), 4.0);
	}

	/**
	 * Cancels the scroll so the page stays put, then lets getUpdatedLocation move each icon along
	 * the snake path.
	 */
	private void doSnakeEffect(Canvas canvas) {
		needPaint = false;
		float progress = home.getScrollProgress(this);

		final Matrix matrix = mMatrix;
		int pageWidth = home.launcher.pageWidth;

		float alpha = getFadeAlpha(progress);
		matrix.reset();

		matrix.postTranslate(pageWidth * -progress / editScale, 0.0f);

		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}
		canvas.concat(matrix);

		if (Math.abs(progress) >= 0.001f) {
			mRecalculateLayout = true;
		}
	}

	/**
	 * No page matrix here: the slice positions come per icon from
	 * getUpdatedLocationForSliceEffect.
	 */
	private void doSliceEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);

		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mRecalculateLayout = true;
		}
	}

	/**
	 * Cancels the scroll and turns on the per-icon domino flip.
	 */
	private void doDominoEffect(Canvas canvas) {
		needPaint = false;
		float progress = home.getScrollProgress(this);

		final Matrix matrix = mMatrix;
		int width = getWidth();

		matrix.reset();

		matrix.postTranslate(width * -progress / editScale, 0.0f);

		canvas.concat(matrix);

		if (Math.abs(progress) >= 0.001f) {
			mSingleFlipEffect = true;
		}
	}

	/**
	 * Same as domino, but the per-icon flip uses the random delays.
	 */
	private void doSingleRandomFlipEffect(Canvas canvas) {
		needPaint = false;
		float progress = home.getScrollProgress(this);

		final Matrix matrix = mMatrix;
		int width = getWidth();

		matrix.reset();

		matrix.postTranslate(width * -progress / editScale, 0.0f);

		canvas.concat(matrix);

		if (Math.abs(progress) >= 0.001f) {
			mSingleFlipEffect = true;
		}
	}

	/**
	 * Cylinder, and sphere below, leave the page matrix alone; mEffector positions each icon.
	 */
	private void doCylinderEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mSingleFlipEffect = true;
		}
	}

	private void doSphereEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mSingleFlipEffect = true;
		}
	}

	/**
	 * Chariot, ferris wheel and gathering share this form: a fade, plus per-icon positions once
	 * the page is scrolled.
	 */
	private void doChariotSlideEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mRecalculateLayout = true;
		}
	}

	private void doFerrisWheelEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mRecalculateLayout = true;
		}
	}

	private void doGatheringEffect(Canvas canvas) {
		float progress = home.getScrollProgress(this);

		float alpha = getFadeAlpha(progress);
		if (Math.abs(ViewHelper.getAlpha(this) - alpha) >= minStepAlpha) {
			ViewHelper.setAlpha(this, alpha);
		} else {
			ViewHelper.setAlpha(this, 1.0f);
		}

		if (Math.abs(progress) >= 0.001f) {
			mRecalculateLayout = true;
		}
	}

	private float getFadeAlpha(float progress) {
		return Math.abs(progress) > fadeStart ? fadeSlope * Math.abs(progress) + fadeIntercept : 1.0f;
	}

	/**
	 * Leaves the grey folder-open look, so drawNormal draws in colour again.
	 */
	public void restoreToFolderOpenState() {
		tmOpenState = false;
		invalidate();
	}

	/**
	 * Shifts icons one step toward from, opening an empty cell at the target. From 5 to 2: 4 moves
	 * to 5, 3 to 4 and 2 to 3, then cell 2 is set to null. When from is past the end, a null is
	 * appended so the shift has room. Cells within the page animate, each 50 ms later per step
	 * away from from; higher cells are copied directly. Only portrait marks the page dirty, since
	 * landscape bitmaps travel with their icons.
	 */
	public synchronized void pushIcons(int from, int to, boolean animate) {
		if (from != to) {
			waitForAllAsyncDraw();
			int target = Math.min(to, icons.size() - 1);
			if (from >= icons.size()) {
				icons.add(null);
			}
			if (target <= from) {
				for (int i = from; i > target; i--) {
					if (i > ScreenLayout.pageCapacity) {
						icons.set(i, icons.get(i - 1));
					} else {
						moveIcon(i - 1, i, Math.abs(i - from) * 50, animate);
					}
				}
			} else {
				for (int i = from; i < target; i++) {
					if (i > ScreenLayout.pageCapacity - 1) {
						icons.set(i, icons.get(i + 1));
					} else {
						moveIcon(i + 1, i, Math.abs(i - from) * 50, animate);
					}
				}
			}
			icons.set(target, null);
			if (!layoutConfig.isLandscapeFlag) {
				dirty = true;
			}
			invalidate();
		}
	}

	/**
	 * Signals a running background repaint to stop, waits up to 2 s, then hands the bitmaps back
	 * to the pool: the single buffer in portrait, every icon's scaledIcon in landscape.
	 */
	public void releaseBackBuffer() {
		BackBufferTask task = asyncDraw.get();
		if (task != null) {
			asyncDrawCancelled = true;
			try {
				task.get(2000L, TimeUnit.MILLISECONDS);
			} catch (Exception ex) {
			}
			asyncDrawCancelled = false;
			asyncDraw.set(null);
		}

		if (!layoutConfig.isLandscapeFlag) {
			if (buffer != null) {
				bitmapPool.release(buffer);
				buffer = null;
				cvBuffer = null;
			}
		} else {
			Vector<Bitmap> list = new Vector<Bitmap>();
			for (AppInfo info : icons) {
				if (info != null && info.scaledIcon != null) {
					list.add(info.scaledIcon);
					info.scaledIcon = null;
				}
			}
			bitmapPool.releaseList(list);
			cvBuffer = null;
		}
	}

	/**
	 * Drops folder previews so they are rebuilt, along with the bitmaps of their items unless the
	 * folder or item is marked loading. The folder's item list is locked meanwhile. Plain icons
	 * keep their bitmaps.
	 */
	public void releaseIcons() {
		for (AppInfo info : icons) {
			if (info instanceof Folder) {
				Vector<AppInfo> items = ((Folder) info).items;
				synchronized (items) {
					if (!info.loading) {
						for (AppInfo childInfo : items) {
							if (!childInfo.loading)
								childInfo.iconBitmap = null;
						}
					}
					info.iconBitmap = null;
				}
			}
		}
	}

	/**
	 * Spins until the jiggle task accepts cancellation or reports that it has finished, then hands
	 * the press-state bitmaps to the jiggle pool.
	 */
	public void releaseJigglingBuffers() {
		JiggleBufferTask task = asyncDrawJiggling.get();
		if (task != null) {
			while (!task.cancel(false) && !task.finished) {
			}
			asyncDrawJiggling.set(null);
		}
		releaseJigglingBuffers(icons);
	}

	public void releaseJigglingBuffers(Collection<AppInfo> icons) {
		Vector<Bitmap> list = new Vector<Bitmap>();
		for (AppInfo info : icons) {
			if (info != null && info.pressState != null) {
				info.pressState.onBitmapsLoaded(list);
			}
		}
		jigglePool.releaseList(list);
	}

	/**
	 * Compacts the list in place: pos is the next write index. Removed icons, folders emptied by
	 * the removal and empty cells are not copied forward, so setSize(pos) cuts off the rest; [A,
	 * null, B, C] with B matching becomes [A, C]. An empty className matches every class of the
	 * package. The database positions are then rewritten as screen × pageCapacity + index.
	 */
	public boolean remove(String packageName, String className, int screen, LauncherDatabase lhp) {
		boolean ret = false;
		waitForAllAsyncDraw();

		int pos = 0;
		for (int i = 0; i < icons.size(); ++i) {
			AppInfo icon = icons.get(i);
			if (icon == null) {
				continue;
			}

			if (icon instanceof Folder) {
				Folder folder = (Folder) icon;
				boolean rfs = folder.removeMatching(packageName, className, jiggleContext);
				ret |= rfs;

				if (rfs) {
					int count = folder.getItemCount();
					if (count == 0) {
						if (home.isFolderOpen()) {
							home.closeFolder();
						}
					} else {
						folder.renderPreview(layoutConfig);

						if (folder.pressState != null) {
							folder.pressState.onUpdate(jiggleContext);
						}
						icons.set(pos++, icon);
					}
				} else {
					icons.set(pos++, icon);
				}
			} else {
				if (icon.getPackageName().equals(packageName) &&
						(className.equals("") || icon.getClassName().equals(className))
				) {
					icon.clearBitmaps();
					jiggleContext.detachFrom(icon);
					ret = true;
				} else {
					icons.set(pos++, icon);
				}
			}
		}

		if (ret) {
			icons.setSize(pos);
			dirty = true;
			invalidate();

			for (int i = 0; i < icons.size(); i++) {
				lhp.setItemScreen(icons.get(i), ScreenLayout.pageCapacity * screen + i);
			}
		}
		return ret;
	}

	/**
	 * Later icons shift down one cell; only a removal inside the page triggers a repaint.
	 */
	public AppInfo removeIcon(int pos) {
		waitForAllAsyncDraw();

		AppInfo ret = icons.remove(pos);

		if (pos < ScreenLayout.pageCapacity) {
			dirty = true;
			invalidate();
		}
		return ret;
	}

	/**
	 * Unlike the index form, this neither marks the page dirty nor invalidates.
	 */
	public boolean removeIcon(AppInfo app) {
		waitForAllAsyncDraw();

		int index = icons.indexOf(app);
		if (index < 0)
			return false;

		icons.remove(index);
		return true;
	}

	/**
	 * Vector.remove removes one null per call, so the loop runs until none remain.
	 */
	public void removeNull() {
		while (icons.remove(null)) {
		}
	}

	/**
	 * The position is not checked against the icon count.
	 */
	public void select(int pos) {
		selected = pos;

		Point p = getIconLocation(pos);
		invalidate(layoutConfig.getCellBounds(p.x, getTranslateTop() + p.y));

		selectedLocation = p;
	}

	/**
	 * Selects only on a hit on an existing icon's image.
	 */
	public boolean select(int x, int y) {
		int yOffset = getTranslateTop();

		int pos = getHitTestResult(x, y - yOffset);
		if (pos >= 0 && pos < icons.size()) {
			selected = pos;
			Point p = getIconLocation(pos);
			invalidate(layoutConfig.getCellBounds(p.x, yOffset + p.y));
			selectedLocation = p;
			return true;
		} else
			return false;
	}

	public void setBlank() {
		state = STATE_BLANK;
		invalidate();
	}

	public void setIcon(int pos, AppInfo icon) {
		setIcon(pos, icon, true);
	}

	/**
	 * The non-null entries of revised are packed together, so their indexes may shift. Folders in
	 * the old list have their iconBitmap cleared first.
	 */
	public void setIcons(AppInfo[] revised, boolean isForce) {
		waitForAllAsyncDraw();

		for (AppInfo info : icons) {
			if (info instanceof Folder) {
				info.iconBitmap = null;
			}
		}

		icons.clear();
		for (int i = 0; i < revised.length; i++) {
			AppInfo elem = revised[i];
			if (elem != null)
				icons.add(elem);
		}

		dirty = true;
		invalidate();
	}

	public void setNonFolderIcon(int pos, AppInfo app) {
		setIcon(pos, app, false);
	}

	/**
	 * High-quality pages fade the whole view; low-quality pages repaint with the opacity in the
	 * blit paint.
	 */
	public void setOpacity(int opacity) {
		if (opacity != alpha) {
			alpha = opacity;
			if (LauncherApplication.sHighQuality) {
				ViewHelper.setAlpha(this, opacity / 255.0f);
			} else
				invalidate();
		}
	}

	public void setShadowType(int shadowType) {
		this.shadowType = shadowType;
	}

	public void stopConcentrateAnimation() {
		state = STATE_READY;
		home.restoreCallback = null;
	}

	/**
	 * Strips trailing empty cells: [A, null, B, null, null] becomes size 3.
	 */
	public void trim() {
		for (int size = icons.size(); size > 0; size--) {
			if (icons.get(size - 1) != null) {
				icons.setSize(size);
				return;
			}
		}
		icons.setSize(0);
	}

	/**
	 * Leaves edit mode. Icons that are neither paused nor disabled swing back over 300 ms, icons
	 * fading out are removed, and non-folder press states are cleared. Folders are refreshed and
	 * keep their press state, which drawNormalHQ can finish on a later frame.
	 */
	public void unjiggle() {
		releaseJigglingBuffers();

		for (int i = 0; i < icons.size(); i++) {
			AppInfo info = icons.get(i);
			if (info != null) {
				info.swingTarget = jiggleContext;

				if (!info.paused && !info.disabled) {
					info.swingAnim = new FloatTween();
					info.swingAnim.start(100, 300, 0);
				}

				if (info.pressState != null &&
						info.pressState instanceof FadeOutEffect
				)
					icons.set(i, null);

				if (info instanceof Folder && !Home.sFolderDragging) {
					home.refreshFolder((Folder) info);
					invalidate();
				}

				if (!(info instanceof Folder)) {
					info.pressState = null;
					info.translateAnim = null;
				}
			}
		}

		removeNull();

		for (AppInfo info : icons) {
			if (info != null && !(info instanceof Folder)) {
				info.pressState = null;
				info.translateAnim = null;
			}
		}

		state = STATE_READY;
		invalidate();
	}

	/**
	 * Waits up to 1 s for each background task, then forgets it whether or not it finished. List
	 * mutators call this before changing icons.
	 */
	public void waitForAllAsyncDraw() {
		BackBufferTask task = asyncDraw.get();
		if (task != null) {
			try {
				task.get(1000L, TimeUnit.MILLISECONDS);
			} catch (Throwable t) {
			}
			asyncDraw.set(null);
		}

		JiggleBufferTask task2 = asyncDrawJiggling.get();
		if (task2 != null) {
			try {
				task2.get(1000L, TimeUnit.MILLISECONDS);
			} catch (Throwable t) {
			}
			asyncDrawJiggling.set(null);
		}
	}

	/**
	 * Stops at the first success. A non-folder item may be replaced inside a folder. Otherwise the
	 * equal icon's bitmaps are cleared and it is swapped for the new one.
	 */
	public boolean change(AppInfo info) {
		boolean ret = false;
		for (int i = 0; i < icons.size(); i++) {
			AppInfo j = icons.get(i);
			if (j == null)
				continue;

			if (j instanceof Folder && !(info instanceof Folder)) {
				ret = ((Folder) j).replaceItem(info, jiggleContext);
			} else if (j.equals(info)) {
				j.clearBitmaps();
				jiggleContext.detachFrom(j);

				icons.set(i, info);
				dirty();
				ret = true;
			}

			if (ret)
				break;
		}

		return ret;
	}

	/**
	 * Writes each cell's global position, screen × pageCapacity + index, for every cell, empty
	 * ones included.
	 */
	public void updateNonFolderLocation(LauncherDatabase lhp, int screenIndex) {
		for (int i = 0; i < icons.size(); i++) {
			lhp.setItemScreen(icons.get(i), ScreenLayout.pageCapacity * screenIndex + i);
		}
	}

	/**
	 * A folder that is open, holds one item and has a drag press state is replaced by that item
	 * through a fade-in.
	 */
	public void processNewCreatedFolder(Folder folder) {
		if (folder.opened &&
				folder.getItemCount() == 1 &&
				folder.pressState instanceof DragEffectBase
		) {
			AppInfo item = folder.getItem(0);

			jiggleContext.detachFrom(folder);

			item.pressState = new FloatingBitmapItem(layoutConfig, item);
			folder.pressState = new FadeInEffect(item, new ReplaceIconRunnable(this, folder, item));
		}
	}

	public void initItemScaleAnima(int src, int dest, int delay) {
		mCurItemScaleAnima = new FloatTween();
		mCurItemScaleAnima.interpolator = new AccelerateDecelerateInterpolator();
		mCurItemScaleAnima.start(src, dest, delay);
	}

	public void clearItemScaleAnima() {
		mCurItemScaleAnima = null;
	}

	/**
	 * 0 when no animation is set, its progress while it runs, and -1 once it has finished.
	 */
	private float calcucateScale() {
		if (mCurItemScaleAnima == null) {
			return 0.0f;
		}
		boolean running = mCurItemScaleAnima.advance(SystemClock.uptimeMillis());
		if (running) {
			return mCurItemScaleAnima.progress;
		}
		return -1.0f;
	}

	public void initItemPostScaleAnim(float from, float to, int duration, int delay) {
		mCurItemPositionScaleAnim = new InterpolatedAnimation();
		mCurItemPositionScaleAnim.current = from;
		mCurItemPositionScaleAnim.interpolator = new AccelerateDecelerateInterpolator();
		InterpolatedAnimation anim = mCurItemPositionScaleAnim;
		anim.start = anim.current;
		anim.target = to;
		anim.progress = 0.0f;
		anim.duration = duration;
		anim.startTime = SystemClock.uptimeMillis();
		anim.startDelay = delay;
	}

	public void clearItemPostScaleAnim() {
		mCurItemPositionScaleAnim = null;
	}

	/**
	 * 1 when no animation is set or it has finished.
	 */
	private float calculatePositionScale() {
		return mCurItemPositionScaleAnim != null && mCurItemPositionScaleAnim.advance(SystemClock.uptimeMillis())
				? mCurItemPositionScaleAnim.current : 1.0f;
	}

	public void resetTextPaint() {
		paintText = null;
	}

	/**
	 * The whole page is drawn normally first, so the searched icon's jiggle sits on top.
	 */
	private void drawSearchJiggleIcons(Canvas canvas) {
		drawNormalHQ(canvas, null);
		drawJiggleIcons(canvas);
	}

	/**
	 * The values are percentages, 100 to 90, over 500 ms.
	 */
	public void startScaleAnimation() {
		mScaleAnimation = new FloatTween();
		FloatTween anim = mScaleAnimation;
		anim.startValue = 100.0f;
		anim.target = 90.0f;
		anim.progress = 0.0f;
		anim.duration = 500;
		anim.startTime = SystemClock.uptimeMillis();
		anim.startDelay = 0;

		invalidate();
	}

	private void doScaleAnimation(Canvas canvas) {
		if (mScaleAnimation != null) {
			mScaleAnimation.advance(SystemClock.uptimeMillis());
			float scaleCurOver100 = mScaleAnimation.current / 100.0f;
			canvas.scale(scaleCurOver100, scaleCurOver100, getWidth() / 2, 0.0f);

			if (mScaleAnimation.progress != 1.0f) {
				invalidate();
			}
		}
	}

	/**
	 * Ignored while an icon animation is still running.
	 */
	public void doIconAnimation(int position, AppInfo info) {
		Point p = getIconLocation(position);

		if (iconAnimation != null && iconAnimation.isActive())
			return;

		// alternate between the two animation styles
		if (mIconAnimationType == 0) {
			iconAnimation = new IconPopAnimation(info,
					layoutConfig.getCellBounds(p.x, p.y));
			mIconAnimationType = 1;
		} else {
			iconAnimation = new IconSlideAnimation(info,
					layoutConfig.getCellBounds(p.x, p.y));
			mIconAnimationType = 0;
		}

		iconAnimation.start();
		invalidate();
	}

	public void doNewInstallAppAnimation(int position) {
		int sign = 1;
		Point p = getIconLocation(position);
		BubbleAnimator lens = lensAnimation;
		float startX = p.x;
		float startY = p.y;
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		lens.startTime = SystemClock.uptimeMillis();
		lens.running = true;
		lens.origin.setXY(startX, startY);
		// position starts as the vector from the icon's cell to the view centre.
		lens.position.setXY(centerX - lens.origin.x, centerY - lens.origin.y);

		// bend the path by a random angle to either side
		Random ran = new Random();
		// The path bends 14°..30° to a random side with a curve length of 185.4..347.4 (targetPosition).
		// position is set to 695 towards the view centre, startPosition is position minus the curve,
		// and position then takes the curve.
		float degrees = 14.0f + ran.nextFloat() * 16.0f;
		float radians = (!ran.nextBoolean() ? -1 : sign) * degrees * 3.1415927f / 180.0f;
		float curveLength = ran.nextFloat() * 162.0f + 185.4f;
		lens.targetPosition.set(lens.position);
		Vector2 curve = lens.targetPosition;
		double cos = Math.cos(radians);
		double sin = Math.sin(radians);
		float cx = curve.x;
		float cy = curve.y;
		// Standard 2D rotation of the vector by radians.
		curve.x = (float) (cx * cos - cy * sin);
		curve.y = (float) (cos * cy + sin * cx);
		lens.targetPosition.normalize();
		lens.targetPosition.scale(curveLength);
		lens.position.normalize();
		lens.position.scale(695.0f);
		lens.startPosition.set(lens.position);
		Vector2 end = lens.startPosition;
		Vector2 curve2 = lens.targetPosition;
		end.x -= curve2.x;
		end.y -= curve2.y;
		lens.position.set(lens.targetPosition);
		invalidate();
	}

	/**
	 * Loads missing icon bitmaps off the UI thread. Plain icons are submitted first, then folders
	 * after sorting, and the task blocks until every load has finished before invalidating the
	 * page.
	 */
	final class LoadIconsTask extends AsyncTask {
		private SpringBoardPage page;

		@Override
		protected final Object doInBackground(Object... params) {
			return loadIconBitmaps();
		}

		@Override
		protected final void onPostExecute(Object result) {
			page.invalidate();
		}

		@Override
		protected final void onProgressUpdate(Object... values) {
			if (SpringBoardPage.this.home.isCurrentPage(SpringBoardPage.this)) {
				page.postInvalidate();
			}
		}

		public LoadIconsTask(SpringBoardPage page) {
			this.page = page;
		}

		@SuppressWarnings("unchecked")
		private Void loadIconBitmaps() {
			Vector<AppInfo> folders = new Vector<AppInfo>();
			ArrayList<Future> futures = new ArrayList<Future>(20);
			Vector<AppInfo> icons = (Vector<AppInfo>) page.getIcons();
			for (int i = 0; i < icons.size(); i++) {
				AppInfo icon = icons.get(i);
				if (icon != null && icon.iconBitmap == null) {
					if (icon instanceof Folder) {
						folders.add(icon);
					} else {
						futures.add(IconLoader.submitLoad(icon));
					}
				}
			}

			// folders are loaded after the plain icons
			if (!folders.isEmpty()) {
				Collections.sort(folders, new ItemHeightComparator(this));
				for (int i = 0; i < folders.size(); i++) {
					AppInfo icon = folders.get(i);
					if (icon != null && icon.iconBitmap == null)
						futures.add(IconLoader.submitLoad(icon));
				}
			}
			for (Future f : futures) {
				try {
					// A failed load is printed and skipped; the remaining loads are still awaited.
					f.get();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		public final boolean isPending() {
			return getStatus() == AsyncTask.Status.PENDING;
		}
	}

	/**
	 * Loads missing bitmaps column by column, left to right or right to left, checking for
	 * cancellation before each cell. After the last cell, and on cancellation, it releases the
	 * drawing parameters and sets finished, which releaseJigglingBuffers' spin waits on. The page
	 * is held weakly, so a pending task does not keep it alive.
	 */
	private static final class JiggleBufferTask extends AsyncTask {
		public Runnable onDone;
		public boolean finished = false;
		private WeakReference<SpringBoardPage> pageRef;
		private DrawParams params;
		private boolean ascending;

		@Override
		protected final Object doInBackground(Object... args) {
			SpringBoardPage page = pageRef.get();
			if (page == null) {
				finished = true;
			} else {
				for (int i = 0; i < page.layoutConfig.columns; i++) {
					int column = ascending ? i : page.layoutConfig.columns - 1 - i;
					for (int row = 0; row < page.layoutConfig.rows; row++) {
						int index = page.layoutConfig.columns * row + column;
						if (index < page.icons.size()) {
							if (isCancelled()) {
								finished = true;
								params.release();
								params = null;
								return null;
							}
							AppInfo icon = page.icons.get(index);
							if (icon != null && icon.iconBitmap == null) {
								IconLoader.loadSync(icon);
							}
						}
					}
				}
				params.release();
				params = null;
				finished = true;
			}
			return null;
		}

		/**
		 * Runs the completion callback once and frees the slot, so a new jiggle task can start.
		 */
		@Override
		protected final void onPostExecute(Object result) {
			if (onDone != null) {
				onDone.run();
				onDone = null;
			}
			SpringBoardPage page = pageRef.get();
			if (page != null) {
				page.asyncDrawJiggling.set(null);
			}
		}

		public JiggleBufferTask(SpringBoardPage page, DrawParams params, boolean ascending) {
			pageRef = new WeakReference<SpringBoardPage>(page);
			this.params = params;
			this.ascending = ascending;
		}

		/**
		 * Drops the callback without running it, releases the parameters if still held, and frees
		 * the slot.
		 */
		@Override
		protected final void onCancelled() {
			onDone = null;
			if (params != null) {
				params.release();
				params = null;
			}
			finished = true;
			SpringBoardPage page = pageRef.get();
			if (page != null) {
				page.asyncDrawJiggling.set(null);
			}
		}
	}

	/**
	 * Repaints the back buffer in the background. An out-of-memory failure marks the page dirty so
	 * the next draw tries again, and completion frees the slot.
	 */
	private final class BackBufferTask extends AsyncTask<Object, Object, Object> {
		private WeakReference<SpringBoardPage> pageRef;

		@Override
		protected final Object doInBackground(Object... args) {
			SpringBoardPage page = pageRef.get();
			if (page != null) {
				try {
					page.drawBackBuffer();
				} catch (OutOfMemoryError e) {
					page.dirty = true;
				}
			}
			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			SpringBoardPage page = pageRef.get();
			if (page != null) {
				page.asyncDraw.set(null);
			}
		}

		public BackBufferTask(SpringBoardPage page) {
			pageRef = new WeakReference<SpringBoardPage>(page);
		}
	}
}
