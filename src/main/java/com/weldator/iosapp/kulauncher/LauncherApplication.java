/*
 * Sets up process-wide state when the app starts. It runs an optional host callback found by
 * reflection, then initializes the Baidu Frontia platform, the image loader and the SDK manager.
 * It also records the version, install channel, model string and hidden-app store, and exposes
 * them through static getters. Because those static fields are only filled in onCreate, the
 * getters return their defaults until it has run. Home is held only through a weak reference, so
 * every caller of getHome must handle null.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.baidu.frontia.FrontiaApplication;
import com.weldator.common.util.StringUtils;
import com.weldator.iosapp.kulauncher.config.LauncherConfig;
import com.weldator.iosapp.kulauncher.hiddenapps.GesturePasswordStore;
import com.weldator.iosapp.kulauncher.utilities.NotificationAccessibilityService;
import com.weldator.iosapp.kulauncher.utilities.Util;
import com.weldator.iosapp.sdk.core.SdkManager;
import com.weldator.themestore.ThemeStoreConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.AnalyticsConfig;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class LauncherApplication extends Application {
    public static Context context = null;
    public static boolean debugEnabled = false;
    public static boolean sHighQuality = false;
    public static final String LAUNCHER_DB = "launcher.db";
    /**
     * Channel是安装渠道，也通过它做分支
     * */
    private static String channel = "";
    private static Util.AB_CHANNEL abChannel = Util.AB_CHANNEL.B_CHANNEL;
    private static int versionCode;
    private static String versionName;
    private static String iosModel = "";
    private static boolean isTablet;
    private static boolean isLegacyOs = false;
    public static String baiduKey;
    private static boolean lowMemory = false;
    public static String launcherType = null;
    public GesturePasswordStore hiddenAppsManager;

    public static LauncherApplication getInstance() {
        // Returns null until onCreate has stored the application context, and otherwise casts that
        // context to this class.
        return context == null ? null : (LauncherApplication) context;
    }

    /**
     * 弱引用home
     * */
    public WeakReference<Home> homeRef;

    private boolean initialized = false;
    /**
     * Yields null both before any Home has been stored in homeRef and after that Home has been
     * garbage collected.
     */
    public final Home getHome() {
        return (homeRef == null ? null : homeRef.get());
    }

    public Folder eventHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // HostApp 相关
        try {
            // If the class or method is absent or the call fails, the exception is only printed
            // and startup continues.
            Class clz = Class.forName("com.weldator.utils.Utils");
            Method method = clz.getMethod("hostAppCallback", Context.class);
            method.invoke(clz, this);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        context = getApplicationContext();
        baiduKey = getResources().getString(R.string.baidu_key);
        // 初始化百度开放平台
        FrontiaApplication.initFrontiaApplication(this);

        Configuration config = getResources().getConfiguration();
        final int screenLayout = config.screenLayout;
        // Only the size bits of screenLayout are kept; LARGE or XLARGE screens count as tablets,
        // and SMALL or NORMAL screens do not.
        final int size = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        isTablet = size == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || size == Configuration.SCREENLAYOUT_SIZE_LARGE;

        // LIFO order loads the most recently requested images first, disk-cache files are named by
        // the MD5 of their URI, and only one size of each image is kept in memory.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this).denyCacheImageMultipleSizesInMemory();
        builder.writeDebugLogs();
        ImageLoaderConfiguration option = builder
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(option);
        // The order matters here: context must be set before packageName and storedValue read it,
        // and resolvedValue is derived from storedValue.
        SdkManager sdkManager = SdkManager.getInstance();
        sdkManager.callback = new LauncherCallback(this);
        sdkManager.context = this;
        sdkManager.packageName = sdkManager.context.getPackageName();
        sdkManager.storedValue = PreferenceUtil.getStoredValue(sdkManager.context);
        sdkManager.resolvedValue = sdkManager.resolveValue(sdkManager.storedValue);
        // Version info is read once per process, and if the package lookup fails it falls back to
        // "1.0" and code 1.
        if (versionName == null) {
            try {
                PackageInfo pi = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                versionName = pi.versionName;
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                versionName = "1.0";
                versionCode = 1;
            }
        }
        // 获取渠道
        if (StringUtils.isEmpty(channel)) {
            // a,b 渠道特别处理
            if (LauncherConfig.isGooglePlay) {
                abChannel = Util.getChannel(this);
                AnalyticsConfig.setChannel("GooglePlay_" + abChannel.getContent());// a,b渠道定义
            }
            channel = AnalyticsConfig.getChannel(this);
        }
        ThemeStoreConfig.setChannel(channel);
        ThemeStoreConfig.imeiStatistics();
        // API level 11 or lower counts as legacy.
        isLegacyOs = Build.VERSION.SDK_INT <= 11;
        iosModel = resolveModel(getResources().getString(R.string.IOS7_MODEL));
        if (LauncherConfig.isOneLauncher) {
            launcherType = "oneLauncher";
            ThemeStoreConfig.sendEvent();
        } else
            launcherType = "aiLauncher";
        // The popup flag defaults to true when the "is_online" preference has never been stored.
        com.weldator.recommend.Util.popupEnabled = PreferenceUtil.getBoolean(
                context, "is_online", true);

        hiddenAppsManager = new GesturePasswordStore(this);
        NotificationAccessibilityService.loadBadgeList();
    }

    /**
     * 转换model
     */
    private String resolveModel(String model) {
        // A model listed in all_ios7_model is returned unchanged, and any other value is replaced
        // by the normal_mode string.
        boolean isIos7Model = false;
        String[] modelArray = getResources().getStringArray(R.array.all_ios7_model);
        for (String m : modelArray) {
            if (m.equals(model)) {
                isIos7Model = true;
                break;
            }
        }
        if (!isIos7Model)
            return getResources().getString(R.string.normal_mode);

        return model;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        final Home home = getHome();
        if (home != null) {
            // Runs Home's release task directly inside this callback, and does nothing once Home
            // is gone.
            home.releaseMemoryTask.run();
        }
    }

    public static String getVersionName() {
        return versionName;
    }

    public static String getChannel() {
        return channel;
    }

    public static boolean isLegacyOs() {
        return isLegacyOs;
    }

    /**
     * 获取 转换后的model
     */
    public static String getIosModel() {
        return iosModel;
    }

    public static boolean isTablet() {
        return isTablet;
    }

    /**
     * The lowMemory flag changes only through these two setters; onLowMemory above never touches
     * it.
     */
    public static void setLowMemory() {
        lowMemory = true;
    }

    public static void clearLowMemory() {
        lowMemory = false;
    }

    public static boolean isLowMemory() {
        return lowMemory;
    }

    /** Logs the apps kept off Home (stored without a place) while debugging is on. */
    public static void showHiddenApps() {
        // Does nothing before onCreate has run or when no Home is alive.
        Home home = getInstance() == null ? null : getInstance().getHome();
        if (debugEnabled && home != null) {
            android.util.Log.d("LauncherApplication", "hidden apps: " + home.database.getUnplacedComponents());
        }
    }

}
