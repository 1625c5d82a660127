/*
 * Shows an ad view as a floating window with a full-screen semi-transparent panel behind it, both
 * added through the activity's WindowManager. The constructor picks a full-screen or floating view
 * and calls initView. initView works out the panel's window parameters and wraps the view's events
 * in a listener. That listener shows the windows when the ad loads, removes them on click, leaving
 * the app or back, and passes every event on to the caller's listener. show and hide post their
 * window work to a Handler, so both must be called on a thread that has a Looper.
 */
package com.dordavik.android.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.dordavik.android.ad.eventlistener.AdListener;
import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.UtilTools;

/**
 * 頁內插頁廣告容器
 */
public class InterstitialAd {

    private ImageButton _quitBtn;
    /**
     * Set by setAdListener and may stay null; every forward in the wrapper listener checks it
     * first.
     */
    private AdListener _adListener;
    private AdSize _adSize;

    private Activity _activity;
    private Context _mContext;

    /**
     * Fixed in the constructor: AdFullScreenView for FULL_SCREEN_FLAG, otherwise AdFloatView. Its
     * reported size becomes the ad window size each time show runs.
     */
    final AdFloatView _view;

    WindowManager _windowmanager;
    /**
     * Full-screen panel placed behind the ad window. Its parameters are in _bgParams; the ad
     * window's parameters are in _winParams.
     */
    BackgroudPanel _bgPanel;
    private android.view.WindowManager.LayoutParams _bgParams;
    WindowManager.LayoutParams _winParams;


    public AdFloatView getAdView(){
        return _view;
    }

    public InterstitialAd(Activity activity, AdSize adSize){
        _activity = activity;
        _mContext  = _activity.getApplicationContext();
        // Views use the application context, while the window manager and background panel in
        // initView use the activity.
        if (adSize.equals(AdSize.FULL_SCREEN_FLAG)){
            _view= new AdFullScreenView(_mContext);
        } else {
            _view = new AdFloatView(_mContext);
        }
        // Must run after _view is assigned, because initView installs its listener on _view.
        this.initView();
    }

    public void show(){
        // Registers this instance with the view's JS interface only once, so that the page's
        // interstitialClose call can reach hide.
        if( _view.getJsInterface().getInterstitialAd() == null ){
            _view.getJsInterface().setInterstitialAd(this);

        }
           // Handler() binds to the calling thread's Looper. The 500 ms delay gives the view time
           // before its width and height are read.
           Handler adPostHandler = new Handler();
            Runnable testAdPostRunnable = new Runnable() {
                @Override
                public void run() {
                    int vWidth = _view.getAdWidth();
                    int vHeight = _view.getAdHeight();
                    // _winParams has no size until this point; the ad's current width and height
                    // are copied in on every show.
                    _winParams.width = vWidth;
                    _winParams.height = vHeight;
                    WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
                    winParams.gravity = Gravity.TOP | Gravity.LEFT;

                    winParams.format = PixelFormat.RGBA_8888;
                    winParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                    winParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
                    winParams.width = 43;
                    winParams.height = 43;
                    winParams.x = 10;
                    winParams.y = 10;

                    _view.show();
                    try {

                        // A non-null parent means the view is already attached, so the layouts are
                        // updated instead of being added again.
                        if( _view.getParent() != null ){
                            UtilTools.debugLog("update View from _windowmanager");
                            _windowmanager.updateViewLayout(_bgPanel, getBgLayoutParams());
                            _windowmanager.updateViewLayout(_view, getWindowParams());
                        } else {
                            UtilTools.debugLog("add View from _windowmanager");
                            // Adds the panel before the ad view, so the ad window is added after
                            // its backdrop.
                            _windowmanager.addView(_bgPanel, getBgLayoutParams() );
                            _windowmanager.addView(_view, getWindowParams());
                        }

                    } catch ( Exception e ) {
                        UtilTools.debugLog( e.toString() );
                    }
                }
            };
           adPostHandler.postDelayed(testAdPostRunnable, 500);

    }


public void hide(){

    // Both removals share one try block. If removing the panel throws (for example when it was
    // never added), the ad view is not removed either, and the error is only logged.
    new Handler().post(new Runnable(){
        public void run() {
            try{
            _windowmanager.removeView(_bgPanel);
            _windowmanager.removeView(_view);
            } catch ( Exception e ) {
                UtilTools.debugLog( e.toString() );
            }
        }
    });

}
    public boolean isLoaded(){
        return _view.isLoaded();
    }


