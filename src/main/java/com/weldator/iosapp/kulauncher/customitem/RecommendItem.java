/*
 * Launcher shortcut for a recommended app that is downloaded, paused and installed from the home
 * screen. When init sees an item added outside the launcher with the recommend extra and not yet
 * downloaded, it registers a DownloadStatusReceiver and sends a status query. That receiver then
 * sets downloadStatus and downloadPercent and starts the sweep or scale animators, whose listeners
 * write animProgress, pauseScale, animating and pausing back into this item. The draw methods read
 * all of these through drawProgressRing to paint a dark overlay with a cut-out progress ring and
 * pause bars, masked to the icon's alpha. attachHome stores the Home and then, by recommendstate,
 * opens a store link, pauses, asks to download or launches the installer.
 */
package com.weldator.iosapp.kulauncher.customitem;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.weldator.common.stats.StatsManager;
import com.weldator.recommend.DownloadingListener;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.LauncherDatabase;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.ScreenLayout;
import com.weldator.iosapp.kulauncher.WidgetResourceCache;
import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecommendItem extends LauncherItem implements DownloadingListener {
    /**
     * Set by init only for items still being tracked; the receiver unregisters itself and nulls
     * this once the download reaches 100 percent.
     */
    public BroadcastReceiver downloadReceiver = null;
    /**
     * Chooses the overlay drawn in drawContent and the branch taken in showDownloadDialog.
     */
    DownloadingListener.Status downloadStatus;
    /**
     * Last reported percentage; 360 * percent / 100 gives the sweep angle, so 25 gives a 90 degree
     * arc.
     */
    int downloadPercent;
    /**
     * Offscreen overlay, created once at the icon's size on the first ring draw and reused across
     * frames.
     */
    private Canvas progressCanvas;
    private Bitmap progressBitmap;
    /**
     * Holds the latest masked overlay; replaced by a new bitmap on every ring draw.
     */
    private Bitmap compositeBitmap;
    final float ringRatio; // outer ring diameter relative to the icon
    final float strokeRatio; // stroke (0.2 * radius)
    private Paint clearStrokePaint;
    private Paint progressPaint;
    private Paint clearArcPaint;
    private Paint clearPausePaint;
    private Path clipPath;
    private Path pausePath;
    /**
     * True until a sweep animation ends or is cancelled. While true with animating set, drawing is
     * clipped to a growing circle, and while true the pause bars are never cut out.
     */
    boolean initialState;
    /**
     * Set by SweepAnimatorListener only while the sweep runs.
     */
    boolean animating;
    /**
     * Set by PulseAnimatorListener while the scale animator runs; turns on scaling of the inner
     * pie and the circular clip around the pause bars.
     */
    boolean pausing;
    /**
     * Sweep value from 0 or 0.5 up to 1, multiplied by the icon's half-diagonal to give the clip
     * radius.
     */
    float animProgress;
    /**
     * Scale applied to the inner pie and the pause-bar clip while pausing is set; written by
     * animateScale and ScaleAnimatorListener.
     */
    float pauseScale;
    /**
     * Icon whose alpha masks the overlay; taken from iconBitmap on the first draw that finds one,
     * then kept.
     */
    private Bitmap iconMask;
    private ValueAnimator progressAnimator;
    private ValueAnimator scaleAnimator;

    /**
     * Stays true unless init runs with fromLauncher false and the recommend extra; while true,
     * attachHome opens the download URL instead of running the in-app download.
     */
    private boolean fromLauncher = true;

    /**
     * Starts in Normal with initialState set, so the first status change runs the sweep from 0.
     */
    public RecommendItem() {
        downloadStatus = DownloadingListener.Status.Normal;
        downloadPercent = 0;
        progressBitmap = null;
        compositeBitmap = null;
        progressCanvas = null;
        ringRatio = 0.62f;
        strokeRatio = 0.2f;
        clearStrokePaint = null;
        progressPaint = null;
        clearArcPaint = null;
        clearPausePaint = null;
        clipPath = new Path();
        pausePath = new Path();
        initialState = true;
        animating = false;
        animProgress = 0f;
        pausing = false;
        pauseScale = 1.0f;
        progressAnimator = null;
        scaleAnimator = null;
        fromLauncher = true;
    }

    /**
     * Compares only item ids, against either a boxed Long id or another LauncherItem; any other
     * object gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        boolean result = false;

        if (o instanceof Long) {
            result = (itemId == ((Long) o).longValue());
        } else if (o instanceof LauncherItem) {
            result = (itemId == ((LauncherItem) o).itemId);
        }

        return result;
    }

    /**
     * The title comes from the home database by item id; null while the application has no Home.
     */
    @Override
    public final String loadLabel() {
        Home home = LauncherApplication.getInstance().getHome();
        return (home == null ? null : home.database.getShortcutTitle(itemId));
    }

    @Override
    public final void init(Context context, String resolveIntentStr, LauncherDatabase db, String extra, boolean fromLauncher) {
        super.init(context, resolveIntentStr, db, extra, fromLauncher);

        // Only items created outside the launcher with the recommend extra track downloads here;
        // every other item keeps fromLauncher true.
        if (!fromLauncher) {
            if (extra == "recommend") {
                this.fromLauncher = fromLauncher;
                int state = intent.getIntExtra("recommendstate", 0);
                // 0 (new) or 1 (download confirmed) still needs tracking, while 2 means the
                // receiver already saw the download finish.
                if (state == 0 || state == 1) {
                    downloadReceiver = new DownloadStatusReceiver(this);
                    IntentFilter filter = new IntentFilter();
                    filter.addAction("com.weldator.iosapp.recommend_download_progress");
                    filter.addAction("com.weldator.ioslauncher.STATUS_QUERY_RETURN");
                    filter.addAction("com.weldator.ioslauncher.STATUS_PAUSED_RETURN");
                    filter.addAction("recommend_ensure_network_return");
                    // API 26 and later use the overload taking flags, with RECEIVER_NOT_EXPORTED
                    // so broadcasts from other apps are not delivered.
                    if (Build.VERSION.SDK_INT >= 26) {
                        context.registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(downloadReceiver, filter);
                    }
                    downloadStatus = DownloadingListener.Status.Normal;
                    // The reply arrives as STATUS_QUERY_RETURN and sets the real status and
                    // percent in the receiver.
                    RecommendManager.sendStatusQuery(this.context, createAppInfo());
                } else {
                    // Already downloaded
                    downloadStatus = DownloadingListener.Status.Downloaded;
                }
            }
        }
    }

    /**
     * Normal asks for confirmation, Downloading pauses and Pausing resumes; Downloaded matches no
     * case and does nothing.
     */
    public final void showDownloadDialog() {
        switch (downloadStatus) {
            case Normal: {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(resolveTitle());
                dialog.setIcon(new BitmapDrawable(iconBitmap));
                // The description has its newlines removed before the press-to-download hint is
                // appended; a missing recommenddescribe extra makes this throw.
                String text = intent.getStringExtra("recommenddescribe").replaceAll("\n", "");
                text += context.getString(R.string.press_to_download);
                dialog.setMessage(text);
                // Yes runs DownloadConfirmListener, which starts the download and stores
                // recommendstate 1; No just closes the dialog.
                dialog.setPositiveButton(android.R.string.yes, new DownloadConfirmListener(this));
                dialog.setNegativeButton(android.R.string.no, null);
                dialog.show();
                break;
            }

            case Downloading:
                pauseDownload();
                break;

            case Pausing:
                startDownload();
                break;
        }
    }

    /**
     * Both a first start and a resume after a pause go through resumeDownload.
     */
    public final void startDownload() {
        MobclickAgent.onEvent(context, "recommend_start_download");
        RecommendManager.resumeDownload(context, createAppInfo());
    }

    /**
     * Sent as a paused-status message; the receiver's STATUS_PAUSED_RETURN branch then switches
     * the status to Pausing and keeps the percent.
     */
    private void pauseDownload() {
        MobclickAgent.onEvent(context, "recommend_pause_download");
        RecommendManager.sendStatusPaused(context, createAppInfo());
    }

    /**
     * Builds the App descriptor from the item title and the recommend extras of its intent; every
     * query, resume and pause goes through here.
     */
    private App createAppInfo() {
        String appName = title.toString();
        String iconUrl = intent.getStringExtra("recommendIconURL");
        String fileUrl = intent.getStringExtra("recommendDownloadURL");
        String packageName = intent.getStringExtra("recommendPackageName");
        return new App(appName, iconUrl, fileUrl, packageName);
    }

    @Override
    public final void drawIcon(ScreenLayout layout,
            WidgetResourceCache widgetResourceCache, Paint paint,
            Canvas canvas, int cellX, int cellY, Paint labelPaint,
            int hoverAlpha, final Bitmap overlay) {
        super.drawIcon(
                layout,
                widgetResourceCache,
                paint,
                canvas,
                cellX,
                cellY,
                labelPaint,
                hoverAlpha,
                overlay
                );
    }

    @Override
    public final void drawContent(ScreenLayout layout, WidgetResourceCache widgetResourceCache, Canvas canvas, int offsetX,
            int offsetY, Paint paint, Paint labelPaint, int hoverAlpha, boolean selected) {
        // Falls back to the shared sPaint when no paint is given; antialiasing is switched on in
        // that paint object itself, so it stays on after this call.
        Paint iconPaint = (paint == null ? sPaint : paint);
        iconPaint.setAntiAlias(true);
        // This draw filter adds antialiasing and bitmap filtering to every later draw on the
        // canvas, including the overlay bitmaps.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Draw icon
        super.drawContent(
                layout,
                widgetResourceCache,
                canvas,
                offsetX + layout.cellPaddingX + iconOffset,
                offsetY + layout.cellPaddingY,
                iconPaint,
                labelPaint,
                hoverAlpha,
                selected);

        // The label is drawn here only for a selected item.
        if (selected) {
            // Draw label
            drawLabel(layout, labelPaint, canvas, offsetX, offsetY, iconPaint);
        }

        // Draw the recommend overlay
        if (extra.equals("recommend")) {
            // Normal draws the recommend mask only when animEnabled is off; every other status
            // draws the progress overlay.
            switch (downloadStatus) {
                case Normal: {
                    if (!animEnabled) {
                        // SRC_ATOP colors only pixels the icon already covers; the paint's
                        // previous xfermode is put back because it may be the shared sPaint.
                        Xfermode xfermode = iconPaint.getXfermode();
                        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                        canvas.drawBitmap(widgetResourceCache.getRecommendMask(), offsetX, offsetY, iconPaint);
                        iconPaint.setXfermode(xfermode);
                    }
                    break;
                }

                case Downloading:
                case Pausing:
                case Downloaded:
                    drawProgressRing(canvas, offsetX, offsetY, iconPaint);
                    break;
            }
        }
    }

    @Override
    public final void drawContentInRect(ScreenLayout layout, WidgetResourceCache widgetResourceCache, Canvas canvas,
            RectF rectInContainer, Paint paint, Paint labelPaint, int alpha, boolean selected, boolean drawDraggingItem) {
        Paint iconPaint = (paint == null ? sPaint : paint);
        iconPaint.setAntiAlias(true);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int paddingX = layout.cellPaddingX;
        int paddingY = layout.cellPaddingY;

        // Draw icon
        super.drawContentInRect(
                layout,
                widgetResourceCache,
                canvas,
                rectInContainer,
                iconPaint,
                labelPaint,
                alpha, selected,
                drawDraggingItem);

        // Label and overlay are drawn only for the dragging item, placed at the rect's top-left
        // truncated to whole pixels.
        if (drawDraggingItem) {
            int offsetX = (int) rectInContainer.left;
            int offsetY = (int) rectInContainer.top;

            if (selected) {
                // Draw label
                drawLabel(layout, labelPaint, canvas, offsetX, offsetY, iconPaint);
            }

            // Draw the recommend overlay
            if (extra.equals("recommend")) {
                switch (downloadStatus) {
                    // Unlike drawContent, the mask is drawn here whatever animEnabled is.
                    case Normal: {
                        Xfermode xfermode = iconPaint.getXfermode();
                        iconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                        canvas.drawBitmap(widgetResourceCache.getRecommendMask(), offsetX, offsetY, iconPaint);
                        iconPaint.setXfermode(xfermode);
                        break;
                    }

                    case Downloading:
                    case Pausing:
                    case Downloaded:
                        drawProgressRing(canvas, offsetX, offsetY, iconPaint);
                        break;
                }
            }
        }
    }

    private void drawProgressRing(Canvas c, int offsetX, int offsetY, Paint paint) {
        boolean startClip;

        // The mask is fixed to the first non-null iconBitmap; nothing is drawn until an icon
        // exists.
        if (iconMask == null) {
            iconMask = iconBitmap;
        }
        if (iconMask == null) {
            return;
        }

        if (progressBitmap == null) {
            progressBitmap = Bitmap.createBitmap(iconBitmap.getWidth(), iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            progressCanvas = new Canvas(progressBitmap);
        }

        Canvas outCanvas = progressCanvas;

        // startClip holds only during a sweep that begins a state. Downloaded without a sweep
        // returns here, so the finished icon shows with no overlay.
        startClip = (initialState && animating);
        if (!startClip && downloadStatus == DownloadingListener.Status.Downloaded) {
            return;
        }

        // Clip to a circle at the icon center with radius animProgress times the half-diagonal: a
        // 100x100 icon gives 50 * sqrt(2), about 70.7, so 0.5 clips to about 35.4. The halves use
        // integer division, so a 101 pixel side counts as 50. Pixels outside the clip keep the
        // bitmap's previous contents.
        if (startClip) {
            outCanvas.save();
            clipPath.reset();
            float radius = (float) Math.sqrt((iconBitmap.getWidth() / 2) * (iconBitmap.getWidth() / 2)
                    + (iconBitmap.getHeight() / 2) * (iconBitmap.getHeight() / 2)) * animProgress;
            clipPath.addCircle(iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2, radius, Path.Direction.CCW);
            outCanvas.clipPath(clipPath, Region.Op.INTERSECT);
        }

        // Clearing first, inside any clip, lets each frame start from transparency.
        outCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Every status but Downloaded gets the dark translucent layer; for Downloaded the cleared
        // circle grows and uncovers the icon instead.
        if (downloadStatus != DownloadingListener.Status.Downloaded) {
            final int LAYER_COLOR = 0xC2000000;
            outCanvas.drawColor(LAYER_COLOR);
        }

        // Ring box is the center plus or minus half the size times ringRatio: a 100x100 icon gives
        // center 50, box 19 to 81, outR 31 and ringWidth 6.2.
        float x = iconBitmap.getWidth() / 2;
        float y = iconBitmap.getHeight() / 2;
        float l = x - (iconBitmap.getWidth() / 2) * ringRatio;
        float t = y - (iconBitmap.getHeight() / 2) * ringRatio;
        float r = x + (iconBitmap.getWidth() / 2) * ringRatio;
        float b = y + (iconBitmap.getHeight() / 2) * ringRatio;
        float outR = (r - l) / 2;
        float ringWidth = strokeRatio * outR;
        final int LAYER_PROGRESS_COLOR = 0xC2000000;

        // Paints are built once on the first draw and reused; the stroke width comes from the
        // ringWidth of that first draw.
        if (clearStrokePaint == null) {
            clearStrokePaint = new Paint();
            clearStrokePaint.setAntiAlias(true);
            clearStrokePaint.setColor(Color.TRANSPARENT);
            clearStrokePaint.setStrokeWidth(ringWidth);
            clearStrokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearStrokePaint.setAlpha(0);
            clearStrokePaint.setStyle(Paint.Style.STROKE);
        }

        if (progressPaint == null) {
            progressPaint = new Paint();
            progressPaint.setAntiAlias(true);
            progressPaint.setColor(LAYER_PROGRESS_COLOR);
        }

        if (clearArcPaint == null) {
            clearArcPaint = new Paint();
            clearArcPaint.setAntiAlias(true);
            clearArcPaint.setColor(Color.TRANSPARENT);
            clearArcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearArcPaint.setAlpha(0);
        }

        if (clearPausePaint == null) {
            clearPausePaint = new Paint();
            clearPausePaint.setAntiAlias(true);
            clearPausePaint.setColor(Color.TRANSPARENT);
            clearPausePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            clearPausePaint.setAlpha(0);
        }

        // Draw outer ring
        RectF outRc = new RectF();
        outRc.set(l, t, r, b);
        // CLEAR paints erase rather than color: this full-circle stroke cuts a transparent ring
        // through the dark layer.
        outCanvas.drawArc(outRc, 0, 360, false, clearStrokePaint);

        RectF rect = new RectF();
        rect.set(l, t, r, b);
        // With useCenter true this erases a pie wedge from 12 o'clock (-90 degrees) clockwise for
        // the done share, so 25 percent opens a 90 degree slice.
        outCanvas.drawArc(rect, -90,
                (float) 360 * (downloadPercent) / 100, true, clearArcPaint);

        // Draw inner ring / rectangle
        if (downloadStatus == DownloadingListener.Status.Pausing
                || (pausing && !animating)) {
            // The inner part is drawn while paused, or while the scale animation runs outside a
            // sweep. A zero scale becomes 0.001 so that 1/scale below stays finite.
            float scale = pauseScale == 0.0f ? 0.001f : pauseScale;
            if (pausing) {
                outCanvas.save();
                // During the scale animation the inner pie shrinks or grows about the canvas
                // center.
                outCanvas.scale(scale, scale, outCanvas.getWidth() / 2, outCanvas.getHeight() / 2);
            }

            RectF inRc = new RectF();
            // The inner pie, 0.7 outR (21.7 for a 100 pixel icon), repaints the done share dark
            // over the wedge just erased, leaving progress visible as a cleared band between 0.7
            // outR and the ring.
            float inLarge = 0.7f * outR;
            inRc.set(x - inLarge, y - inLarge, x + inLarge, y + inLarge);
            outCanvas.drawArc(inRc, -90,
                    (float) 360 * (downloadPercent) / 100, true,
                    progressPaint);
            if (pausing) {
                outCanvas.scale(1.0f / scale, 1.0f / scale, outCanvas.getWidth() / 2, outCanvas.getHeight() / 2);
                outCanvas.restore();
            }

            // Pause bars are each 1.2 ringWidth wide, with a 0.4 ringWidth gap centered on x, and
            // 0.63 outR tall; a 100 pixel icon gives bars about 7.4 wide, a 2.5 gap and 19.5 tall,
            // truncated to ints.
            float outRectW = ringWidth * 1.2f;
            float inRectW = ringWidth * 0.4f;
            float outRectH = 0.7f * outR * 0.9f;
            Rect rectLeft = new Rect(
                    (int) (x - outRectW - inRectW / 2),
                    (int) (y - outRectH / 2),
                    (int) (x - inRectW / 2),
                    (int) (outRectH / 2 + y));
            Rect rectRight = new Rect(
                    (int) (x + inRectW / 2),
                    (int) (y - outRectH / 2),
                    (int) (x + outRectW + inRectW / 2),
                    (int) (outRectH / 2 + y));

            // While scaling, the bars are clipped to a circle of 0.7 outR times scale, so they
            // grow or shrink along with the pie.
            if (pausing) {
                outCanvas.save();
                pausePath.reset();
                pausePath.addCircle(x, y, 0.7f * outR * scale, Path.Direction.CCW);
                outCanvas.clipPath(pausePath, Region.Op.INTERSECT);
            }
            // Bars are cut only after the first sweep has ended or been cancelled.
            if (!initialState) {
                outCanvas.drawRect(rectLeft, clearPausePaint);
                outCanvas.drawRect(rectRight, clearPausePaint);
            }
            if (pausing) {
                outCanvas.restore();
            }
        }

        // Matches the save made for the sweep clip.
        if (startClip) {
            outCanvas.restore();
        }

        // Do composite with icon mask
        Bitmap inputA = progressBitmap;
        Bitmap inputB = iconMask;
        Bitmap result = null;
        // Composite: the overlay is drawn first, then the icon with DST_IN, so overlay pixels
        // survive only where the icon is opaque, scaled by its alpha. A new result bitmap is
        // allocated on every call.
        int w = inputB.getWidth();
        int h = inputB.getHeight();
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);
        Paint alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(inputA, 0, 0, null);
        canvas.drawBitmap(inputB, 0, 0, alphaPaint);
        alphaPaint.setXfermode(null);

        compositeBitmap = result;

        if (compositeBitmap != null) {
            c.drawBitmap(compositeBitmap, offsetX, offsetY, paint);
        }
    }

    /**
     * Cancels any running sweep, then runs start to 1 over 900 ms with ease in and out; the two
     * listeners feed animProgress and the animating and initialState flags.
     */
    final void animateProgress(float start) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(start, 1.0f);
        progressAnimator.setDuration(900);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ProgressAnimatorListener(this));
        progressAnimator.addListener(new SweepAnimatorListener(this));
        progressAnimator.start();
    }

    /**
     * pauseScale is set to start before the animator runs, so the very next draw already uses it;
     * 1 to 0 shrinks the inner pie and bars, 0 to 1 grows them.
     */
    final void animateScale(float start, float end) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
        }
        pauseScale = start;
        scaleAnimator = ValueAnimator.ofFloat(start, end);
        scaleAnimator.setDuration(900);
        scaleAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimator.addUpdateListener(new ScaleAnimatorListener(this));
        scaleAnimator.addListener(new PulseAnimatorListener(this));
        scaleAnimator.start();
    }

    /**
     * Any exception from the package manager, such as an unknown package, counts as not installed.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void attachHome(Home home, int pageLevel, boolean isFromRestore) {
        this.home = home;

        // A missing recommendstate counts as 0.
        int state = intent.getIntExtra("recommendstate", 0);
        switch (state) {
            case 0:
            case 1: {
                String appUrl = intent.getStringExtra("recommendDownloadURL");
                // Launcher-origin items are reported to MobclickAgent and StatsManager, then
                // opened by URL: in the Play Store activity when that app is installed and the URL
                // contains market or play.google.com, otherwise by any ACTION_VIEW handler.
                if (fromLauncher) {
                    String appPkgName = intent.getStringExtra("recommendPackageName");
                    Map<String, String> recommendmap = new HashMap<String, String>();
                    recommendmap.put("app_name", appPkgName);
                    MobclickAgent.onEventValue(context, "All_from_launcher", recommendmap, 0);
                    StatsManager.getInstance().report(appPkgName, StatsManager.SOURCE_LAUNCHER);
                    if (isPackageInstalled("com.android.vending")
                            && (appUrl.contains("market") || appUrl.contains("play.google.com"))) {
                        Intent playStore = new Intent("android.intent.action.VIEW");
                        playStore.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
                        playStore.setData(Uri.parse(appUrl));
                        context.startActivity(playStore);
                    } else {
                        Uri uri = Uri.parse(appUrl);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(it);
                    }
                } else if (downloadStatus == DownloadingListener.Status.Downloading) {
                    pauseDownload();
                } else {
                    // Ask before downloading when a network is connected
                    ConnectivityManager connectivityManager = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo wifiInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo mobileInfo = connectivityManager
                            .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    if (wifiInfo != null && wifiInfo.isConnected())
                    {
                        showDownloadDialog();
                    } else if (mobileInfo != null && mobileInfo.isConnected())
                    {
                        showDownloadDialog();
                    } else {
                        Toast.makeText(context, R.string.network_not_avaliable, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 2: // The application is downloaded
                {
                    // Launches the installer: the APK path from RecommendManager is shared through
                    // this app's FileProvider authority, with read permission granted to the
                    // receiving activity.
                    String strLocalFilePath = RecommendManager.getDownloadedFilePath(home, packageName);
                    File file = new File(strLocalFilePath);
                    Intent recommendIntent = new Intent(Intent.ACTION_VIEW);
                    recommendIntent.setDataAndType(FileProvider.getUriForFile(home, home.getPackageName() + ".fileprovider", file),
                            "application/vnd.android.package-archive");
                    recommendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    home.startActivity(recommendIntent);
                }
                break;
        }
    }

    /**
     * Returns the class name, not any item data.
     */
    @Override
    public String toString() {
        return RecommendItem.class.getName();
    }
}
