package com.weldator.iosapp.kulauncher;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Scroller;

import com.ad.yhb.ShuffleMainActivity;
import com.duapps.ad.e;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.weldator.common.BitmapUtils;
import com.weldator.common.analytics.AnalyticsManager;
import com.weldator.iosapp.kulauncher.ads.AdWindow;
import com.weldator.iosapp.kulauncher.allapps.AllAppsActivity;
import com.weldator.iosapp.kulauncher.customitem.ClockItem;
import com.weldator.iosapp.kulauncher.customitem.RecommendItem;
import com.weldator.iosapp.kulauncher.customitem.WeatherItem;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;
import com.weldator.iosapp.kulauncher.guide.GuideDialog;
import com.weldator.iosapp.kulauncher.hiddenapps.AppsHiddenUnlockGestureActivity;
import com.weldator.iosapp.kulauncher.loader.AppLabelLoader;
import com.weldator.iosapp.kulauncher.utilities.HorizontalListView;
import com.weldator.iosapp.kulauncher.utilities.ImageStore;
import com.weldator.iosapp.theme.ThemeManager;
import com.weldator.recommend.RecommendManager;
import com.weldator.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.weldator.themestore.ThemeStoreUtils;
import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.bean.ThemeLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executors;

/**
 * The launcher's main activity: springboard pages of icons in a horizontal scroller, the dock and
 * the page indicator. The page container holds a blank view, the pages 1..n and another blank
 * view, so page i starts at scroll x = i × pageWidth.
 */
public class Home extends FragmentActivity implements View.OnTouchListener, GuideDialog.GuideCallbacks {
    public static int iconWidth;
    public static int iconHeight;
    public static int screenWidth;
    public static boolean ignoreFling;
    public static boolean jiggleMode;
    public static boolean locked;
    public static boolean openingFromSearch;
    public static boolean overlayVisible;
    public static boolean sFolderDragging;
    public static boolean folderAnimating;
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
    public ShowSearcherScrollView searchBar;
    public PageScrollView pageScrollView;
    public ReorderredLinearLayout pageContainer;
    public DockBar dock;
    public Indicator indicator;
    public PanelMover panelMover;
    /** The pull-down search: the panel above the container that slides Home down, and its parts. */
    public SearchLayout searchLayout;
    public SearchBar searchInput;
    public SearchList searchList;
    DelayedRunnable pendingSearch;
    SearchTask searchTask;
    public Scroller scroller;
    GestureDetector gestureDetector;

    public int pageWidth;
    public int pageHeight;
    public int currentPage = 1;
    public int pageState;
    public float previewScale = 1.0f;
    public boolean enteringPreview;
    public boolean leavingPreview;
    public int scrollOffset;
    public long animationStartTime;
    /** The preview (edit) mode panel: the list its checked tab fills, and each tab's items. */
    public View previewPanel;
    HorizontalListView previewList;
    public List<Theme> themeList;
    public ThemeAdapter themeAdapter;
    public EffectAdapter effectAdapter;
    WallpaperAdapter wallpaperAdapter;
    ToolsListAdapter toolAdapter;
    public List<MenuItem> otherItems;
    public OtherAdapter otherAdapter;
    public String[] effectEventNames;
    public String[] toolEventNames;
    public String[] otherEventNames;
    /** The tip on the tools tab's recommended-apps entry, which a tap on the entry puts away. */
    public ToolsTip toolsTip;
    public boolean drawingSuspended;
    public boolean stopped;
    /** Set while a reset empties the launcher's files, up to the restart. */
    public boolean isResetting;
    /** The older preferences screen was opened: its layout options apply to a Home built anew. */
    public boolean preferencesOpened;
    /** How the database files were last replaced: 0 emptied by a reset, 1 restored from a backup. */
    public int restoreState = -1;
    public Folder openFolder;
    /** 0 closed, 3 once an opening folder has shown. */
    public int folderState;
    public IconGridPage folderPage;
    public FolderTitleView folderView;
    public View folderContainer;
    /** 0 while the pages show, 3 while a folder's grid does. */
    public int currentScreenMode;
    public boolean screenSwitching;
    public boolean iconAnimationRunning;
    public boolean lowPerformanceMode;
    public Bitmap blurredWallpaper;
    public View weatherContainerView;
    public ValueAnimator pageAnimator;
    /** The native ad loaded and not shown yet, and the window that shows one. */
    public e nativeAd;
    /** The settings screen carries an ad line; off in this build. */
    public boolean adEnabled;
    public AdWindow adWindow;
    public final FloatingMode floatingMode = new FloatingMode();
    public final DynamicIconState dynamicIconState = new DynamicIconState();
    public boolean skipUnreadCheck;
    public final PanelHelper panelHelper = new PanelHelper();
    final HomePeriodicTask periodicTask = new HomePeriodicTask(this);
    ClockValidateTask clockTask;
    HomeContentObserver calendarObserver;
    RecommendReceiver recommendReceiver;
    BroadcastReceiver themeChangeReceiver = new ThemeChangeReceiver(this);
    /** The settings screen's display options: icon size, title colour and title shadow. */
    BroadcastReceiver configChangeReceiver = new ConfigChangeReceiver(this);
    BroadcastReceiver flagChangeReceiver = new FlagChangeReceiver(this);
    public final PendingChanges pendingChanges = new PendingChanges();
    ShortcutCreatedReceiver shortcutReceiver;
    HomeRefreshReceiver refreshReceiver;
    BroadcastReceiver notificationReceiver = new NotificationInfoReceiver(this);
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

    public AppInfo draggingItem;
    public boolean dragEnabled = true;
    /** The slot of the shown page kept free for the dragged icon, -1 for none. */
    public Integer pendingIndex = -1;
    SpringBoardPage dragPage;
    View downView;
    final HomeBar homeBar = new HomeBar();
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
        LauncherApplication.sHighQuality = prefs.getBoolean("highQuality", false);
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
        gestureDetector = new GestureDetector(this, new HomeGestureListener(this));