    public void setAdListener(AdListener listener){
        _adListener = listener;

    }

    public void loadAd(AdRequest request){
        _view.loadAD(request);
    }

    public int getAdWidth(){
        return _view.getAdWidth();
    }

    public int getAdHeight() {
        return  _view.getAdHeight();
    }

    final WindowManager.LayoutParams getBgLayoutParams() {
        return _bgParams;
    }

    public WindowManager.LayoutParams getWindowParams(){
        return _winParams;
    }

    private void initView(){
        // 初始化win manager
        _windowmanager = (WindowManager) _activity.getSystemService(Context.WINDOW_SERVICE);
        int width = DeviceInfoManager.getTheManager().getScreenWidth(_activity);
        int height = DeviceInfoManager.getTheManager().getScreenHeight(_activity);
        String orientation = DeviceInfoManager.getTheManager().getOrientation(_activity);
        // An "h" orientation swaps the measured sides. Example: width 1080 and height 1920 with
        // "h" give a panel of 1920 × 1080.
        if( orientation.equals("h") ) {
            width = DeviceInfoManager.getTheManager().getScreenHeight(_activity);
            height = DeviceInfoManager.getTheManager().getScreenWidth(_activity);

        }

        // 初始化背景容器參數
        _bgParams = new WindowManager.LayoutParams();
        _bgParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        _bgParams.gravity = Gravity.CENTER;
        _bgParams.format=1;
        // The panel never takes focus, and because it is not touch-modal, touches outside it go to
        // the windows behind.
        _bgParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        _bgParams.width = width;    // 全屏的效果
        _bgParams.height = height;
        _bgParams.alpha = 0.8F;

        // 初始化載入廣告框體參數
        _winParams = new WindowManager.LayoutParams();
        // Width and height are left unset here; show fills them from the ad's size before the
        // window is added or updated.
        _winParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        _winParams.gravity = Gravity.CENTER;
        _winParams.format=1;

        _bgPanel = new BackgroudPanel(_activity);



        // Sits between the view and the caller. Load triggers show, click, leaving the app and
        // back trigger hide, and each event is then passed on to _adListener when one is set.
        _view.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // Showing on load means the caller never has to call show for an ad loaded through
                // this wrapper.
                show();
                if (_adListener != null) _adListener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                if (_adListener != null) _adListener.onAdOpened();
            }

            @Override
            public void onAdPlay(Message msg) {
                if (_adListener != null) _adListener.onAdPlay(msg);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (_adListener != null) _adListener.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                hide();
                if (_adListener != null) _adListener.onAdLeftApplication();
            }

            @Override
            public void onAdClicked(Message message) {
                hide();
                if (_adListener != null) _adListener.onAdClicked(message);
            }

            @Override
            public void onBackPressed() {
                hide();
                if (_adListener != null) _adListener.onBackPressed();
            }
        });
    }

    /**
     * 簡便的敘述式呼叫插頁廣告至 run level 活頁中
     * @param activity
     * @param adPub
     * @param adSize
     */
    public static  InterstitialAd simpleShow(Activity activity, String adPub, AdSize adSize ){
        // Builds the ad, a request carrying only the pub value, and a listener, then starts
        // loading. It returns the ad right away, before anything is shown.
        final InterstitialAd ad = new InterstitialAd( activity, adSize);
        AdFloatView iAdView = ad.getAdView();
        AdRequest iAdRequest = new AdRequest();
        iAdRequest.setPub(adPub);

        // Installed straight on the view. It reacts only to load, leaving the app, click and back,
        // and calls no listener of the caller.
        iAdView.setAdListener(new AdListener(){
            @Override
            public final void onAdLoaded() {
                ad.show();
            }

            @Override
            public final void onAdLeftApplication() {
                ad.hide();
            }

            @Override
            public final void onAdClicked( Message message) {
                ad.hide();
            }

            @Override
            public final void onBackPressed() {
                ad.hide();
            }

        });
        ad.loadAd(iAdRequest);
        return ad;
    }





}
