package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.weldator.common.analytics.AnalyticsManager;
import com.weldator.iosapp.kulauncher.ads.AdWindow;
import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.iosapp.kulauncher.loader.AppLabelLoader;
import com.weldator.iosapp.theme.ThemeManager;
import com.weldator.recommend.RecommendManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;

/**
 * The launcher's main activity: springboard pages of icons in a horizontal scroller, the dock and
 * the page indicator. The page container holds a blank view, the pages 1..n and another blank
 * view, so page i starts at scroll x = i × pageWidth.
 */
public class Home extends Activity implements View.OnTouchListener {
    public static int iconWidth;
    public static int iconHeight;
    public static int screenWidth;
    public static boolean ignoreFling;
    public static boolean jiggleMode;
    public static boolean locked;
    public static boolean openingFromSearch;
    public static boolean overlayVisible;
    public static boolean sFolderDragging;
    public static boolean sHideOverlays;
    public static boolean simpleMode;
    public static boolean sTranslateDraw;
    public static float sTranslateY;
    public static boolean sGuideEnabled;
    public static boolean sGuideVisible;
    public static AppInfo sGuideIcon;
    public static Bitmap sGuideArrow;
    public static Bitmap sGuideHand;
    public static Bitmap sGuideTip;
    public static int sGuideIconWidth;
    public static int sGuideIconHeight;
    public static int sGuideScreenWidth;
    public static int sGuideX;
    public static int sGuideY;
    public static int transitionStyle;
    public static int weatherAnimationStyle;
    public static SystemAppMatcher systemAppMatcher;

    public Handler handler;
    public SharedPreferences prefs;
    public ScreenLayout screenLayout;
    public FontProvider fontProvider;
    public LauncherDatabase database;
    public IconLoader iconLoader;
    public WidgetResourceCache resourceCache;
    BitmapPool backBufferPool;
    BitmapPool jigglePool;
    public DrawParams drawParams;
    public FolderController folderController;
    public HomeHelper homeHelper;
    public OrientationTracker orientationTracker;
    float tiltAngle;
    public HomeLoaderHelper loaderHelper;
    public LoadTask loadTask;

    public View rootView;
    public PageScrollView pageScrollView;
    public ReorderredLinearLayout pageContainer;
    public DockBar dock;
    public Indicator indicator;
    public PanelMover panelMover;
    public Scroller scroller;
    GestureDetector gestureDetector;

