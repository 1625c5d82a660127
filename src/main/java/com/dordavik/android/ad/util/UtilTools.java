/*
 * Static helpers for the ad SDK: a digit check, logging entry points, publisher lookup,
 * timestamps, MD5 hex digests and log upload. transferLog ties them together: it signs a batch of
 * log strings with an MD5 over the entries, a fixed key and a digest of the current time, posts
 * them through the shared HttpPostHelper, and calls DatabaseHelper.removeLog with that request's
 * timestamp when the reply is empty. The one-argument logging methods have empty bodies, so the
 * two-argument forms only build the text passed to them.
 */
package com.dordavik.android.ad.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dordavik.android.ad.AdRequest;
import com.dordavik.android.ad.AdSDKConfig;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilTools {

    public static boolean isNumber(String string) {
        // With matches() the whole string must fit [0-9]*, so "12" is true, "-1" and "1.5" are
        // false, and the empty string is true.
        Pattern pattern = Pattern.compile("[0-9]*");

        return pattern.matcher(string).matches();
    }

    public static void debugLog(String msg) {
    }
    /**
     * Joins tag and message as "tag>message", e.g. ("AD", "x") gives "AD>x"; the other
     * two-argument forms do the same.
     */
    public static void debugLog(Object className, String msg) {
        debugLog(className.toString() + ">" + msg);
    }

    public static void infoLog(String msg) {
    }
    public static void infoLog(Object className, String msg) {
        infoLog(className.toString() + ">" + msg);
    }

    public static void warnLog(String msg) {
    }
    public static void warnLog(Object className, String msg) {
        warnLog(className.toString() + ">" + msg);
    }

    public static void errorLog(String msg) {
    }
    public static void errorLog(Object className, String msg) {
        errorLog(className.toString() + ">" + msg);
    }

    /**
     * A non-empty pub on adRequest wins; otherwise the manifest meta-data entry pubInfo is used.
     * An unknown package leaves "", a missing meta-data bundle throws NullPointerException, which
     * the generic catch prints, also leaving "", and a bundle without pubInfo yields null.
     */
    public static String getPubFromApplicationInfo(AdRequest adRequest, Context context) {
        PackageManager packageManager = context.getPackageManager();

        String pub = "";
        if (!adRequest.getPub().isEmpty()) {
            pub = adRequest.getPub();
        } else {
            try {
                ApplicationInfo appInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);

                pub = appInfo.metaData.getString("pubInfo");
            } catch (PackageManager.NameNotFoundException e) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pub;
    }

    public static void toast(Context context, String msg) {
    }

    public static void benchmark(Context context, String msg, Object data) {
        BanchmarkLogger.mContext = context;
        BanchmarkLogger.i(msg, data);
    }

    /**
     * Returns the current time in epoch milliseconds; Calendar, Date and Timestamp carry the same
     * value through, and the toString result is discarded.
     */
    public static long getTimestamp() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        java.util.Date date = calendar.getTime();
        java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
        timestamp.toString();

        return timestamp.getTime();
    }

    public static String md5(final String text) {
        StringBuilder stringBuilder = null;
        try{
            // Produces 32 lowercase hex characters from the 16-byte digest; the 0xff mask makes
            // each byte unsigned, and values below 16 get a leading zero, so 0x0a becomes "0a"
            // rather than "a".
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            stringBuilder = new StringBuilder(2 * bytes.length);

            for (int index = 0; index < bytes.length; index++) {
                int bt = bytes[index]&0xff;

                if (bt < 16) {
                    stringBuilder.append("0");
                }

                stringBuilder.append(Integer.toHexString(bt));
            }

            return stringBuilder.toString();
        }catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        }catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    public static void transferLog(JSONArray logArray, AdRequest adRequest, final Context context) {

        final AdSDKConfig   adSDKConfig     = AdSDKConfig.getInstance();
        final HttpPostHelper httpPostHelper = HttpPostHelper.getHelper(context);
        JSONObject      param               = new JSONObject();
        final long          timestamp       = UtilTools.getTimestamp();
        // The first 24 of the 32 hex characters of the MD5 of the timestamp's decimal text.
        final String        encrypt         = md5((new Long(timestamp)).toString()).substring(0, 24);
        DeviceInfoManager deviceInfoManager = DeviceInfoManager.getTheManager();
        JSONObject      userInfo            = new JSONObject();

        try {
            userInfo.put("deviceid",deviceInfoManager.getDeviceAndroidID(context));
            userInfo.put("pub", adRequest.getPub());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder   stringBuilder = new StringBuilder();
        // Entries are joined in array order with no separator; one that makes getString throw is
        // left out of the digest but is still sent in content.
        for (int index = 0; index < logArray.length(); index++) {
            try {
                stringBuilder.append(logArray.getString(index));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        stringBuilder.append("amOX5msMvWA/t8E7rL/Hrg==").append(encrypt);

        // Digest over entries + logkey + encrypt, tying the md5 field to the content, logkey and
        // stamp values sent with it.
        final String    MD5 = UtilTools.md5(stringBuilder.toString());
        try {
            param.put("logkey","amOX5msMvWA/t8E7rL/Hrg==");
            param.put("userinfo", userInfo);
            param.put("content", logArray);
            param.put("stamp", timestamp);
            param.put("md5", MD5);
            param.put("encrypt", 1);

            // The url comes from LOG_SERVICE_URI with "" as default; an empty url makes
            // requestByPost return false with no worker and no callback, and that result is not
            // checked here.
            httpPostHelper.requestByPost(adSDKConfig.getConfig(AdSDKConfig.ConfigKey.LOG_SERVICE_URI, ""),
                    new HttpRequestCallback() {

                        // an empty response means the server accepted the logs, so they can be dropped locally
                        @Override
                        public final void onRequestReceived(ByteBuffer data, HttpURLConnection connection) throws FileNotFoundException {
                            // A 302 reply also arrives here carrying the Location bytes, so it is
                            // non-empty and nothing is removed.
                            if (data.capacity() == 0) {
                                DatabaseHelper.getHelper(context).removeLog(timestamp);
                            }
                        }

                        // Failures leave the stored logs untouched.
                        @Override
                        public final void onRequestFailed(int code) {

                        }
                    },
                    param
                );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
