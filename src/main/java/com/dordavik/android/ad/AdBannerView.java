/*
 * Shows a banner ad inside a WebView. loadAD stores the request, creates an AdMasterService and
 * calls initNetworkListener, which registers a connectivity receiver and then configures the view
 * in initAdView. When the network becomes available, the banner launches at once if the verify
 * file exists and has not expired; otherwise verification is started. Launching loads the
 * configured APP_URI page. Page events arrive as handler messages through SendMessage and
 * SendMessageWithObj, and the handler turns them into load, show, click and play callbacks, which
 * are invoked on AdListener through reflection. loadAD must run before isNetworkAvailable, resume
 * or pause, because they use the receiver it creates.
 */
package com.dordavik.android.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;

import com.dordavik.android.ad.eventlistener.AdListener;
import com.dordavik.android.ad.exception.AdMasterAuthException;
import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.NetworkStateReceiver;
import com.dordavik.android.ad.util.UtilTools;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AdBannerView extends WebView implements IAdView {

    /**
     * Message codes carried in Message.what. The handler has cases only for AD_SHOW_BANNER,
     * JS_CALL_FUNC, AD_LOADED, AD_CLICKED, CONFIG_ON_LOADED and AD_ON_PLAY, so any other code sent
     * here is ignored.
     */
    public static final int AD_SHOW_BANNER = 0;
    /**
     * Has the same value, 1, that every failure path in this class passes to adLoadFailure.
     */
    public static final int PUB_AUTH_FAILURE = 1;
    public static final int NETWORK_CONNECTION_FAILURE = 2;
    public static final int JS_INIT_LOAD = 20;
    public static final int JS_CALL_FUNC = 21;
    public static final int AD_ON_PLAY = 22;
    public static final int AD_LOADED = 23;
    public static final int AD_CLICKED = 24;
    public static final int CONFIG_ON_LOADED = 25;
    static final String LOG_TAG = AdBannerView.class.getSimpleName();
    /**
     * Layouts------------------------------------------
     */
    protected AdSize mAdSize;
    /**
     * Created in initNetworkListener, so it stays null until loadAD has run.
     */
    NetworkStateReceiver mNetworkStateIntentReceiver;
    /**
     * Set to true by adBannerLoaded, and by adBannerOnPlay when a listener is present. show() only
     * makes the view visible once this is true.
     */
    protected boolean isLoaded = false;
    /**
     * Context------------------------------------------
     */
    protected Context mContext;
    /**
     * Device Info--------------------------------------
     */
    protected float deviceDensity = 1.0f;
    /**
     * Overwritten together with mAdSize by setMaterialSize.
     */
    protected int materialActuallyWidth = 480;
    protected int materialActuallyHeight = 800;
    /**
     * Service Manager----------------------------------
     */
    protected AdMasterService mAdMasterService;

    /**
     * Exposed to page scripts under the name "SDKJSInterface" in initAdView.
     */
    protected JSInterface mJsInterface;
    protected AdListener mAdListener;
    private AdRequest m_request;

    /**
     * Captured in initNetworkListener from the WebView's default settings and returned by getUA.
     */
    private String m_ua;
    private IntentFilter mNetworkStateChangedFilter;
    /**
     * Created in initAdView. Until then, SendMessage and SendMessageWithObj drop every message
     * without an error.
     */
    private Handler m_handler;

    public AdBannerView(Context context) {
        super(context);
        mContext = context;
        // Density is read once here and used by every dp/px conversion in the width and height
        // getters.
        deviceDensity = DeviceInfoManager.getTheManager().getDensity(getContext());
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        deviceDensity = DeviceInfoManager.getTheManager().getDensity(getContext());
    }

    public AdBannerView(Context context, AdSize size) {
        super(context);
        mContext = context;
        // A size given here takes precedence over the screen-derived defaults in getAdWidth and
        // getAdHeight.
        mAdSize = size;
        deviceDensity = DeviceInfoManager.getTheManager().getDensity(getContext());
    }

    static class AdWebViewClient extends WebViewClient {
        /** Keeps the view, and so its JS bridge, on the ad server's pages; other addresses are not loaded. */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Compares the host of the URL being loaded with the host of the configured APP_URI.
            // If the configured URI has no host, every navigation is refused.
            String host = Uri.parse(AdSDKConfig.getInstance().getConfig(AdSDKConfig.ConfigKey.APP_URI, "")).getHost();
            return host == null || !host.equals(Uri.parse(url).getHost());
        }
    }

    static class AdWebChromeClient extends WebChromeClient {
    }

    @Override
    public AdRequest getAdRequest() {
        return m_request;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    protected void initNetworkListener() {
        // The user agent is read before initAdView changes any settings.
        m_ua = getSettings().getUserAgentString();
        mNetworkStateChangedFilter = new IntentFilter();
        mNetworkStateChangedFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkStateIntentReceiver = new NetworkStateReceiver();
        mNetworkStateIntentReceiver.checkConnectionOnDemand(getContext());
        mNetworkStateIntentReceiver
                .setOnNetworkAvailableListener(new NetworkStateReceiver.OnNetworkAvailableListener() {
                    @Override
                    public void onNetworkAvailable() {
                        UtilTools.debugLog(LOG_TAG, "Network is available");
                        try {
                            // An existing key file that has not expired lets the banner launch
                            // directly. Otherwise verify() is called, and the banner is not
                            // launched from here.
                            if (mAdMasterService.checkVerifyFile().exists() && !mAdMasterService.isExpire())
                            {
                                UtilTools.debugLog(LOG_TAG, "Network is available and AdMaster keyfile is exists...");
                                launchBanner();
                            } else {
                                mAdMasterService.verify();
                            }
                            // The receiver is unbound after the first handled "available" event,
                            // so later connectivity changes do not relaunch. If launchBanner or
                            // verify throws, this line is skipped and the receiver stays bound.
                            mNetworkStateIntentReceiver.unbind(getContext());
                        } catch (AdMasterAuthException e) {
                            // Both auth and general failures are reported with error code 1.
                            adLoadFailure(1);
                        } catch (Exception e) {
                            adLoadFailure(1);
                        }
                    }

                    @Override
                    public void onNetworkUnavailable() {
                        UtilTools.debugLog(LOG_TAG, "Network is unavailable, Waiting...");
                        try {
                            // While offline, an existing key file is enough to launch, whether or
                            // not it has expired. Without the file nothing happens, and the
                            // receiver waits for the next change.
                            if (mAdMasterService.checkVerifyFile().exists()) {
                                UtilTools.toast(mContext, "Network is unavailable but the Ad Master key file is exists...");
                                launchBanner();
                            }
                        } catch (Exception e) {
                            UtilTools.debugLog("", e.toString());
                            adLoadFailure(1);
                        }
                    }
                });
        // Registration happens before initAdView, so the view is configured in the same call that
        // starts listening.
        mNetworkStateIntentReceiver.bind(getContext());
        initAdView();
    }

    @Override
    public float getDensity() {
        return deviceDensity;
    }

    @Override
    public String getUA() {
        return m_ua;
    }

    @Override
    public void SendMessage(int msg) {
        // A message is sent only when the handler exists, which means initAdView has already run.
        if (m_handler != null) {
            Message jsmsg = Message.obtain(m_handler, msg);
            m_handler.sendMessage(jsmsg);
        }
    }

    @Override
    public void SendMessageWithObj(int msg, Object obj) {
        if (m_handler != null) {
            Message jsmsg = Message.obtain(m_handler, msg, obj);
            m_handler.sendMessage(jsmsg);
        }
    }

    @Override
    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    @Override
    public void loadAD(AdRequest request) {
        m_request = request;
        // Each call creates a new service and then, through initNetworkListener, a new receiver
        // and a new handler.
        mAdMasterService = new AdMasterService(mContext, this);
        initNetworkListener();
    }

    @Override
    public boolean isNetworkAvailable() {
        // Throws if called before loadAD, because the receiver is still null.
        return mNetworkStateIntentReceiver.hasConnection();
    }

    /**
     * Launch Ad Master SDK service
     */
    protected void launchBanner() throws Exception {

        // The shared config gets this view's service before loading. A failed load or an empty
        // APP_URI throws, and every caller turns that exception into adLoadFailure(1).
        AdSDKConfig conf = AdSDKConfig.getInstance();
        conf.setAdMaster(mAdMasterService);

        if (!conf.loadConfig()) {
            throw new Exception("No configuration...");
        }
        String uri = conf.getConfig(AdSDKConfig.ConfigKey.APP_URI, "");
        if (uri.isEmpty()) {
            throw new Exception("Network unavailable...");
        }
        // The URI is parsed and turned back into a string before loading. The same APP_URI host is
        // what AdWebViewClient allows.
        Uri au = Uri.parse(uri);
        loadUrl(au.toString());
        UtilTools.debugLog(LOG_TAG, "Ad Master Launch from " + au.toString());
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initAdView() {
        // JavaScript must be on for the SDKJSInterface bridge and for the "javascript:" calls sent
        // through JS_CALL_FUNC.
        getSettings().setJavaScriptEnabled(true);
        // The view stays hidden until show() runs after the ad has loaded.
        setVisibility(GONE);
        setWebViewClient(new AdWebViewClient());
        setWebChromeClient(new AdWebChromeClient());
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                UtilTools.debugLog(LOG_TAG, "Downloader starts from link what is " + url);
                // A download link is not fetched in the WebView. It is handed to whichever
                // activity handles ACTION_VIEW for that URI.
                Intent downloadIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(downloadIntent);
            }
        });
        // Cache
        getSettings().setDomStorageEnabled(true);

        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        String databasePath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();

        getSettings().setDatabaseEnabled(true);
        getSettings().setDatabasePath(databasePath);

        getSettings().setAllowFileAccess(false);

        // LOAD_CACHE_ELSE_NETWORK uses a cached copy even if it is stale, and goes to the network
        // only when nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        getSettings().setLoadWithOverviewMode(true);
        mJsInterface = new JSInterface(getContext(), this);
        addJavascriptInterface(mJsInterface, "SDKJSInterface");

        // The no-argument Handler binds to the looper of the thread that calls initAdView, so
        // handleMessage and all listener callbacks run on that thread.
        m_handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AD_SHOW_BANNER:
                        adBannerShow();
                        break;
                    case JS_CALL_FUNC:
                        // obj must be non-null. A "javascript:..." string passed to loadUrl runs
                        // that script in the current page, which is how resume and pause call
                        // startAd and stopAd.
                        String js = msg.obj.toString();
                        if (!js.isEmpty()) {
                            UtilTools.debugLog("Launch Javascript call " + js);
                            AdBannerView.this.loadUrl(js);
                        }
                        break;
                    case AD_LOADED:
                        adBannerLoaded();
                        break;
                    case AD_CLICKED:
                        adBannerClicked(msg);
                        break;
                    case CONFIG_ON_LOADED:
                        try {
                            // Relaunches the banner once the config has loaded. A missing config
                            // or an empty URI is reported as error 1.
                            launchBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                            adLoadFailure(1);
                        }
                        break;
                    case AD_ON_PLAY:
                        adBannerOnPlay(msg);
                        break;
                }
            }

        };

    }

    /**
     * Sets the material size and uses it as the ad size.
     */
    @Override
    public void setMaterialSize(int width, int height) {
        UtilTools.debugLog("Material Size:[" + width + "," + height + "]");
        // Replaces mAdSize, so getAdWidth and getAdHeight return these values from now on.
        mAdSize = new AdSize(width, height);
        materialActuallyWidth = width;
        materialActuallyHeight = height;
    }

    /**
     * Get Material Width, or 0 without an ad size
     */
    @Override
    public int getMaterialWidth() {
        // A null mAdSize gives 0 instead of the screen-derived default that getAdWidth uses.
        return mAdSize != null ? mAdSize.getWidth() : 0;
    }

    /**
     * Get Material Height, or 0 without an ad size
     */
    @Override
    public int getMaterialHeight() {
        return mAdSize != null ? mAdSize.getHeight() : 0;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    @Override
    public int getAdWidth() {
        DeviceInfoManager infoManager = DeviceInfoManager.getTheManager();
        try {
            if (mAdSize != null) {
                return mAdSize.getWidth();
            }
        } catch (Exception e) {

        }
        // Without a size, the width is the screen width converted from px to dp. For example, 1080
        // px at density 3.0 gives 360.
        return (int) ((float) infoManager.getScreenWidth(getContext()) / deviceDensity);
    }

    @Override
    public int getViewWidth() {

        // Converts back to pixels, truncating: 360 dp at density 3.0 gives 1080 px.
        return (int) ((float) getAdWidth() * deviceDensity);
    }

    @Override
    public int getAdHeight() {
        DeviceInfoManager.getTheManager();
        try {
            if (mAdSize != null) {
                return mAdSize.getHeight();
            }
        } catch (Exception e) {
        }
        // The default height is one sixth of the view width, in dp. For example, 1080 px / 6 = 180
        // px, and 180 / 3.0 = 60 dp, so getViewHeight returns 180 px.
        return (int) (getViewWidth() / 6 / deviceDensity);
    }

    @Override
    public int getViewHeight() {
        return (int) ((float) getAdHeight() * deviceDensity);
    }

    @Override
    public void show() {
        // Visibility changes only after a load, but onAdOpened is still sent to the listener
        // either way.
        if (isLoaded) {
            setVisibility(VISIBLE);
        }
        adBannerShow();
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Ad Banner on clicked Message call back
     *
     * @param msg Message
     */
    final void adBannerClicked(Message msg) {
        if (mAdListener != null) {
            try {
                // The method is looked up on AdListener itself. Method.invoke still dispatches to
                // the override in the listener's subclass. A missing method is only printed.
                Method method = AdListener.class.getDeclaredMethod("onAdClicked", Message.class);
                method.setAccessible(true);
                try {
                    method.invoke(mAdListener, msg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    final void adBannerOnPlay(Message msg) {
        if (mAdListener != null) {
            try {
                Method method = AdListener.class.getDeclaredMethod("onAdPlay", Message.class);
                method.setAccessible(true);
                try {
                    method.invoke(mAdListener, msg);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // isLoaded is set only when a listener exists. Without one, playing does not mark the
            // ad as loaded.
            isLoaded = true;
        }
    }

    /**
     * Ad Banner on present call back
     */
    final void adBannerShow() {
        if (mAdListener != null) {
            try {
                Method method = AdListener.class.getDeclaredMethod("onAdOpened");
                method.setAccessible(true);
                try {
                    method.setAccessible(true);
                    method.invoke(mAdListener);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ad Banner on loaded call back
     */
    final void adBannerLoaded() {
        // isLoaded is set before the callback, so a listener that calls show() inside onAdLoaded
        // makes the view visible. Without a listener, the banner is shown directly.
        isLoaded = true;
        if (mAdListener == null) {
            show();
        } else {
            UtilTools.toast(mContext, "Ad is Loaded.");
            try {
                Method method = AdListener.class.getDeclaredMethod("onAdLoaded");
                method.setAccessible(true);
                try {
                    method.invoke(mAdListener);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ad Banner request failure call back
     */

    final void adLoadFailure(final int errorCode) {
        if (mAdListener != null) {
            UtilTools.toast(mContext, "Ad is Load in failure.");
            try {
                // Integer.TYPE matches the primitive int parameter, and invoke unboxes errorCode
                // to fill it.
                Method method = AdListener.class.getDeclaredMethod("onAdFailedToLoad", Integer.TYPE);
                method.setAccessible(true);
                try {
                    method.invoke(mAdListener, errorCode);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void resume() {
        UtilTools.debugLog(LOG_TAG, "resume");
        // The sequence bind, unbind, bind ends with the receiver bound. The page's startAd() is
        // then queued on the handler.
        mNetworkStateIntentReceiver.bind(getContext());
        mNetworkStateIntentReceiver.unbind(getContext());
        mNetworkStateIntentReceiver.bind(getContext());
        SendMessageWithObj(JS_CALL_FUNC, "javascript:startAd()");
    }

    @Override
    public void pause() {
        UtilTools.debugLog(LOG_TAG, "pause");
        // The sequence bind, unbind ends with the receiver unbound, and stopAd() is queued on the
        // handler.
        mNetworkStateIntentReceiver.bind(getContext());
        mNetworkStateIntentReceiver.unbind(getContext());
        SendMessageWithObj(JS_CALL_FUNC, "javascript:stopAd()");
    }


    /**
     * Shows a banner ad in a popup window at the bottom of the activity.
     */
    public static IAdView simpleShow(final Activity ctx, String pubid) {
        // view must create with Activity context
        ctx.getSystemService(Context.WINDOW_SERVICE);
        // The view is built with the Activity, whose window supplies the root view the popup is
        // anchored to.
        final AdBannerView view = new AdBannerView(ctx);
        // This listener wraps the loaded view in a popup sized to its pixel dimensions. It shows
        // the popup at the bottom of the activity after a 100 ms delay and ignores any exception
        // while doing so.
        view.setAdListener(new AdListener() {
            @Override
            public final void onAdLoaded() {
                super.onAdLoaded();
                // create popup window after ad loaded
                final PopupWindow window = new PopupWindow(view, view.getViewWidth(),
                        view.getViewHeight());
                window.setBackgroundDrawable(new BitmapDrawable());
                // show ad view after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View root = ctx.getWindow()
                                    .getDecorView().getRootView();
                            window.showAtLocation(root,
                                    Gravity.BOTTOM, 0, 0);
                            view.show();
                            // Visibility is set explicitly as well. show() already does this,
                            // because isLoaded is true before onAdLoaded runs.
                            view.setVisibility(VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }, 100);
                UtilTools.debugLog(LOG_TAG, "The Ad on loaded in callback");
            }

            @Override
            public final void onAdPlay(Message msg) {
                UtilTools.debugLog(LOG_TAG, "The Ad on play callback");
                super.onAdPlay(msg);
            }

            @Override
            public final void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                UtilTools.toast(view.getContext(), "Load Ad failed...");
            }

            @Override
            public final void onAdClicked(Message msg) {
                UtilTools.debugLog(LOG_TAG, "The Ad on clicked callback");
            }
        });
        // The request carries only the publisher id before loading starts.
        AdRequest request = new AdRequest();
        request.setPub(pubid);
        view.loadAD(request);
        return view;
    }

}