    public int pageWidth;
    public int pageHeight;
    public int currentPage = 1;
    public int pageState;
    public float previewScale = 1.0f;
    public boolean enteringPreview;
    public boolean leavingPreview;
    public boolean drawingSuspended;
    public boolean stopped;
    /** Set while a reset empties the launcher's files, up to the restart. */
    public boolean isResetting;
    /** How the database files were last replaced: 0 emptied by a reset, 1 restored from a backup. */
    public int restoreState = -1;
    public Folder openFolder;
    public IconGridPage folderPage;
    public View folderView;
    public View folderContainer;
    /** 0 while the pages show, 3 while a folder's grid does. */
    public int currentScreenMode;
    public boolean screenSwitching;
    public boolean iconAnimationRunning;
    public boolean lowPerformanceMode;
    public Bitmap blurredWallpaper;
    public View weatherContainerView;
    public com.nineoldandroids.animation.ValueAnimator pageAnimator;
    public boolean folderOpened;
    /** The native ad loaded and not shown yet, and the window that shows one. */
    public com.duapps.ad.e nativeAd;
    public AdWindow adWindow;
    public final FloatingMode floatingMode = new FloatingMode();
    RecommendReceiver recommendReceiver;
    BroadcastReceiver themeChangeReceiver = new ThemeChangeReceiver(this);
    ShortcutCreatedReceiver shortcutReceiver;
    HomeRefreshReceiver refreshReceiver;
    public Runnable releaseMemoryTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 1; i <= getPageCount(); i++) {
                if (getPage(i) != getCurrentPage()) {
                    getPage(i).releaseBackBuffer();
                }
            }
            backBufferPool.recycleFree();
            jigglePool.recycleFree();
        }
    };

    private float downX, downY;
    private int downScrollX;
    private boolean touchMoved;
    private final Runnable longPressTask = new Runnable() {
        @Override
        public void run() {
            touchMoved = true;
            onLongPress(downX, downY);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((LauncherApplication) getApplication()).homeRef = new WeakReference<Home>(this);
        AppLabelLoader.getInstance().home = this;
        if (AppLabelLoader.getInstance().executor == null) {
            AppLabelLoader.getInstance().executor = Executors.newFixedThreadPool(2);
        }
        EffectConfig.loadSettings(this);
        handler = new Handler();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.context = getApplicationContext();
        themeManager.themeResources = new ResourceLoader(themeManager.context);
        themeManager.defaultPackage = getPackageName();
        themeManager.applyTheme(PreferenceUtil.getApplyingPackage(this));

        screenLayout = new ScreenLayout(this, prefs.getBoolean("enableStretch", false), prefs.getBoolean("tabletLayout", false));
        systemAppMatcher = new SystemAppMatcher(this);
        fontProvider = new FontProvider(this);
        database = new LauncherDatabase(this);
        iconLoader = new IconLoader(this, screenLayout, systemAppMatcher, fontProvider, database);
        resourceCache = new WidgetResourceCache(this, screenLayout, fontProvider, iconLoader);
        backBufferPool = new BitmapPool();
        jigglePool = new BitmapPool();
        folderController = new FolderController();
        homeHelper = new HomeHelper();
        orientationTracker = new OrientationTracker();
        orientationTracker.homeRef = folderController;
        loaderHelper = new HomeLoaderHelper();
        scroller = new Scroller(this);
        gestureDetector = new GestureDetector(this, new HomeGestureListener2(this));

        setContentView(R.layout.home);
        rootView = findViewById(R.id.home_root);
        pageScrollView = (PageScrollView) findViewById(R.id.page_scroll);
        pageContainer = (ReorderredLinearLayout) findViewById(R.id.page_container);
        dock = (DockBar) findViewById(R.id.dock);
        indicator = (Indicator) findViewById(R.id.indicator);
        weatherContainerView = findViewById(R.id.weather_container);
        pageScrollView.setHome(folderController);
        pageContainer.setHome(folderController);
        pageScrollView.setOnTouchListener(this);
        dock.setOnTouchListener(this);
        final OnPageScrolledListener scrolled = new PageScrollListener(this, new int[] {-1});
        pageScrollView.setOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                scrolled.onPageScrolled(pageScrollView.getScrollX());
            }
        });
        panelMover = new PanelMover(this, screenLayout, resourceCache, handler);
        handler.post(new HomeInitRunnable(this));
        handler.post(new HomeCleanupTask(this));
        AnalyticsManager.init(this);
        com.duapps.ad.e ad = new com.duapps.ad.e(this);
        ad.setListener(new HomeAdListener(this));
        ad.load();
        // the theme store sends it to this app alone
        IntentFilter themeFilter = new IntentFilter("com_weldator_action_themecenter_themechange_launcher");
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(themeChangeReceiver, themeFilter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(themeChangeReceiver, themeFilter);
        }
        shortcutReceiver = new ShortcutCreatedReceiver(this);
        // other apps send it
        IntentFilter shortcutFilter = new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT");
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(shortcutReceiver, shortcutFilter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(shortcutReceiver, shortcutFilter);
        }
        refreshReceiver = new HomeRefreshReceiver(this);
        IntentFilter refreshFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        refreshFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        refreshFilter.addDataScheme("package");
        registerReceiver(refreshReceiver, refreshFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recommendReceiver != null) {
            unregisterReceiver(recommendReceiver);
        }
        unregisterReceiver(themeChangeReceiver);
        unregisterReceiver(shortcutReceiver);
        unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        // a loaded ad shows once, when the launcher comes back to the front
        if (nativeAd != null && adWindow == null && rootView.getWindowToken() != null) {
            adWindow = new AdWindow(this, nativeAd, new HomeAdDismissListener(this));
            nativeAd = null;
            adWindow.show(rootView);
        }
    }

    public boolean isAdWindowShowing() {
        return adWindow != null && adWindow.isShowing();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getPageCount() > 0) {
            scrollToScreen(this, 1, null);
        }
    }

    /**
     * Measures the grid from the display: pages fill the width, the dock and the indicator take
     * the bottom, and the icon gaps share out what the cells leave.
     */
    public static void initLayout(Home home) {
        ScreenLayout l = home.screenLayout;
        DisplayMetrics dm = home.getResources().getDisplayMetrics();
        l.screenWidth = dm.widthPixels;
        l.screenHeight = dm.heightPixels;
        if (!l.isTablet) {
            l.folderWidth = l.screenWidth;
        }
        l.labelHeight = l.textHeight;
        l.hotseatSize = l.textHeight + l.labelGap;
        home.pageWidth = l.screenWidth;
        home.pageHeight = l.screenHeight - l.hotseatSize - l.dotSize;
        l.offsetX = 0;
        l.offsetY = 0;
        l.offsetX2 = l.cellPaddingX;
        l.iconGapX = (l.screenWidth - l.columns * l.iconWidth) / (l.columns + 1);
        l.iconGapY = Math.max(0, (home.pageHeight - l.rows * l.labelHeight) / (l.rows + 1));
        home.backBufferPool.configure(ScreenLayout.pageCapacity, home.pageWidth, home.pageHeight, Bitmap.Config.ARGB_8888);
        home.jigglePool.configure(ScreenLayout.pageCapacity * 4, l.getCellWidthWithPadding(), l.getItemHeightWithLabel(), Bitmap.Config.ARGB_8888);
        BitmapPool iconPool = new BitmapPool();
        iconPool.configure(ScreenLayout.pageCapacity * 8, l.getCellWidthWithPadding(), l.getItemHeightWithLabel(), Bitmap.Config.ARGB_8888);
        home.iconLoader.iconBuffer = new DrawParams(iconPool, l, home.resourceCache, new Paint(Paint.ANTI_ALIAS_FLAG), 0);
        home.drawParams = new DrawParams(home.jigglePool, l, home.resourceCache, home.resourceCache.createTitlePaint(), 0);
        home.indicator.bindPager(l);
        home.dock.init(home, l);
        home.dock.getLayoutParams().height = l.hotseatSize;
        home.pageScrollView.getLayoutParams().height = home.pageHeight;
        home.rootView.requestLayout();
    }

    /**
     * Loads the desktop: the installed apps, folders and shortcuts, placed as the database keeps
     * them.
     */
    public static void loadContent(Home home) {
        home.loadTask = home.new LoadTask(home, 0);
        home.loadTask.execute();
    }

    public void setRestoreState(int state) {
        restoreState = state;
    }

    /** Starts Home anew after delay ms, so that it loads what the database files now hold. */
    public void reloadLauncher(int delay) {
        handler.postDelayed(new HomeRestartTask(this), delay);
    }

    /** Applies the theme of the package and loads the desktop again, its icons drawn anew. */
    public void applyTheme(String packageName) {
        ThemeManager.getInstance().applyTheme(packageName);
        iconLoader.reloadThemeIcon();
        IconLoader.clearDiskCache();
        loadContent(this);
    }

    /** Makes an item for a launchable activity; the title is the stored one or the label. */
    public AppInfo createAppInfo(ResolveInfo info, PackageManager pm, boolean loadTitle, boolean loadIcon) {
        AppInfo app = new AppInfo();
        ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        app.intent = new Intent(Intent.ACTION_MAIN);
        app.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        app.intent.setComponent(component);
        app.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (loadTitle) {
            String title = database.getAppTitle(component.getPackageName(), component.getClassName());
            app.title = title != null ? title : info.loadLabel(pm);
        }
        if (loadIcon) {
            iconLoader.loadIcon(app, false);
        }
        return app;
    }

    /** How far the pages stand from the nearest page, as FolderController gives it for a page. */
    public float getScrollProgress() {
        SpringBoardPage page = getCurrentPage();
        return page == null ? 0.0f : folderController.getScrollProgress(page);
    }

    /** Loading, scrolling or editing. */
    public boolean isBusy() {
        return screenSwitching || jiggleMode || loadTask == null || loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public IconGridPage getFolderPage() {
        return folderPage;
    }

    public View getWeatherContainerView() {
        return weatherContainerView;
    }

    /** The icon zoom back into the pages has ended. */
    public void onAnimationComplete() {
        iconAnimationRunning = false;
        refreshPages();
    }

    /** The tilt the pages lean by while the Y-rotate effect is on. */
    public float getTiltAngle() {
        return tiltAngle;
    }

    /** A folder left with one item gave its slot to that item. */
    public void onFolderReplaced(Folder folder) {
        database.removeFolder(folder);
        savePages();
    }

    /** Closes the pull-down search, when it is open. */
    public static void closeSearch() {
        overlayVisible = false;
    }

    public int getPageCount() {
        return pageContainer == null ? 0 : Math.max(0, pageContainer.getChildCount() - 2);
    }

    /** Pages are numbered from 1; anything outside 1..getPageCount() gives null. */
    public SpringBoardPage getPage(int index) {
        if (index < 1 || index > getPageCount()) {
            return null;
        }
        return (SpringBoardPage) pageContainer.getChildAt(index);
    }

    public int getCurrentPageIndex() {
        int count = getPageCount();
        if (count == 0 || pageWidth == 0) {
            return 1;
        }
        return Math.max(1, Math.min(count, (pageScrollView.getScrollX() + pageWidth / 2) / pageWidth));
    }

    public SpringBoardPage getCurrentPage() {
        return getPage(getCurrentPageIndex());
    }

    /** Every item on the pages and in the dock; includeFolders gives the items in folders for the folders. */
    public Vector<AppInfo> getAllApps(boolean includeFolders, boolean includeDock) {
        Vector<AppInfo> result = new Vector<AppInfo>();
        for (int i = 1; i <= getPageCount(); i++) {
            for (AppInfo info : getPage(i).getIcons(includeFolders)) {
                if (info != null) {
                    result.add(info);
                }
            }
        }
        if (includeDock) {
            for (AppInfo info : dock.items) {
                if (info instanceof Folder && includeFolders) {
                    result.addAll(((Folder) info).items);
                } else if (info != null) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /** Finds an item by {itemId} or by {package, class}. */
    public AppInfo findApp(Object[] key) {
        for (AppInfo info : getAllApps(true, true)) {
            if (key.length == 1 ? info.equals(key[0])
                    : key[0].equals(info.getPackageName2()) && key[1].equals(info.getClassName2())) {
                return info;
            }
        }
        return null;
    }

    /** Redraws the item wherever it is shown. */
    public void updateItem(AppInfo item) {
        for (int i = 1; i <= getPageCount(); i++) {
            SpringBoardPage page = getPage(i);
            for (AppInfo info : page.getIcons()) {
                if (info == item) {
                    page.dirty();
                } else if (info instanceof Folder && ((Folder) info).containsItem(item)) {
                    ((Folder) info).renderPreview(screenLayout);
                    page.dirty();
                }
            }
        }
        if (dock.indexOf(item) >= 0) {
            dock.invalidate();
        }
    }

    public void updateIndicator() {
        indicator.setPages(getPageCount());
        indicator.setCurrentPage(getCurrentPageIndex() - 1);
        dock.setPages(getPageCount());
    }

    /** Stores every page's order, slot by slot. */
    public void savePages() {
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).updateNonFolderLocation(database, i);
        }
        dock.savePositions(database);
    }

    /** Puts an app back from the hidden ones: into the last page's first free slot, or a new page. */
    public void unhideApp(AppInfo app) {
        SpringBoardPage page = getPage(getPageCount());
        if (page == null || page.getCount() >= ScreenLayout.pageCapacity) {
            page = addPage();
        }
        page.addIcon(app);
        database.setItemScreen(app, ScreenLayout.pageCapacity * getPageCount() + page.getCount() - 1);
    }

    /** Appends an empty page before the trailing blank view. */
    public SpringBoardPage addPage() {
        SpringBoardPage page = new SpringBoardPage(this);
        page.init(screenLayout, backBufferPool, resourceCache, jigglePool, drawParams, folderController);
        pageContainer.addView(page, pageContainer.getChildCount() - 1, new LinearLayout.LayoutParams(pageWidth, pageHeight));
        updateIndicator();
        return page;
    }

    public void refreshPages() {
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).invalidate();
        }
    }

    /** Takes the item off the pages or the dock and stores the places left. */
    public void removeItem(AppInfo item) {
        if (!dock.removeIcon(item)) {
            for (int i = 1; i <= getPageCount(); i++) {
                if (getPage(i).removeIcon(item)) {
                    getPage(i).dirty();
                    break;
                }
            }
        }
        savePages();
    }

    /** Closes an open folder, so that the screens listing Home's items see them all in place. */
    public void prepareWorkspace() {
        if (openFolder != null) {
            folderController.closeFolder();
        }
    }

    /** Measures and loads the desktop again after delay ms. */
    public void reload(int delay) {
        handler.postDelayed(new HomeInitRunnable(this), delay);
    }

    /** Puts the item after the icons of the first page with room, or on a new page, and stores the places. */
    public void addApp(AppInfo item) {
        SpringBoardPage page = null;
        for (int i = 1; i <= getPageCount() && page == null; i++) {
            if (getPage(i).getCount() < ScreenLayout.pageCapacity) {
                page = getPage(i);
            }
        }
        (page == null ? addPage() : page).addIcon(item);
        savePages();
    }

    /**
     * Adds a recommended app as a shortcut: a tap asks to download it, and its icon shows the
     * download's progress. "recommendAlone" marks one of the up to four that a list update places.
     */
    public void addRecommendShortcut(String downloadUrl, String packageName, String name, Bitmap icon, String iconUrl, boolean alone) {
        Intent intent = new Intent();
        intent.putExtra("type", alone ? "recommendAlone" : "recommend");
        intent.putExtra("recommendPackageName", packageName);
        intent.putExtra("recommendDownloadURL", downloadUrl);
        intent.putExtra("recommendIconURL", iconUrl);
        intent.putExtra("recommenddescribe", "");
        intent.putExtra("recommendstate", 0);
        LauncherItem item = database.getShortcutItem(database.addShortcut(name, icon, intent).itemId, screenLayout);
        initRecommendItem(item);
        addApp(item);
    }

    /** A recommended item, new or from the store, listens for its download from the start. */
    void initRecommendItem(AppInfo item) {
        if (item instanceof RecommendItem) {
            ((RecommendItem) item).init(this, item.intent.getStringExtra("recommendPackageName"), database, "recommend", false);
        }
    }

    /** Puts the loaded items on fresh pages and in the dock. */
    void bindItems(Vector<AppInfo[]> pages, AppInfo[] dockItems) {
        for (int i = getPageCount(); i >= 1; i--) {
            getPage(i).destroy(false);
            pageContainer.removeViewAt(i);
        }
        if (pageContainer.getChildCount() == 0) {
            pageContainer.addView(new View(this), new LinearLayout.LayoutParams(pageWidth, pageHeight));
            pageContainer.addView(new View(this), new LinearLayout.LayoutParams(pageWidth, pageHeight));
        }
        for (AppInfo[] items : pages) {
            addPage().setIcons(items, false);
        }
        dock.setItems(dockItems);
        if (recommendReceiver == null) {
            // recommended apps join once the pages first stand, from the list fetched daily from now
            recommendReceiver = new RecommendReceiver(this);
            IntentFilter recommendFilter = new IntentFilter("com.weldator.iosapp.recommend_list_update");
            recommendFilter.addAction("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP");
            if (Build.VERSION.SDK_INT >= 26) {
                registerReceiver(recommendReceiver, recommendFilter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(recommendReceiver, recommendFilter);
            }
            new RecommendManager(this);
        }
        dock.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutOnceListener(this, new ScrollToPageRunnable2(this, Math.min(currentPage, getPageCount()))));
        rootView.requestLayout();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        boolean flung = v == pageScrollView && gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downScrollX = pageScrollView.getScrollX();
                touchMoved = false;
                scroller.forceFinished(true);
                handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (!touchMoved && (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop)) {
                    touchMoved = true;
                    handler.removeCallbacks(longPressTask);
                }
                if (touchMoved && v == pageScrollView) {
                    pageScrollView.scrollTo(downScrollX - (int) (ev.getX() - downX), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                if (!touchMoved) {
                    onTap(v, ev.getX(), ev.getY());
                } else if (!flung && v == pageScrollView) {
                    scrollToScreen(this, getCurrentPageIndex(), null);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressTask);
                break;
        }
        return true;
    }

    /** A tap opens the item under it, on the current page or in the dock. */
    void onTap(View v, float x, float y) {
        AppInfo item;
        int index;
        if (v == dock) {
            index = dock.hitTest((int) x, (int) y);
            item = index < 0 ? null : dock.items.get(index);
        } else {
            SpringBoardPage page = getCurrentPage();
            if (page == null) {
                return;
            }
            index = page.getHitTestResult((int) x + pageScrollView.getScrollX() - page.getLeft(), (int) y - page.getTop());
            item = index < 0 || index >= page.getCount() ? null : page.getIcon(index);
        }
        if (item != null) {
            openItem(item, index);
        }
    }

    void openItem(AppInfo item, int index) {
        if (item instanceof LauncherItem) {
            ((LauncherItem) item).attachHome(this, index, false);
        } else if (item.intent != null) {
            try {
                startActivity(item.intent);
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    void onLongPress(float x, float y) {
    }

    public static void scrollToPageInstant(Home home, int page) {
        home.scroller.forceFinished(true);
        home.pageScrollView.scrollTo(page * home.pageWidth, 0);
        home.onPageSettled();
    }

    /** Scrolls smoothly to a page, then runs then. */
    public static void scrollToScreen(Home home, int screen, Runnable then) {
        int count = home.getPageCount();
        int target = Math.max(1, Math.min(count, screen)) * home.pageWidth;
        int x = home.pageScrollView.getScrollX();
        home.scroller.forceFinished(true);
        home.scroller.startScroll(x, 0, target - x, 0, 300);
        home.new ResumeTask(then, (byte) 0).start(home.scroller);
    }

    public static void snapToNext(Home home, int scrollX, int offsetInPage, Runnable then) {
        scrollToScreen(home, (scrollX - offsetInPage) / home.pageWidth + 1, then);
    }

    public static void snapToPrevious(Home home, int scrollX, int offsetInPage, Runnable then) {
        int page = (scrollX - offsetInPage) / home.pageWidth;
        scrollToScreen(home, offsetInPage == 0 ? page - 1 : page, then);
    }

    void onPageSettled() {
        currentPage = getCurrentPageIndex();
        updateIndicator();
    }

    /**
     * Drives a scroller frame by frame onto the page scroller and runs then once it stops.
     */
    public final class ResumeTask implements Runnable {
        final Runnable then;
        Scroller scroller;

        public ResumeTask(Runnable then, byte unused) {
            this.then = then;
        }

        public void start(Scroller scroller) {
            this.scroller = scroller;
            screenSwitching = true;
            handler.removeCallbacksAndMessages(ResumeTask.class);
            run();
        }

        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                pageScrollView.scrollTo(scroller.getCurrX(), 0);
                handler.postAtTime(this, ResumeTask.class, android.os.SystemClock.uptimeMillis() + 16);
            } else {
                pageScrollView.scrollTo(scroller.getFinalX(), 0);
                screenSwitching = false;
                onPageSettled();
                if (then != null) {
                    then.run();
                }
            }
        }
    }

    /** Gets home's first parts done off the main thread, then the load. */
    public final class HomeLoaderHelper {
        public Home homeActivity = Home.this;
    }

    /**
     * Reads the installed apps and the stored places and builds the pages: screen values are
     * pageCapacity × page + slot, page 0 being the dock. Items with no place fill the first free
     * slots and their places are stored.
     */
    public final class LoadTask extends AsyncTask<Void, Void, Void> {
        final Home home;
        final int mode;
        final Vector<AppInfo[]> pages = new Vector<AppInfo[]>();
        final AppInfo[] dockItems = new AppInfo[ScreenLayout.pageCapacity];
        final Vector<AppInfo> placed = new Vector<AppInfo>();

        public LoadTask(Home home, int mode) {
            this.home = home;
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                database.executor.submit(new Runnable() {
                    @Override
                    public void run() {
                    }
                }).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            PackageManager pm = getPackageManager();
            Intent query = new Intent(Intent.ACTION_MAIN);
            query.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> infos = pm.queryIntentActivities(query, 0);
            HashMap<Long, Folder> folders = new HashMap<Long, Folder>();
            Vector<AppInfo> unplaced = new Vector<AppInfo>();
            for (Pair<Folder, Integer> pair : database.getFolderItems()) {
                folders.put(pair.first.id, pair.first);
                place(pair.first, pair.second, unplaced);
            }
            Vector<AppInfo> items = new Vector<AppInfo>();
            for (ResolveInfo info : infos) {
                if (!SystemAppMatcher.matchesExcludedPrefix(info.activityInfo.packageName)) {
                    items.add(createAppInfo(info, pm, true, false));
                }
            }
            for (Long id : database.getShortcutIds()) {
                LauncherItem item = database.getShortcutItem(id, screenLayout);
                if (item != null) {
                    item.init(Home.this, item.title2, database, item.intent.getStringExtra("type"), false);
                    items.add(item);
                    initRecommendItem(item);
                }
            }
            for (AppInfo item : items) {
                LauncherDatabase.ItemPlacement placement = database.getItemPlacement(item);
                if (placement != null && placement.isUnplaced() && !placement.isInFolder() && !(item instanceof LauncherItem)) {
                    continue; // a hidden app
                }
                Folder folder = placement == null ? null : folders.get(placement.folderId);
                if (folder != null) {
                    folder.setItemAt(placement.screen, item);
                } else {
                    place(item, placement == null || placement.isInFolder() ? -1 : placement.screen, unplaced);
                }
            }
            for (Folder folder : folders.values()) {
                folder.removeNulls();
            }
            for (AppInfo item : unplaced) {
                int slot = 0;
                while (slotOf(slot) != null) {
                    slot++;
                }
                place(item, ScreenLayout.pageCapacity + slot, null);
                database.setItemScreen(item, ScreenLayout.pageCapacity + slot);
            }
            return null;
        }

        /** The item at the n-th slot of the pages, counting from page 1. */
        private AppInfo slotOf(int n) {
            int page = n / ScreenLayout.pageCapacity;
            return page < pages.size() ? pages.get(page)[n % ScreenLayout.pageCapacity] : null;
        }

        private void place(AppInfo item, int screen, Vector<AppInfo> unplaced) {
            int page = screen / ScreenLayout.pageCapacity;
            int slot = screen % ScreenLayout.pageCapacity;
            AppInfo[] target;
            if (screen < 0) {
                target = null;
            } else if (page == 0) {
                target = dockItems;
            } else {
                while (pages.size() < page) {
                    pages.add(new AppInfo[ScreenLayout.pageCapacity]);
                }
                target = pages.get(page - 1);
            }
            if (target == null || target[slot] != null) {
                unplaced.add(item);
            } else {
                target[slot] = item;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            if (pages.isEmpty()) {
                pages.add(new AppInfo[ScreenLayout.pageCapacity]);
            }
            bindItems(pages, dockItems);
        }
    }

    /** Floating mode, in which the icons float over the wallpaper; it starts off. */
    public static final class FloatingMode {
        boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    public interface OnPageScrolledListener {
        void onPageScrolled(int scrollX);
    }

    public interface ReorderCallback {
        float getScrollProgress(SpringBoardPage page);

        void releaseOtherBuffers(SpringBoardPage page);

        void setClockBounds(SpringBoardPage page, Rect rect);

        void registerClockEffect(DragEffectBase effect);
    }

    /**
     * What the pages ask of Home while they draw: where they stand in the scroll, the folder and
     * edit states, and the restore animation's shared timing.
     */
    public final class FolderController implements ReorderCallback {
        public final Home launcher = Home.this;
        public int dockOffset;
        public boolean entryAnimationPending;
        public boolean skipEntryInFolder;
        public boolean restoreStarted;
        public long restoreStartTime;
        public long restoreLastFrame;
        public Runnable restoreCallback;
        public float previewElapsed;
        public DragEffectBase clockEffect;

        public Home getLauncher() {
            return Home.this;
        }

        public Home getContext() {
            return Home.this;
        }

        /** 0 when the page fills the screen, 1 or -1 a page width away. */
        @Override
        public float getScrollProgress(SpringBoardPage page) {
            return pageWidth == 0 ? 0.0f : (pageScrollView.getScrollX() - page.getLeft()) / (float) pageWidth;
        }

        public boolean isCurrentPage(SpringBoardPage page) {
            return page == getCurrentPage();
        }

        /** Frees the back buffers of the pages that are not beside this one. */
        @Override
        public void releaseOtherBuffers(SpringBoardPage page) {
            for (int i = 1; i <= getPageCount(); i++) {
                SpringBoardPage other = getPage(i);
                if (other != page && Math.abs(getScrollProgress(other)) > 1.0f) {
                    other.releaseBackBuffer();
                }
            }
        }

        @Override
        public void setClockBounds(SpringBoardPage page, Rect rect) {
            homeHelper.clockContainer = page;
            homeHelper.clockItem = rect;
        }

        @Override
        public void registerClockEffect(DragEffectBase effect) {
            clockEffect = effect;
        }

        public boolean isFolderOpen() {
            return openFolder != null;
        }

        public boolean isFolderOpened() {
            return openFolder != null && folderOpened;
        }

        public void closeFolder() {
            openFolder = null;
            folderOpened = false;
            refreshPages();
        }

        public void refreshFolder(Folder folder) {
            folder.renderPreview(screenLayout);
            refreshPages();
        }

        public boolean isPreviewMode() {
            return pageState == 7;
        }

        public boolean isEnteringPreview() {
            return enteringPreview;
        }

        public boolean isLeavingPreview() {
            return leavingPreview;
        }

        public float getPreviewElapsed() {
            return previewElapsed;
        }

        public boolean isDragging() {
            return sFolderDragging;
        }

        public boolean isEditing() {
            return jiggleMode;
        }

        public boolean isScrollLocked() {
            return locked;
        }

        public void refreshPages() {
            Home.this.refreshPages();
        }

        /** Takes the tilt the orientation sensor measured. */
        public void updateTilt() {
            tiltAngle = orientationTracker.tiltOffset;
        }

        public void updateDock() {
            dock.invalidate();
        }
    }

    /**
     * The editing work Home hands out: the drop and folder tasks, and the clock cell to repaint.
     */
    public final class HomeHelper {
        public final Home home = Home.this;
        public SpringBoardPage clockContainer;
        public Rect clockItem;

        /** Redraws the pages and the dock. */
        public void refreshHome() {
            refreshPages();
            dock.invalidate();
        }
    }

    /** Takes the items of a package that is gone off Home: pages, folders and dock. */
    public final class HomeBar {
        public void removePackage(String packageName) {
            for (int i = 1; i <= getPageCount(); i++) {
                getPage(i).remove(packageName, "", i, database);
            }
            for (AppInfo item : new Vector<AppInfo>(dock.items)) {
                if (item instanceof Folder) {
                    ((Folder) item).removeMatching(packageName, "", drawParams);
                } else if (packageName.equals(item.getPackageName2())) {
                    dock.removeIcon(item);
                }
            }
            dock.savePositions(database);
            database.markPackageDead(packageName);
        }
    }
}
