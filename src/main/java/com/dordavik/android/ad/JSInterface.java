/*
 * Exposes Java methods to an ad page's JavaScript. Page calls come in through these methods.
 * Results go back as messages to the ad view, either as event codes or as
 * "javascript:callback(ctag,status,value)" strings that the view runs. request downloads or reuses
 * cached files and answers with status 1 or 0. Impression and click calls are written to the local
 * database, and any pending logs are then sent. Settings methods combine app manifest meta-data
 * with limits from AdSDKConfig. interstitialClose reaches an InterstitialAd only after that ad has
 * registered itself through setInterstitialAd.
 */
package com.dordavik.android.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.dordavik.android.ad.util.DatabaseHelper;
import com.dordavik.android.ad.util.DeviceInfoManager;
import com.dordavik.android.ad.util.DeviceParamType;
import com.dordavik.android.ad.util.HttpRequestCallback;
import com.dordavik.android.ad.util.HttpRequestHelper;
import com.dordavik.android.ad.util.UtilTools;
import com.dordavik.android.embedbrowser.EmbedBrowserActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * js呼叫之介面
 */
public class JSInterface{
    public Context mContext;
    /**
     * Typed as IAdView but always set from an AdBannerView in the constructor; every result that
     * goes back to the page passes through it.
     */
    IAdView mAdView;
    private final PackageManager mManager;
    private final HttpRequestHelper httpHelper;

    private DatabaseHelper _sqldb;

    /**
     * Set by InterstitialAd.show; while it is null, interstitialClose does nothing.
     */
    private InterstitialAd _mInterstitialAd;

    static final String LOG_TAG = JSInterface.class.getSimpleName();

    public JSInterface(Context aContext,AdBannerView adView)
    {
        mContext=aContext;
        mAdView=adView;
        mManager = mContext.getPackageManager();
        httpHelper = new HttpRequestHelper(mContext);
        // Requests use the same user agent as the ad view.
        httpHelper.setUA( mAdView.getUA() );
        _sqldb = DatabaseHelper.getHelper(mContext);
    }

    public void setInterstitialAd(InterstitialAd ad){
        _mInterstitialAd = ad;
    }

    public InterstitialAd getInterstitialAd(){
        return _mInterstitialAd;
    }



    @JavascriptInterface
    public void showAD()
    {
        UtilTools.debugLog("AD_JS_CALL","start show ad.");
        mAdView.SendMessage(AdBannerView.AD_SHOW_BANNER);
    }

    @JavascriptInterface
    public void adLoadCompleted()
    {
        UtilTools.debugLog("AD_JS_CALL","completed load ad.");
        mAdView.SendMessage(AdBannerView.AD_LOADED);
    }

    /**
     * Records the exposure for benchmarking only; the two-argument form below also logs an
     * impression.
     */
    @JavascriptInterface
    public void adPlay(String adIndex)
    {
        UtilTools.debugLog("AD_JS_CALL","start play ad.");
        UtilTools.benchmark( mContext, "Ad Exposed", "Ad Index:"+adIndex );
        mAdView.SendMessageWithObj(AdBannerView.AD_ON_PLAY, adIndex);
    }

    @JavascriptInterface
    public void adPlay(String adIndex, String campaignid)
    {
        UtilTools.debugLog("AD_JS_CALL","start play ad.");
        UtilTools.benchmark( mContext, "Ad Exposed", "Ad Index:"+adIndex+" campainId:"+campaignid  );
        // Writes an impression for the campaign, then checkLog sends any logs that are waiting.
        _sqldb.impressionLog(campaignid,mContext);
        checkLog();
        mAdView.SendMessageWithObj(AdBannerView.AD_ON_PLAY, adIndex);
    }

    /**
     * Levels 'D', 'E' and 'I' pick debug, error and info logging; any other char is logged as
     * debug.
     */
    @JavascriptInterface
    public void log(String message, char level) {

        switch(level){
            case 'D':
                UtilTools.debugLog("AD_WEBVIEW_JS"
                        ,message);
                break;
            case 'E':
                UtilTools.errorLog("AD_WEBVIEW_JS"
                        ,message);
                break;
            case 'I':
                UtilTools.infoLog("AD_WEBVIEW_JS"
                        ,message);
                break;
            default:
                UtilTools.debugLog("AD_WEBVIEW_JS"
                        ,message);
                break;
        }
    }