        setContentView(R.layout.home);
        rootView = findViewById(R.id.home_root);
        pageScrollView = (PageScrollView) findViewById(R.id.page_scroll);
        pageContainer = (ReorderredLinearLayout) findViewById(R.id.page_container);
        dock = (DockBar) findViewById(R.id.dock);
        indicator = (Indicator) findViewById(R.id.indicator);
        weatherContainerView = findViewById(R.id.weather_container);
        searchBar = (ShowSearcherScrollView) findViewById(R.id.searcher_scroll);
        searchBar.setWorkspaceGestureListener(new HomeSwipeListener(this));
        previewPanel = findViewById(R.id.preview_panel);
        previewList = (HorizontalListView) findViewById(R.id.preview_list);
        ((RadioGroup) findViewById(R.id.preview_tabs)).setOnCheckedChangeListener(new HomeRadioGroupListener(this));
        searchLayout = (SearchLayout) findViewById(R.id.search_layout);
        searchInput = searchLayout.searchBar;
        searchList = searchLayout.searchList;
        searchList.styleSet = fontProvider;
        searchList.statsLogger = screenLayout;
        searchBar.setObserverView(searchLayout);
        searchInput.searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        searchList.setOnItemSelectedListener(new SearchItemSelectedListener(this));
        searchList.setOnScrollStartListener(new SearchListCallback(this));
        searchLayout.recentApps = new SuggestionLoader(this, new RecentAppsListener(this));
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
        folderContainer = findViewById(R.id.folder_container);
        folderView = (FolderTitleView) findViewById(R.id.folder_title_view);
        folderPage = new IconGridPage(this);
        ((ViewGroup) findViewById(R.id.folder_panel)).addView(folderPage);
        folderContainer.setOnTouchListener(this);
        IntentFilter removed = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        removed.addAction("com_weldator_action_remove_unavailable_app");
        removed.addDataScheme("package");
        register(homeBar, removed, RECEIVER_EXPORTED);
        handler.post(new HomeInitRunnable(this));
        handler.post(new HomeCleanupTask(this));
        AnalyticsManager.init(this);
        // the analytics reports' installed list, from the database: its places stand while the pages still load
        AnalyticsManager.getInstance().itemSource = new AnalyticsManager.ItemSource() {
            @Override
            public List<com.weldator.common.model.AppInfo> getItems() {
                return database.getItems(getPackageManager());
            }
        };
        e ad = new e(this);
        ad.setListener(new HomeAdListener(this));
        ad.load();
        if (getSharedPreferences("guide_preferences_weldator", 0).getBoolean("show_guide_weldator", true)) {
            // the first start: the guide, then the overlay that points at the first icon until a touch
            sGuideEnabled = true;
            PreferenceUtil.markGuideShown(this);
            GuideDialog.newInstance().show(getSupportFragmentManager(), "guide");
        }
        // the theme store sends it to this app alone
        register(themeChangeReceiver, new IntentFilter("com_weldator_action_themecenter_themechange_launcher"), RECEIVER_NOT_EXPORTED);
        // the settings screen sends these to this app alone
        IntentFilter flagFilter = new IntentFilter("com_weldator_action_change_title_color");
        flagFilter.addAction("com_weldator_action_change_title_shadow");
        register(configChangeReceiver, new IntentFilter("com_weldator_action_change_icon_size"), RECEIVER_NOT_EXPORTED);
        register(flagChangeReceiver, flagFilter, RECEIVER_NOT_EXPORTED);
        // the accessibility service sends it
        register(notificationReceiver, new IntentFilter("com.weldator.notification_info"), RECEIVER_NOT_EXPORTED);
        shortcutReceiver = new ShortcutCreatedReceiver(this);
        // other apps send it
        register(shortcutReceiver, new IntentFilter("com.android.launcher.action.INSTALL_SHORTCUT"), RECEIVER_EXPORTED);
        refreshReceiver = new HomeRefreshReceiver(this);
        IntentFilter refreshFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        refreshFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        refreshFilter.addDataScheme("package");
        register(refreshReceiver, refreshFilter, RECEIVER_EXPORTED);
        calendarObserver = new HomeContentObserver(this);
        getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, calendarObserver);
    }

    /** Registers a receiver with the flags that Android 8 and later take: exported to other apps or not. */
    void register(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= 26) {
            registerReceiver(receiver, filter, flags);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recommendReceiver != null) {
            unregisterReceiver(recommendReceiver);
        }
        unregisterReceiver(themeChangeReceiver);
        unregisterReceiver(configChangeReceiver);
        unregisterReceiver(flagChangeReceiver);
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(shortcutReceiver);
        unregisterReceiver(refreshReceiver);
        unregisterReceiver(homeBar);
        getContentResolver().unregisterContentObserver(calendarObserver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
        if (preferencesOpened) {
            preferencesOpened = false;
            reloadLauncher(0);
        }
        // a transition picked on the effects screen shows from now on
        EffectConfig.loadSettings(this);
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        orientationTracker.updateOrientation(getResources().getConfiguration());
        sensors.registerListener(orientationTracker.sensorListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        refreshDynamicIcons();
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
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(orientationTracker.sensorListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /** The menu key opens the workspace menu. */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            handler.post(new ShowMenuRunnable(homeHelper));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Back closes preview mode or the search panel; the home screen itself stays open. */
    @Override
    public void onBackPressed() {
        if (pageState == 7) {
            exitPreview();
        } else if (isSearchOpen()) {
            closeSearch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Home key closes a folder, ends edit mode and goes back to the first page.
        prepareWorkspace();
        exitPreview();
        int screen = 1;
        Runnable then = null;
        if ("selectWeather".equals(intent.getStringExtra("control"))) {
            // the weather area of the weather and search notification: the weather item's page, where it opens its panel
            for (int p = 1; p <= getPageCount() && then == null; p++) {
                final SpringBoardPage page = getPage(p);
                for (int i = 0; i < page.getCount() && then == null; i++) {
                    if (page.getIcon(i) instanceof WeatherItem) {
                        final int index = i;
                        screen = p;
                        then = new Runnable() {
                            @Override
                            public void run() {
                                openItem(page.getIcon(index), index);
                            }
                        };
                    }
                }
            }
        }
        if (getPageCount() > 0) {
            scrollToScreen(this, screen, then);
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
        home.backBufferPool.configure(ScreenLayout.pageCapacity, home.pageWidth,
                l.labelGap + l.rows * (l.labelHeight + l.iconGapY), Bitmap.Config.ARGB_8888);
        home.jigglePool.configure(ScreenLayout.pageCapacity * 4, l.getCellWidthWithPadding(), l.getItemHeightWithLabel(), Bitmap.Config.ARGB_8888);
        BitmapPool iconPool = new BitmapPool();
        iconPool.configure(ScreenLayout.pageCapacity * 8, l.getCellWidthWithPadding(), l.getItemHeightWithLabel(), Bitmap.Config.ARGB_8888);
        home.iconLoader.iconBuffer = new DrawParams(iconPool, l, home.resourceCache, new Paint(Paint.ANTI_ALIAS_FLAG), 0);
        home.drawParams = new DrawParams(home.jigglePool, l, home.resourceCache, home.resourceCache.createTitlePaint(), 0);
        l.paddingRight = l.iconWidth / 10;
        l.paddingLeft = l.iconWidth / 20;
        l.paddingTop = (l.iconWidth - 2 * l.paddingRight - 2 * l.paddingLeft) / 3;
        l.paddingBottom = 3 * l.paddingTop + 2 * l.paddingLeft;
        home.folderPage.init(l, home.backBufferPool, home.resourceCache, home.jigglePool, home.drawParams, home.folderController);
        home.folderPage.setLayoutParams(new LinearLayout.LayoutParams(l.folderWidth,
                l.iconGapY + l.labelHeight + 3 * (l.textHeight + l.iconGapY)));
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

    /** What the settings screen changed: 1 in configState for the icon size, flagChanged for the titles' colour or shadow. */
    public static final class PendingChanges {
        public int configState;
        public boolean flagChanged;
    }

    /**
     * Applies the display settings at once: a new icon size measures everything anew, so Home
     * starts again; a new title colour or shadow gives the titles new paint, and the icons, which
     * have their titles drawn in, are built again.
     */
    public void applyPendingChanges() {
        if (pendingChanges.configState == 1) {
            pendingChanges.configState = 0;
            reloadLauncher(0);
        }
        if (pendingChanges.flagChanged) {
            pendingChanges.flagChanged = false;
            drawParams = new DrawParams(drawParams, resourceCache.createTitlePaint());
            IconLoader.clearDiskCache();
            dock.init(this, screenLayout);
            loadContent(this);
        }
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

    /** Makes an item for a launchable activity; the title is the stored one or the label, the icon the picked one if any, drawn with its title as the loader draws icons. */
    public AppInfo createAppInfo(ResolveInfo info, PackageManager pm, boolean loadTitle, boolean loadIcon) {
        ComponentName component = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
        // the clock app's icon shows the time, the calendar app's the day
        AppInfo app = SystemAppMatcher.isClockApp(component.getPackageName(), component.getClassName()) ? new ClockItem() : new AppInfo();
        if (SystemAppMatcher.isCalendarApp(component.getPackageName(), component.getClassName())) {
            app.unreadCount = 3;
        }
        app.intent = new Intent(Intent.ACTION_MAIN);
        app.intent.addCategory(Intent.CATEGORY_LAUNCHER);
        app.intent.setComponent(component);
        app.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if (loadTitle) {
            String title = database.getAppTitle(component.getPackageName(), component.getClassName());
            app.title = title != null ? title : info.loadLabel(pm);
        }
        Bitmap icon = database.getCustomIcon(component.getPackageName(), component.getClassName());
        app.iconBitmap = icon == null ? null : iconLoader.drawWithBuffer(iconLoader.iconBuffer, app, icon);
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
        return screenSwitching || jiggleMode || folderAnimating || loadTask == null || loadTask.getStatus() != AsyncTask.Status.FINISHED;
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

    /**
     * Runs the action that the gesture settings give a gesture: 0 all apps, 1 preview mode, 2 the
     * workspace menu, 3 nothing, 4 the hidden apps (behind their gesture lock).
     */
    public static void handleGestureAction(Home home, String key) {
        switch (EffectConfig.getGestureSetting(home, key)) {
            case 0:
                home.startActivity(new Intent(home, AllAppsActivity.class));
                break;
            case 1:
                home.enterPreview();
                break;
            case 2:
                home.homeHelper.showMenu();
                break;
            case 4:
                home.startActivity(new Intent(home, AppsHiddenUnlockGestureActivity.class));
                break;
        }
    }

    /** Scales the pages out and opens the preview panel on its tabs. */
    public void enterPreview() {
        if (pageState != 0 || enteringPreview || leavingPreview || getPageCount() == 0) {
            return;
        }
        searchBar.setCanShowSearcher(false);
        previewScale = 0.8f;
        previewPanel.setAlpha(1.0f);
        previewPanel.setVisibility(View.VISIBLE);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.preview_tabs);
        if (tabs.getCheckedRadioButtonId() == View.NO_ID) {
            tabs.check(R.id.preview_tab_theme);
        } else {
            onPreviewTabChecked(tabs.getCheckedRadioButtonId());
        }
        enteringPreview = true;
        animatePreview(new PageScrollAnimatorListener(this));
    }

    /** Scales the pages back to the whole screen and fades the panel out. */
    public void exitPreview() {
        if (pageState != 7) {
            return;
        }
        pageState = 0;
        leavingPreview = true;
        ObjectAnimator fade = ObjectAnimator.ofFloat(previewPanel, "alpha", 0.0f).setDuration(300);
        fade.addListener(new HomeFadeOutListener(this));
        fade.start();
        animatePreview(new HomeScrollAnimatorListener(this));
    }

    /** The 300 ms in which the pages scale; end finishes the step. */
    private void animatePreview(Animator.AnimatorListener end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 300f).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                folderController.previewElapsed = System.currentTimeMillis() - animationStartTime;
                refreshPages();
            }
        });
        animator.addListener(end);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (enteringPreview) {
                    enteringPreview = false;
                    layoutPages();
                }
            }
        });
        pageAnimator = animator;
        animator.start();
    }

    /**
     * Every page keeps the screen's width and starts pageWidth after the one before: in preview
     * mode the scaled pages overlap their neighbours' empty edges.
     */
    void layoutPages() {
        int width = rootView.getWidth();
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pageContainer.getChildAt(i).getLayoutParams();
            params.width = width;
            params.leftMargin = i == 0 ? 0 : pageWidth - width;
        }
        pageContainer.requestLayout();
        dock.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutOnceListener(this, new ScrollToPageInstantRunnable(this, currentPage)));
    }

    /** The pages have scaled back to the screen's size. */
    public void onPreviewClosed() {
        leavingPreview = false;
        layoutPages();
    }

    /** Fills the preview list with the items of the checked tab. */
    public void onPreviewTabChecked(int checkedId) {
        List<MenuItem> items = new ArrayList<MenuItem>();
        if (checkedId == R.id.preview_tab_theme) {
            themeList = ThemeLoader.getLocalThemes(this);
            themeAdapter = new ThemeAdapter(this, themeList);
            String applied = PreferenceUtil.getApplyingPackage(this);
            for (int i = 1; i < themeList.size(); i++) {
                if (applied.equals(themeList.get(i).getThemePkgName())) {
                    themeAdapter.selectedPosition = i;
                }
            }
            previewList.setAdapter(themeAdapter);
            previewList.setOnItemClickListener(new PreviewThemeItemClickListener(this));
        } else if (checkedId == R.id.preview_tab_effect) {
            effectEventNames = getResources().getStringArray(R.array.entryValues_page_anim);
            String[] names = getResources().getStringArray(R.array.all_page_turning_animation);
            TypedArray icons = getResources().obtainTypedArray(R.array.page_anim_icons);
            // the last three are the prime effects, which the transition dialog takes no tap on
            for (int i = 0; i < names.length - 3; i++) {
                items.add(new MenuItem(names[i], icons.getResourceId(i, 0), effectEventNames[i], false));
            }
            icons.recycle();
            effectAdapter = new EffectAdapter(this, items);
            previewList.setAdapter(effectAdapter);
            previewList.setOnItemClickListener(new PreviewEffectItemClickListener(this));
        } else if (checkedId == R.id.preview_tab_wallpaper) {
            TypedArray wallpapers = getResources().obtainTypedArray(R.array.preset_wallpapers);
            for (int i = 0; i < wallpapers.length(); i++) {
                MenuItem item = new MenuItem(null, wallpapers.getResourceId(i, 0), null, false);
                item.wallpaper = item.iconRes;
                items.add(item);
            }
            wallpapers.recycle();
            wallpaperAdapter = new WallpaperAdapter(this, items);
            previewList.setAdapter(wallpaperAdapter);
            previewList.setOnItemClickListener(new PreviewWallpaperItemClickListener(this));
        } else if (checkedId == R.id.preview_tab_tools) {
            toolEventNames = new String[] {"sys_settings", "launcher_settings", "gesture_settings", "recommend"};
            items.add(new MenuItem(getString(R.string.sys_setting), R.drawable.preview_mode_tools_settings, toolEventNames[0], false));
            items.add(new MenuItem(getString(R.string.mysettings), R.drawable.preview_mode_tools_mysettings, toolEventNames[1], false));
            items.add(new MenuItem(getString(R.string.gesture_setting), R.drawable.preview_mode_tools_gesture, toolEventNames[2], false));
            items.add(new MenuItem(getString(R.string.recommended_apps), R.drawable.preview_mode_tools_recommend, toolEventNames[3], false));
            toolAdapter = new ToolsListAdapter(this, items);
            toolAdapter.hasRecommend = panelHelper.getCount() > 0;
            previewList.setAdapter(toolAdapter);
            previewList.setOnItemClickListener(new PreviewToolsItemClickListener(this));
        } else if (checkedId == R.id.preview_tab_other) {
            otherEventNames = new String[] {"default_launcher", "notification", "lock_screen", "feedback"};
            otherItems = items;
            items.add(new MenuItem(getString(R.string.default_launcher), R.drawable.preview_mode_other_launcher, "conf_default_launcher", false));
            items.add(new MenuItem(getString(R.string.notification), R.drawable.preview_mode_other_notification, "conf_notification_toggle", true));
            items.add(new MenuItem(getString(R.string.lock_screen), R.drawable.preview_mode_other_lockscreen, "not_switch_key_kulockscreen_enable", false));
            items.add(new MenuItem(getString(R.string.feedback), R.drawable.preview_mode_other_feedback, "not_switch_feed_back", false));
            otherAdapter = new OtherAdapter(this, items);
            previewList.setAdapter(otherAdapter);
            previewList.setOnItemClickListener(new PreviewOtherItemClickListener(this));
        }
    }

    /** Stores the page transition picked in the preview panel: the pages scroll with it from now on. */
    public void applyEffect(int position) {
        PreferenceUtil.putString(this, "conf_page_anim", effectEventNames[position]);
        EffectConfig.loadSettings(this);
        refreshPages();
    }

    /** Sets a wallpaper the launcher brings. */
    public void applyWallpaper(int wallpaper) {
        ImageStore.saveWallpaper(this, BitmapUtils.decodeResource(this, wallpaper));
    }

    /** Applies an installed theme as the theme store does; a pro theme asks for the upgrade first. */
    public void applyTheme(int position) {
        Theme theme = themeList.get(position);
        if (!ThemeStoreUtils.isProUser() && theme.isPro()) {
            startActivity(new Intent(this, ProUpgradeActivity.class));
            return;
        }
        Intent intent = new Intent("com_weldator_action_themecenter_themechange_launcher");
        intent.setPackage(getPackageName());
        intent.putExtra("key_change_theme_pkg_name", theme.getThemePkgName());
        sendBroadcast(intent);
        PreferenceUtil.putString(this, "applying_now", theme.getThemePkgName());
    }

    /** A folder left with one item gave its slot to that item. */
    public void onFolderReplaced(Folder folder) {
        database.removeFolder(folder);
        savePages();
    }

    /** Closes the pull-down search, when it is open. */
    public static void closeSearch() {
        overlayVisible = false;
        Home home = LauncherApplication.getInstance().getHome();
        if (home != null && home.isSearchOpen()) {
            home.searchBar.snapTo(0);
        }
    }

    /** Whether the pull-down search shows. */
    public boolean isSearchOpen() {
        return searchLayout.searchShown;
    }

    /** The typed text as it is searched: without the blanks around it. */
    static String normalizeKeyword(String text) {
        return text.trim();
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

    /** The dock's items, then each page's, in slot order: group g holds the screen values pageCapacity × g + slot. */
    public Vector<Vector<AppInfo>> getPageItems() {
        Vector<Vector<AppInfo>> groups = new Vector<Vector<AppInfo>>();
        groups.add(new Vector<AppInfo>(dock.items));
        for (int i = 1; i <= getPageCount(); i++) {
            groups.add(new Vector<AppInfo>(getPage(i).getIcons()));
        }
        return groups;
    }

    /** Titles with a shadow (1) or without (0), as the older preferences' hide-shadow box has it. */
    public void setShadowMode(int mode) {
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).setShadowType(mode);
            getPage(i).dirty();
        }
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
                    : key[0].equals(info.getPackageName()) && key[1].equals(info.getClassName())) {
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

    /**
     * Counts the live icons (clocks, calendars) and brings them up to date now and then every
     * minute; a Gmail icon asks for its accounts' unread mail.
     */
    public void refreshDynamicIcons() {
        dynamicIconState.clockCount = 0;
        dynamicIconState.calendarCount = 0;
        dynamicIconState.lastMinute = -1;
        dynamicIconState.lastDay = -1;
        for (AppInfo item : getAllApps(true, true)) {
            if (item instanceof ClockItem) {
                dynamicIconState.clockCount++;
            } else if (item.unreadCount == 3) {
                dynamicIconState.calendarCount++;
            } else if (item.intent != null && SystemAppMatcher.isGmail(item.getPackageName())) {
                AccountManager.get(this).getAccountsByTypeAndFeatures("com.google", new String[] {"service_mail"},
                        new GmailAccountsCallback(this, this, true, item), handler);
            }
        }
        handler.removeCallbacks(periodicTask);
        periodicTask.run();
    }

    /** The minute of the day, which the clocks' hands show. */
    public int getCurrentMinute() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    public int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Draws the live icons of a kind anew with the time: 1 the clocks' hands, 2 the calendars'
     * day, 7 the battery's level.
     */
    public void updateDynamicIcon(int kind, int value) {
        for (AppInfo item : getAllApps(true, true)) {
            if (kind == 1 ? item instanceof ClockItem : item.unreadCount == (kind == 2 ? 3 : kind)) {
                if (kind != 1) {
                    item.iconBitmap = null;
                }
                updateItem(item);
            }
        }
    }

    /** Badges the item with the count, none for 0. */
    public void updateUnread(int count, AppInfo item) {
        item.setBadge(resourceCache, count);
        updateItem(item);
    }

    /** Sums the unread conversations in the inboxes of the accounts, as Gmail's label provider has them. */
    static void onGmailAccountsResult(Home home, Account[] accounts, Context context, boolean refresh, AppInfo item) {
        int count = 0;
        for (Account account : accounts) {
            Cursor labels = context.getContentResolver().query(Uri.parse("content://com.google.android.gm/" + account.name + "/labels"),
                    new String[] {"canonicalName", "numUnreadConversations"}, null, null, null);
            while (labels != null && labels.moveToNext()) {
                if ("^i".equals(labels.getString(0))) {
                    count += labels.getInt(1);
                }
            }
            if (labels != null) {
                labels.close();
            }
        }
        home.updateUnread(count, item);
    }

    public void updateIndicator() {
        indicator.setPages(getPageCount());
        indicator.setCurrentPage(getCurrentPageIndex() - 1);
    }

    /**
     * Stores every page's order, slot by slot; not over a database just restored or reset, and
     * not while a dragged icon holds a slot open (its drop stores them).
     */
    public void savePages() {
        if (isResetting || restoreState == 1 || draggingItem != null) {
            return;
        }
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
        new SpringBoardInvalidateTask(this).run();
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

    /** Closes an open folder and ends edit mode, so that the screens listing Home's items see them in place. */
    public void prepareWorkspace() {
        homeHelper.closeFolder();
        if (jiggleMode) {
            stopJiggling();
        }
    }

    /** Measures and loads the desktop again after delay ms. */
    public void reload(int delay) {
        handler.postDelayed(new HomeInitRunnable(this), delay);
    }

    /** Puts the item after the icons of the first page with room, or on a new page, and stores the places; its icon comes from the loader, as on a page. */
    public void addApp(AppInfo item) {
        IconLoader.loadSync(item);
        SpringBoardPage page = null;
        for (int i = 1; i <= getPageCount() && page == null; i++) {
            if (getPage(i).getCount() < ScreenLayout.pageCapacity) {
                page = getPage(i);
            }
        }
        new AddIconCallback(homeHelper, page == null ? addPage() : page).onItemDropped(item);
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

    /** A shortcut item from the store is made ready as the page loader makes it: its context and type, and a recommended app's download. */
    void initShortcutItem(LauncherItem item) {
        item.init(this, item.packageName, database, item.intent.getStringExtra("type"), false);
        initRecommendItem(item);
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
        if (pageState == 7) {
            // preview mode's pages keep the screen's width, spaced as layoutPages spaces them
            layoutPages();
        }
        if (sGuideEnabled) {
            pointGuide(getPage(1));
        }
        if (recommendReceiver == null) {
            // recommended apps join once the pages first stand, from the list fetched daily from now
            recommendReceiver = new RecommendReceiver(this);
            IntentFilter recommendFilter = new IntentFilter("com.weldator.iosapp.recommend_list_update");
            recommendFilter.addAction("com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP");
            register(recommendReceiver, recommendFilter, RECEIVER_NOT_EXPORTED);
            new RecommendManager(this);
        }
        dock.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutOnceListener(this, new ScrollToPageInstantRunnable(this, Math.min(currentPage, getPageCount()))));
        rootView.requestLayout();
    }

    /** The first start's overlay points at the page's first icon once the entry animation has brought it in. */
    void pointGuide(SpringBoardPage page) {
        if (page.getCount() == 0 || page.getIcon(0) == null) {
            return;
        }
        Point location = page.getIconLocation(0);
        page.mSpecial = true;
        sGuideIcon = page.getIcon(0);
        sGuideX = location.x;
        sGuideY = location.y;
        sGuideIconWidth = screenLayout.iconWidth;
        sGuideIconHeight = screenLayout.iconHeight;
        sGuideScreenWidth = screenLayout.screenWidth;
        sGuideHand = BitmapFactory.decodeResource(getResources(), R.drawable.guide_hand);
        sGuideArrow = BitmapFactory.decodeResource(getResources(), R.drawable.guide_arrow);
        sGuideTip = BitmapFactory.decodeResource(getResources(), R.drawable.guide_tip);
        folderController.entryAnimationPending = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Points are taken in the root view's frame; the pages, the dock and the folder layer all
        // sit at the root's left edge.
        float x = ev.getX() + v.getLeft();
        float y = ev.getY() + v.getTop();
        if (draggingItem != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onDragMove(x, y);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                onDrop(x, y);
            }
            return true;
        }
        boolean flung = v == pageScrollView && !jiggleMode && gestureDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downView = v;
                downX = x;
                downY = y;
                if (sGuideEnabled) {
                    sGuideEnabled = false;
                    sGuideVisible = false;
                    refreshPages();
                }
                downScrollX = pageScrollView.getScrollX();
                touchMoved = false;
                scroller.forceFinished(true);
                handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(this).getScaledTouchSlop();
                if (!touchMoved && (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop)) {
                    touchMoved = true;
                    handler.removeCallbacks(longPressTask);
                    // In edit mode an icon moves under the finger instead of the pages.
                    if (jiggleMode && beginDrag(downX, downY)) {
                        onDragMove(x, y);
                        break;
                    }
                }
                if (touchMoved && v == pageScrollView) {
                    pageScrollView.scrollTo(downScrollX - (int) (x - downX), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressTask);
                if (!touchMoved) {
                    onTap(x, y);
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

    /** Where a root point falls on the shown page, in the page's own frame. */
    Point onPage(SpringBoardPage page, float x, float y) {
        return new Point((int) x + pageScrollView.getScrollX() - page.getLeft(), (int) y - pageScrollView.getTop() - page.getTop());
    }

    /** Where a root point falls on the open folder's grid. */
    Point onFolderPage(float x, float y) {
        View panel = (View) folderPage.getParent();
        return new Point((int) x - panel.getLeft() - folderPage.getLeft(), (int) y - panel.getTop() - folderPage.getTop());
    }

    /**
     * A tap opens the item under it: on the shown page, in the dock or in the open folder. In edit
     * mode a tap on an icon's delete badge removes it, and a tap on no icon ends edit mode; a tap
     * beside an open folder closes it.
     */
    void onTap(float x, float y) {
        if (openFolder != null) {
            Point p = onFolderPage(x, y);
            int index = p.x < 0 || p.y < 0 ? -1 : folderPage.getHitTestResult(p.x, p.y);
            if (index >= 0 && index < folderPage.getCount()) {
                if (!jiggleMode) {
                    openItem(folderPage.getIcon(index), index);
                }
            } else if (p.y > folderPage.getHeight() || p.y < -folderView.getHeight()) {
                homeHelper.closeFolder();
            }
            return;
        }
        if (downView == dock) {
            int index = dock.hitTest((int) x, (int) y - dock.getTop());
            if (index >= 0) {
                openItem(dock.items.get(index), index);
            } else if (jiggleMode) {
                stopJiggling();
            }
            return;
        }
        SpringBoardPage page = getCurrentPage();
        if (page == null) {
            return;
        }
        Point p = onPage(page, x, y);
        if (jiggleMode) {
            ValueFlag hit = page.hitTest3(p.x, p.y);
            if (hit == null) {
                stopJiggling();
            } else if (hit.enabled) {
                confirmRemove(page.getIcon(hit.value));
            } else if (page.getIcon(hit.value) instanceof Folder) {
                homeHelper.openFolder(hit.value, false);
            }
            return;
        }
        int index = page.getHitTestResult(p.x, p.y);
        if (index >= 0 && index < page.getCount() && page.getIcon(index) != null) {
            openItem(page.getIcon(index), index);
        }
    }

    void openItem(AppInfo item, int index) {
        if (item instanceof Folder) {
            homeHelper.openFolder(index, dock.indexOf(item) >= 0);
        } else if (item instanceof LauncherItem) {
            ((LauncherItem) item).attachHome(this, index, dock.indexOf(item) >= 0);
        } else if (item.intent != null) {
            try {
                startActivity(item.intent);
                // the open log that the daily analytics upload sends: from search (no slot), a folder or the pages and dock
                AnalyticsManager analytics = AnalyticsManager.getInstance();
                analytics.executor.execute(analytics.new InsertLogTask(item.getPackageName(), item.getClassName(),
                        openFolder == null ? "" : openFolder.resolveTitle(), index < 0 ? "search" : openFolder == null ? "home" : "folder"));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /** A long press starts edit mode and picks up the icon under the finger. */
    void onLongPress(float x, float y) {
        if (!jiggleMode) {
            startJiggling();
        }
        beginDrag(x, y);
    }

    public boolean isJiggling() {
        return jiggleMode;
    }

    /** Edit mode: every icon jiggles and shows its delete badge. */
    public void startJiggling() {
        jiggleMode = true;
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).jiggle();
        }
        dock.jiggle(true);
        if (openFolder != null) {
            folderPage.jiggle();
        }
    }

    public void stopJiggling() {
        jiggleMode = false;
        for (int i = 1; i <= getPageCount(); i++) {
            getPage(i).unjiggle();
        }
        dock.jiggle(false);
        if (openFolder != null) {
            folderPage.unjiggle();
        }
        savePages();
        // the delete badges shrink for 300 ms; then the pages draw their pictures again, without them
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 1; i <= getPageCount(); i++) {
                    getPage(i).dirty();
                }
            }
        }, 300);
    }

    /** Asks before an item goes: a shortcut is removed, an app is uninstalled. */
    void confirmRemove(AppInfo item) {
        String title = getString(R.string.delete_item_title, item.resolveTitle());
        ConfirmDialog dialog;
        if (item instanceof LauncherItem) {
            dialog = new ConfirmDialog(this, title, getString(R.string.delete_shortcut_message));
            dialog.listener = new RemoveIconCallback(homeHelper, (LauncherItem) item);
        } else {
            dialog = new ConfirmDialog(this, title, getString(R.string.uninstall_app_message));
            dialog.listener = new UninstallAppCallback(homeHelper, item);
        }
        dialog.show();
    }

    /**
     * Picks up the icon at a root point: from the open folder (which then closes), the dock (which
     * keeps it, unseen, until the drop) or the shown page, whose slot stays as the hole the icon
     * may go back to.
     */
    boolean beginDrag(float x, float y) {
        AppInfo item = null;
        SpringBoardPage page = getCurrentPage();
        if (openFolder != null) {
            Point p = onFolderPage(x, y);
            int index = p.x < 0 || p.y < 0 ? -1 : folderPage.getHitTestResult(p.x, p.y);
            if (index < 0 || index >= folderPage.getCount()) {
                return false;
            }
            item = folderPage.getIcon(index);
            folderPage.removeIcon(item);
            openFolder.items.remove(item);
            homeHelper.closeFolder();
            pendingIndex = page.ensureNull();
        } else if (y >= dock.getTop()) {
            int index = dock.hitTest((int) x, (int) y - dock.getTop());
            if (index < 0) {
                return false;
            }
            item = dock.items.get(index);
            dock.invalidate();
            pendingIndex = page.ensureNull();
        } else if (page != null) {
            Point p = onPage(page, x, y);
            int index = page.getHitTestResult(p.x, p.y);
            if (index < 0 || index >= page.getCount() || page.getIcon(index) == null) {
                return false;
            }
            item = page.getIcon(index);
            page.setNonFolderIcon(index, null);
            pendingIndex = index;
        }
        if (item == null) {
            return false;
        }
        draggingItem = item;
        dragPage = page;
        dragEnabled = true;
        sFolderDragging = item instanceof Folder;
        // the panel takes the top-left corner of the icon centred under the finger
        panelMover.attachItem(item, (int) x - screenLayout.iconWidth / 2, (int) y - screenLayout.iconHeight / 2, (int) x, (int) y);
        panelMover.enterIdle();
        return true;
    }

    /** Whether x lies in the left or right strip of the screen where a dragged icon turns the page. */
    boolean atEdge(float x, boolean left) {
        int edge = screenLayout.iconWidth / 3;
        return left ? x < edge : x > pageWidth - edge;
    }

    /**
     * Follows the finger: the panel moves, the hole moves to the slot under it, resting on an
     * icon grows a folder there, and resting at a screen edge turns the page.
     */
    void onDragMove(float x, float y) {
        panelMover.moveTo((int) x, (int) y);
        SpringBoardPage page = getCurrentPage();
        if (page != dragPage) {
            dragPage.removeNull();
            dragPage = page;
            pendingIndex = page.ensureNull();
        }
        int type;
        Object[] args;
        if (y >= dock.getTop()) {
            homeHelper.cancel();
            return;
        } else if (atEdge(x, true) && getCurrentPageIndex() > 1) {
            type = 1;
            args = null;
        } else if (atEdge(x, false)) {
            type = 2;
            args = null;
        } else {
            Point p = onPage(page, x, y);
            int hit = page.getHitTestResult2(p.x, p.y);
            int slot = hit & 0xffff;
            int part = hit >> 16;
            AppInfo under = hit < 0 || slot >= page.getCount() ? null : page.getIcon(slot);
            if (hit < 0 || slot == pendingIndex || under == null) {
                homeHelper.cancel();
                return;
            }
            if ((part == 1 || part == 2) && !(draggingItem instanceof Folder)) {
                type = 3;
                args = new Object[] {under};
            } else {
                type = 0;
                args = new Object[] {page, pendingIndex, slot};
            }
        }
        if (homeHelper.pendingTask == null || homeHelper.taskType != type
                || (args != null && !Arrays.equals(args, homeHelper.taskArgs))) {
            homeHelper.schedule(type, type == 0 ? 200 : 400, args);
        }
    }

    /**
     * Lets the icon go: into the open folder, into a folder grown under it, onto an icon grown
     * under it (a folder of both), into the dock, or into the hole on the shown page. An icon of
     * the dock leaves it first. The places are stored once it has landed.
     */
    void onDrop(float x, float y) {
        homeHelper.cancel();
        new DropIconRunnable(homeHelper).run();
        SpringBoardPage page = getCurrentPage();
        Point at = onPage(page, x, y);
        int slot = page.getHitTestResult2(at.x, at.y) & 0xffff;
        AppInfo grown = slot < page.getCount() && !(draggingItem instanceof Folder) ? page.getIcon(slot) : null;
        Folder into = openFolder != null ? openFolder : grown instanceof Folder ? (Folder) grown : null;
        Point target = openFolder != null ? new Point((int) x, (int) y) : null;
        PanelMover.DropCallback callback;
        if (into != null && into.pressState instanceof ShrinkGrowEffect) {
            callback = new AddIconToFolderWithSlotCallback(homeHelper, into, page);
        } else if (openFolder != null) {
            callback = new AddIconToFolderCallback(homeHelper, openFolder);
        } else if (grown != null && grown.pressState instanceof ShrinkGrowEffect) {
            Folder folder = database.addFolder(resolveFolderKey(this, draggingItem, grown));
            folder.addItem(grown);
            folder.pressState = new FloatingBitmapItem(screenLayout, folder);
            callback = new IconDropHandler(homeHelper, page, slot, folder, (ShrinkGrowEffect) grown.pressState);
        } else if (y >= dock.getTop() && dock.items.size() < dock.capacity()) {
            new ReorderIconRunnable(homeHelper, page).run();
            slot = dock.items.size();
            dock.items.add(null);
            callback = new DockItemAddCallback(dock, slot);
            target = dock.getIconLocation(slot);
            target.y += dock.getTop();
        } else {
            callback = new AddIconAtEmptySlotCallback(homeHelper, page, null);
            slot = Math.max(0, page.indexOf(null));
        }
        if (target == null) {
            target = page.getIconLocation(Math.min(slot, ScreenLayout.pageCapacity - 1));
            target.x += page.getLeft() - pageScrollView.getScrollX();
        }
        final PanelMover.DropCallback then = callback;
        panelMover.animateDrop(target.x, target.y, new PanelMover.DropCallback() {
            @Override
            public void onItemDropped(AppInfo item) {
                then.onItemDropped(item);
                endDrag(item);
            }
        });
    }

    /** The dropped item jiggles in its new place, pages overflow onto the next, pages left empty go, places are kept. */
    void endDrag(AppInfo item) {
        draggingItem = null;
        sFolderDragging = false;
        item.pressState = jiggleMode ? new FloatingBitmapItem(screenLayout, item) : null;
        int shown = getCurrentPageIndex();
        for (int i = 1; i <= getPageCount(); i++) {
            SpringBoardPage page = getPage(i);
            page.removeNull();
            if (page.getCount() == 0 && getPageCount() > 1) {
                // the shown page stays in view, or the one before it when it goes
                shown -= i <= shown && shown > 1 ? 1 : 0;
                page.destroy(false);
                pageContainer.removeViewAt(i--);
                continue;
            }
            while (page.getCount() > ScreenLayout.pageCapacity) {
                AppInfo last = page.removeIcon(page.getCount() - 1);
                (i == getPageCount() ? addPage() : getPage(i + 1)).insertIcon(0, last);
            }
            if (jiggleMode) {
                page.jiggle();
            }
            page.dirty();
        }
        scrollToPageInstant(this, shown);
        for (AppInfo info : getAllApps(false, true)) {
            if (info instanceof Folder) {
                saveFolder((Folder) info);
            }
        }
        savePages();
    }

    /** Stores each item of a folder at its slot in the folder. */
    public void saveFolder(Folder folder) {
        for (int i = 0; i < folder.getItemCount(); i++) {
            if (folder.getItem(i) != null) {
                database.setItemLocation(folder.getItem(i), folder.id, i);
            }
        }
    }

    /** The title a folder made from two items starts with. */
    public static String resolveFolderKey(Home home, AppInfo dragged, AppInfo target) {
        return home.getString(R.string.folder_default_title);
    }

    /** Fills the folder layer with the opening folder's items. */
    public void prepareFolderAnimation() {
        folderPage.setIcons(openFolder.items.toArray(new AppInfo[0]), false);
        if (jiggleMode) {
            folderPage.jiggle();
        }
        folderPage.dirty();
    }

    /** The page the folder opened over, to come back to. */
    public Object saveState() {
        return Integer.valueOf(currentPage);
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

    /**
     * For an item in a folder that is opening: runs then once the folder shows. A folder holds all
     * its items on one page, so there is no screen to scroll to; nothing runs when no folder opens.
     */
    public static void scrollToScreenAndWait(final Home home, int screen, final Runnable then) {
        home.handler.post(new Runnable() {
            @Override
            public void run() {
                if (home.folderController.isFolderOpened()) {
                    then.run();
                } else if (home.openFolder != null) {
                    home.handler.postDelayed(this, 16);
                }
            }
        });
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
                handler.postAtTime(this, ResumeTask.class, SystemClock.uptimeMillis() + 16);
            } else {
                pageScrollView.scrollTo(scroller.getFinalX(), 0);
                screenSwitching = false;
                onPageSettled();
                new ChainedRunnable(Home.this, then).run();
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
        final Vector<AppInfo[]> pages = new Vector<AppInfo[]>();
        final AppInfo[] dockItems = new AppInfo[ScreenLayout.pageCapacity];

        /** StartupTask passes this Home and mode 0, the only mode: the task reads neither. */
        public LoadTask(Home home, int mode) {
        }

        @Override
        protected Void doInBackground(Void... params) {
            database.awaitTasks();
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
            // the recommended apps' Shuffle icon stays where a list has put it
            for (ResolveInfo info : pm.queryIntentActivities(new Intent(ShuffleMainActivity.shuffleAction).setPackage(getPackageName()), 0)) {
                AppInfo shuffle = createAppInfo(info, pm, true, false);
                if (database.getItemPlacement(shuffle) != null) {
                    items.add(shuffle);
                }
            }
            for (Long id : database.getShortcutIds()) {
                LauncherItem item = database.getShortcutItem(id, screenLayout);
                if (item != null && item.intent.getIntExtra("recommendstate", 0) != 4) {
                    initShortcutItem(item);
                    IconLoader.loadSync(item);
                    items.add(item);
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
            refreshDynamicIcons();
        }
    }

    /** What the live icons show and how many of each kind Home has. */
    public static final class DynamicIconState {
        public int clockCount;
        public int lastMinute = -1;
        public int calendarCount;
        public int lastDay = -1;
        public boolean trackDate;
        public Calendar lastDate = Calendar.getInstance();
        public boolean trackBattery;
        public int batteryLevel = -1;
        public boolean refreshPending;
    }

    /** The recommended-apps panel that the tools tab opens; how many apps it holds badges its icon. */
    public final class PanelHelper {
        public void open() {
            startActivity(new Intent("com.weldator.iosapp.action.RECOMMEND"));
        }

        public int getCount() {
            return RecommendManager.getApps(false) == null ? 0 : RecommendManager.getApps(false).size();
        }
    }

    /** Floating mode, in which the icons float over the wallpaper; it starts off. */
    public static final class FloatingMode {
        boolean enabled;

        public boolean isEnabled() {
            return enabled;
        }
    }

    /** The tip over the tools tab's recommended-apps entry; a tap on the entry puts it away. */
    public static final class ToolsTip {
        public boolean showing;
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

        /** 0 when the page fills the screen, 1 a page width to the right of it, -1 to the left. */
        @Override
        public float getScrollProgress(SpringBoardPage page) {
            return pageWidth == 0 ? 0.0f : (page.getLeft() - pageScrollView.getScrollX()) / (float) pageWidth;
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
            // the clock's cell is drawn again once its hands have moved on
            if (clockTask == null) {
                clockTask = new ClockValidateTask(homeHelper);
            }
            handler.removeCallbacks(clockTask);
            handler.postDelayed(clockTask, ClockItem.DEFAULT_DURATION);
        }

        @Override
        public void registerClockEffect(DragEffectBase effect) {
            clockEffect = effect;
        }

        public boolean isFolderOpen() {
            return openFolder != null;
        }

        public boolean isFolderOpened() {
            return openFolder != null && folderState == 3;
        }

        public void closeFolder() {
            homeHelper.closeFolder();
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
     * The editing work Home hands out while an icon is dragged: the delayed tasks TaskDispatchRunnable
     * runs (0 make room, 1 and 2 turn the page, 3 rest on an icon), the hover that grows a folder,
     * folders opening and closing, and the clock cell to repaint.
     */
    public final class HomeHelper {
        public final Home home = Home.this;
        public Runnable pendingTask;
        public int taskType;
        public Object[] taskArgs;
        public AppInfo lastItem;
        public boolean busy;
        public final PageFlipTask folderTask = new PageFlipTask();
        public SpringBoardPage springBoard;
        public SpringBoardPage closingFolder;
        public Object savedState;
        public final FolderTitleView.TitleClickListener titleClickListener = new TitleClickHandler(this);
        public SpringBoardPage clockContainer;
        public Rect clockItem;
        public AppInfo target;
        private boolean hovering;

        /** Runs task type after delay ms; without args the last ones stay. */
        public void schedule(int type, int delay, Object... args) {
            cancel();
            taskType = type;
            if (args != null && args.length > 0) {
                taskArgs = args;
            }
            pendingTask = new TaskDispatchRunnable(this, Home.this);
            handler.postDelayed(pendingTask, delay);
        }

        public void cancel() {
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
            }
        }

        /** The dragged icon starts resting on another. */
        public void begin() {
            hovering = true;
            target = draggingItem;
        }

        public void end() {
            hovering = false;
        }

        public boolean isActive() {
            return hovering;
        }

        /** Opens the workspace menu over the pages. */
        public void showMenu() {
            new WorkspaceMenuDialog(Home.this).show();
        }

        /** Redraws the pages and the dock. */
        public void refreshHome() {
            refreshPages();
            dock.invalidate();
        }

        public void onIconAdded() {
            savePages();
        }

        /** The pages come back once a folder has closed. */
        public void resumePages() {
            folderContainer.setVisibility(View.GONE);
            for (int i = 1; i <= getPageCount(); i++) {
                getPage(i).setPauseJiggleForFolder(false);
                if (jiggleMode) {
                    getPage(i).jiggle();
                }
                getPage(i).invalidate();
            }
        }

        /** Opens the folder at a slot of the shown page or of the dock over the pages. */
        public void openFolder(int index, boolean inDock) {
            SpringBoardPage page = getCurrentPage();
            AppInfo item = inDock ? dock.items.get(index) : page.getIcon(index);
            if (!(item instanceof Folder) || openFolder != null) {
                return;
            }
            Folder folder = (Folder) item;
            openFolder = folder;
            folder.opened = true;
            currentScreenMode = 3;
            springBoard = page;
            page.folderOpenningIndex = inDock ? -1 : index;
            page.folderOpenFlag = true;
            page.setPauseJiggleForFolder(true);
            dock.hasOpenFolder = inDock;
            dock.openFolder = inDock ? folder : null;
            Animation open = new AlphaAnimation(0.0f, 1.0f);
            open.setDuration(300);
            open.setAnimationListener(new FolderAnimationListener(this, false, folder));
            folderContainer.setVisibility(View.VISIBLE);
            folderContainer.startAnimation(open);
        }

        /**
         * Closes the open folder, keeping its title and items. One item left takes the folder's
         * place; none left, the folder goes.
         */
        public void closeFolder() {
            Folder folder = openFolder;
            if (folder == null) {
                return;
            }
            folderView.hideTitle();
            folder.removeNulls();
            SpringBoardPage page = springBoard;
            closingFolder = page;
            page.folderCloseFlag = true;
            page.folderOpenFlag = false;
            page.folderOpenningIndex = -1;
            if (folder.getItemCount() == 0) {
                page.removeIcon(folder);
                dock.removeIcon(folder);
                database.removeFolder(folder);
            } else {
                folder.renderPreview(screenLayout);
                saveFolder(folder);
                page.processNewCreatedFolder(folder);
                handler.post(new RebindFolderRunnable(this, folder));
            }
            folder.opened = false;
            openFolder = null;
            folderState = 0;
            currentScreenMode = 0;
            if (savedState instanceof Integer) {
                scrollToPageInstant(Home.this, (Integer) savedState);
            }
            Animation close = new AlphaAnimation(1.0f, 0.0f);
            close.setDuration(300);
            close.setAnimationListener(new FolderCloseAnimationListener(this));
            folderContainer.startAnimation(close);
            savePages();
        }
    }

    /**
     * Turns one page while an icon is held at a screen edge, back when enabled, then runs onDone;
     * past the last page a new one comes only while the last one holds icons.
     */
    public final class PageFlipTask implements Runnable {
        public boolean enabled;
        public Runnable onDone;

        @Override
        public void run() {
            if (draggingItem == null || !atEdge(panelMover.getCenter().x, enabled)) {
                return;
            }
            int page = getCurrentPageIndex() + (enabled ? -1 : 1);
            if (page > getPageCount() && !getPage(getPageCount()).getIcons(true).isEmpty()) {
                addPage();
            }
            if (page >= 1 && page <= getPageCount()) {
                scrollToScreen(Home.this, page, onDone);
            }
        }
    }

    /**
     * Takes the items of a package that is gone off Home: pages, folders and dock. The launcher's
     * request to remove an app becomes the system's uninstall request.
     */
    public final class HomeBar extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                    handler.post(new BatchRemoveRunnable(this, new String[] {intent.getData().getSchemeSpecificPart()}));
                }
            } else {
                Intent uninstall = new Intent(Intent.ACTION_DELETE, intent.getData());
                uninstall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(uninstall);
            }
        }

        public void removePackage(String packageName) {
            for (int i = 1; i <= getPageCount(); i++) {
                getPage(i).remove(packageName, "", i, database);
            }
            for (AppInfo item : new Vector<AppInfo>(dock.items)) {
                if (item instanceof Folder) {
                    ((Folder) item).removeMatching(packageName, "", drawParams);
                } else if (packageName.equals(item.getPackageName())) {
                    dock.removeIcon(item);
                }
            }
            dock.savePositions(database);
            database.markPackageDead(packageName);
        }
    }
}