    @JavascriptInterface
    public void request(final int ctag,
                        final String url,
                        final String callback,
                        final String encodeType) {
        UtilTools.debugLog("request ctag:", Integer.toString(ctag));
        UtilTools.debugLog("url:",url);

        // Finds a digits-plus-image-extension name in a URL. Example: "/img/123.png" gives group 1
        // "123.png", which is also the name used for the cached file.
        final Pattern patternFile = Pattern.compile("((\\d*).(jpg|jpeg|png|gif))");

        Matcher matcher = patternFile.matcher(url);

        if(matcher.find()) {
            String tDataURI = matcher.group(1);

            // On a cache hit, the page gets status 1 and the stored file name without any network
            // call; the content is read later through getAdFile.
            File f = new File(mContext.getFilesDir()+"/"+tDataURI );
            if( f.exists() ){
                final String resultStr = "javascript:"+callback+"("+ctag+",1,'"+f.getName()+"')";
                mAdView.SendMessageWithObj(AdBannerView.JS_CALL_FUNC, resultStr);
                return;
            }
        }

        if(	!DeviceInfoManager.getTheManager().isNetworkAvailable( mContext)  ) {
            UtilTools.debugLog("Request is network unavailable ", url);
            // When offline the page still gets an answer, with status 0 and an empty value, so it
            // is never left waiting.
            mAdView.SendMessageWithObj( AdBannerView.JS_CALL_FUNC, "javascript:"+callback+"("+ctag+",0,'')" );
        } else {
            // A new helper per call keeps one request's connection and callback apart from others;
            // it uses the same user agent as the shared helper.
            final HttpRequestHelper iHttp = new HttpRequestHelper(mContext);
            iHttp.setUA( mAdView.getUA() );
            UtilTools.benchmark( mContext, "Network Request Start", url );
            iHttp.requestByGet(url, new HttpRequestCallback() {
                @Override
                public void onRequestReceived(ByteBuffer bytes, HttpURLConnection con) throws FileNotFoundException {

                    UtilTools.debugLog("callback ctag:", Integer.toString(ctag) );
                    UtilTools.benchmark( mContext, "Network Request Received", con.getURL() );

                    // Only these four exact content types are cached as images. Any other type,
                    // including ones with a charset suffix, goes to the text branches.
                    if("image/png".equals(con.getContentType())
                            || "image/jpg".equals(con.getContentType())
                            || "image/jpeg".equals(con.getContentType())
                            || "image/gif".equals(con.getContentType())){

                        // An image that was not requested as "BASE64" is reported as a failure
                        // (status 0).
                        if( encodeType.equals("BASE64")){
                            // transfer bytes to BASE64
                            String tMatchURI = Base64.encodeToString(bytes.array(), Base64.NO_WRAP);
                            try {
                                // Fallback name: a dot plus the first 32 Base64 characters with
                                // slashes removed. If the encoding is shorter than 32 characters,
                                // substring throws, and the generic catch turns that into a
                                // failure callback.
                                String tDataURI = "."+tMatchURI.replace("/","").substring(0,32);
                                // When the served file path has a digits-plus-extension name, that
                                // name replaces the fallback, so a later request for the same URL
                                // can hit the cache check above.
                                Matcher matcher = patternFile.matcher(con.getURL().getFile());
                                if(matcher.find()) {
                                    tDataURI = matcher.group(1);
                                }
                                // The file holds a complete data URI,
                                // "data:<type>;base64,<payload>", so getAdFile can give the page
                                // something it can use directly as an image source.
                                tMatchURI = "data:"+con.getContentType()+";base64,"+ tMatchURI.trim();
                                // MODE_PRIVATE overwrites an existing file of the same name in the
                                // app's private files directory.
                                FileOutputStream fo = mContext.openFileOutput(tDataURI, Context.MODE_PRIVATE);
                                PrintStream ps = new PrintStream(fo);
                                ps.write(tMatchURI.getBytes());
                                ps.close();
                                final String resultStr = "javascript:"+callback+"("+ctag+",1,'"+tDataURI+"')";
                                UtilTools.debugLog( LOG_TAG, "Ad is received and "+resultStr );
                                mAdView.SendMessageWithObj( AdBannerView.JS_CALL_FUNC, resultStr );
                            } catch (FileNotFoundException e) {
                                UtilTools.toast(mContext, "Ad file save error of FileNotFoundException...");
                                e.printStackTrace();
                                // Each save error shows a toast and then sends the same status 0
                                // callback as a network failure.
                                onRequestFailed(-1);
                            } catch (IOException e) {
                                UtilTools.toast(mContext, "Ad file save error of IOException...");
                                e.printStackTrace();
                                onRequestFailed(-1);
                            } catch (Exception e) {
                                UtilTools.toast(mContext, "Ad file save error of Exception...");
                                e.printStackTrace();
                                onRequestFailed(-1);
                            }

                        } else {
                            onRequestFailed(-1);
                        }
                    } else if( "text/json".equals(con.getContentType()) && encodeType.equals("JSON") ){


                        // callback text string. return text string.
                        String tmp = new String(bytes.array());
                        final String jsReceive = "javascript:"+callback+"("+ctag+",1,"+toJsString(tmp)+")";
                        mAdView.SendMessageWithObj( AdBannerView.JS_CALL_FUNC, jsReceive);
                    } else {

                        String tmp = new String(bytes.array());
                        final String jsReceive = "javascript:" + callback + "(" + ctag + ",1," + toJsString(tmp) + ")";
                        mAdView.SendMessageWithObj(AdBannerView.JS_CALL_FUNC, jsReceive);
                    }
                }
                @Override
                public void onRequestFailed(int errorCode) {
                    final String jsReceive = "javascript:"+callback+"("+ctag+",0,'')";
                    mAdView.SendMessageWithObj( AdBannerView.JS_CALL_FUNC, jsReceive);
                }
            });
        }
    }

    private static String toJsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Returns {"width":w,"height":h}, or an empty string if there is no view or building the
     * object fails.
     */
    @JavascriptInterface
    public String getViewSize() {
        JSONObject obj;
        String reStr="";
        if(mAdView!=null)
        {
            try
            {
                obj=new JSONObject();
                final int mWidth=mAdView.getAdWidth();
                final int mHeight=mAdView.getAdHeight();
                UtilTools.debugLog("JSInterface,getViewSize,ViewWidth:"+mWidth);
                UtilTools.debugLog("JSInterface,getViewSize,ViewHeight:"+mHeight);

                obj.put("width", mWidth);
                obj.put("height", mHeight);
                reStr=obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return reStr;
    }

    @JavascriptInterface
    public String getUUID() {
        return DeviceInfoManager.getTheManager().getDeviceAndroidID( mContext );
    }

    /**
     * Shared scratch value, overwritten by each of the three settings methods below.
     */
    private ApplicationInfo info;

    /**
     * 取得js輪播頻率
     */
    @JavascriptInterface
    public int getMarqueeFrequency() {

        // The config floor is parsed outside the try, so a non-numeric config value throws to the
        // caller.
        final int flimit = Integer.parseInt(
                AdSDKConfig.getInstance()
                        .getConfig(AdSDKConfig.ConfigKey.REFRESH_FREQUENCY_LIMIT
                                , Integer.toString(1000) ) );
        int adFrequency  = 1000;

        try {
            info = mManager.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data is in seconds and converted to milliseconds. If the key is missing, the
            // null unboxing throws and is silently caught, which leaves the 1000 ms default.
            adFrequency = (Integer) info.metaData.get("adCarouselFrequency");
            adFrequency = adFrequency*1000;
        } catch (PackageManager.NameNotFoundException e) {
            adFrequency = 1000;
            UtilTools.debugLog(LOG_TAG
                    , "Application data is existed.");
        } catch (Exception e) {
        }
        // The result is never below the config floor. Example: meta-data 3 gives 3000, and with a
        // floor of 1000 the answer is 3000; meta-data 0 gives 0, which is raised to 1000.
        return adFrequency<=flimit?flimit:adFrequency;
    }

    /**
     * js callback for get ad resource expire minute.
     */
    @JavascriptInterface
    public double getAdExpireMinute() {
        final int flimit = Integer.parseInt(
                        AdSDKConfig.getInstance()
                        .getConfig(AdSDKConfig.ConfigKey.EXPIRE_MIN
                                , Integer.toString(2) ) );
        int adLifeMinute = 2;

        try {
            info = mManager.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Used as minutes without conversion. A missing key falls back to 2 in the same way as
            // above.
            adLifeMinute = (Integer) info.metaData.get("adLifeMinute");
        } catch (PackageManager.NameNotFoundException e) {
            adLifeMinute = 2;
            UtilTools.debugLog(LOG_TAG
                    , "Application data is not existed.");
        } catch (Exception e) { }
        // Takes the larger of the two values. Example: 5 against a floor of 2 gives 5.0; when they
        // are equal, the floor is returned.
        return adLifeMinute>flimit?(double)adLifeMinute:flimit;

    }

    /**
     * js callback for get ad resource quantity.
     */
    @JavascriptInterface
    public int getAdsQuantity() {
        final int LIMIT_QUANTITY = Integer.parseInt(
                AdSDKConfig.getInstance().getConfig(
                        AdSDKConfig.ConfigKey.ADS_QUANTITY,Integer.toString(10))
        );
        int adQuantity = 10;
        UtilTools.debugLog(LOG_TAG
                , "Ad Master Quantity: "+LIMIT_QUANTITY);
        try {
            info = mManager.getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key leaves 10, just as a missing package does.
            adQuantity = (Integer) info.metaData.get("adQuantity");
        } catch (PackageManager.NameNotFoundException e) {
            adQuantity = 10;
            UtilTools.debugLog(LOG_TAG
                    , "Application data is not existed.");
        } catch (Exception e) { }
        // This value works as a ceiling, not a floor. Example: meta-data 15 with a limit of 10
        // gives 10, and 4 gives 4.
        return adQuantity>LIMIT_QUANTITY?LIMIT_QUANTITY:adQuantity;

    }

    /**
     * js callback for get js slot url.
     */
    @JavascriptInterface
    public String getSlotUri(){
        // The empty string is the default passed to getConfig when no slot URI is set.
        return AdSDKConfig.getInstance()
                .getConfig(AdSDKConfig.ConfigKey.SLOT_URI,"");
    }

    /**
     * js callback for get click url.
     */
    @JavascriptInterface
    public String getClickUri(){
        return   AdSDKConfig.getInstance()
                .getConfig(AdSDKConfig.ConfigKey.CLICK_URI,"");
    }

    /**
     * Does nothing when offline: the browser does not open and no click event is sent.
     */
    @JavascriptInterface
    public void redirectAD(String url) {

        if(	DeviceInfoManager.getTheManager().isNetworkAvailable( mContext) ) {
            UtilTools.debugLog(LOG_TAG, "redirect URL:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because mContext is not required to be an Activity, and a
            // non-Activity context can only start an activity in a new task.
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            // setClass makes the intent explicit, so the URL always opens in the embedded browser
            // activity.
            intent.setClass(mContext, EmbedBrowserActivity.class);
            mContext.startActivity(intent);

            mAdView.SendMessageWithObj( AdBannerView.AD_CLICKED, url );

        }
    }

    @JavascriptInterface
    public void redirectAD(String url, String campaignId) {

        if(	DeviceInfoManager.getTheManager().isNetworkAvailable( mContext) ) {
            UtilTools.debugLog(LOG_TAG, "redirect URL:" + url);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
            intent.setClass(mContext, EmbedBrowserActivity.class);
            mContext.startActivity(intent);

            // Same as the single-argument form, plus a click record for the campaign and an
            // attempt to send pending logs.
            _sqldb.clickLog(campaignId);
            checkLog();
            mAdView.SendMessageWithObj( AdBannerView.AD_CLICKED, url );

        }
    }

    private void checkLog(){
        // Sends logs only when the database reports some waiting. The query is made with the
        // current timestamp and sent along with the view's ad request.
        if( _sqldb.checkHasTranslog() ){
            UtilTools.transferLog( _sqldb.queryLog(UtilTools.getTimestamp()), mAdView.getAdRequest(), mContext );
        }
    }


    @JavascriptInterface
    public boolean isNetworkAvailable() {
        return mAdView.isNetworkAvailable();
    }

    @JavascriptInterface
    public String getPubInfo() {
        return UtilTools.getPubFromApplicationInfo( mAdView.getAdRequest(), mContext );
    }

    @JavascriptInterface
    public String getSDKVersion(){
        return AdSDKConfig.getInstance().getSDKVersion();
    }

    @JavascriptInterface
    public void setMaterialSize(final int w, final int h){
        mAdView.setMaterialSize( w, h);
    }

    @JavascriptInterface
    public float getDeviceDensity(){
        return mAdView.getDensity();
    }

    /**
     * Reads a file saved by request back as text, in 1024-byte chunks. Decoding each chunk on its
     * own is fine here, because US-ASCII maps one byte to one char and a Base64 data URI is ASCII.
     * Any error gives an empty string.
     */
    @JavascriptInterface
    public String getAdFile(String filename) {
        String result = "";
        FileInputStream inputstream = null;
        try {
            inputstream = mContext.openFileInput(filename);
            byte [] input = new byte[ 1024 ];
            StringBuilder sb = new StringBuilder("");
            int teachersStringSize=0;
            while((teachersStringSize = inputstream.read(input)) > 0)
            {
                sb.append(new String(input, 0, teachersStringSize, "US-ASCII"));
            }
            result = sb.toString();
        } catch (Exception e){
            e.printStackTrace();
            UtilTools.debugLog("AD_HTTP", "json parse failed.");
        } finally {
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * An unknown type returns the four-letter string "null", not a Java null.
     */
    @JavascriptInterface
    public String getDeviceParam(String paramType) {
        String result="null";

        DeviceInfoManager diM = DeviceInfoManager.getTheManager();

        if(paramType.equals(DeviceParamType.DEVICE_ANDROID_ID)){
            result = diM.getDeviceAndroidID(mContext);
        }
        else if(paramType.equals(DeviceParamType.DEVICE_DENSITY)){
            result = String.valueOf(diM.getDensity( mContext ));
        }
        else if(paramType.equals(DeviceParamType.DEVICE_IMSI)){
            result = diM.getIMSI(mContext);
        }
        else if(paramType.equals(DeviceParamType.DEVICE_MAC)){
            result = diM.getMAC(mContext);
        }
        else if(paramType.equals(DeviceParamType.DEVICE_NETWORK_TYPE)){
            result = diM.getNetWorkType(mContext);
        }
        else if(paramType.equals(DeviceParamType.APN)){
            result = diM.getAPN(mContext);
        }
        else if(paramType.equals(DeviceParamType.DEVICE_ORIENTATION)){
            result = diM.getOrientation(mContext);
        }
        else if(paramType.equals(DeviceParamType.DEVICE_SCREEN_HEIGHT)){
            result = String.valueOf(diM.getScreenHeight(mContext));
        }
        else if(paramType.equals(DeviceParamType.DEVICE_SCREEN_WIDTH)){
            result = String.valueOf(diM.getScreenWidth(mContext));
        }
        else if(paramType.equals(DeviceParamType.LOCATION_TYPE)){
            result = String.valueOf(diM.getLocationType());
        }
        else if(paramType.equals(DeviceParamType.USER_AGENT)){
            result = mAdView.getUA();
        }
        else if (paramType.equals(DeviceParamType.ANDROID_SDK_VERSION)){
            result = diM.getOSVersion();
        }
        else if (paramType.equals(DeviceParamType.DEVICE_NETWORK_IP_ADDRESS)){
            // checkOSVersionAdvanced(14, true) picks which address helper is used; the static V4
            // helper is used when it returns true.
            result = diM.checkOSVersionAdvanced(14, true)?DeviceInfoManager.getLocalIpAddressV4():diM.getLocalIpAddress();
        }
        else if (paramType.equals(DeviceParamType.CELL_ID_INFO)){
            // Entries that cannot be read are skipped. The result is the list's toString, such as
            // "[a, b]", or "[]" when there is no cell data.
            List<String> tList = new ArrayList();
            JSONArray tMAry = diM.getCellIDInfo(mContext);
            if( tMAry != null ) {
                for(int i=0;i<tMAry.length();i++){
                    try {
                        tList.add(tMAry.get(i).toString());
                    } catch (Exception e){

                    }
                }
            }
            result = tList.toString();

        }

        return result;
    }

    @JavascriptInterface
    public void interstitialClose(){
        if( _mInterstitialAd != null ){
            _mInterstitialAd.hide();
        }
    }

}
