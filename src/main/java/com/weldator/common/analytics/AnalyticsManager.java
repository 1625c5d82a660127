package com.weldator.common.analytics;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.weldator.common.model.AppInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnalyticsManager {
    private static final long UPLOAD_INTERVAL = 1000 * 24 * 60 * 60;
    private static AnalyticsManager instance;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss Z", Locale.US);
    private static boolean wifiOnly = true;
    private static boolean uploading = false;
    private static String appVersion = "1.0";
    
    public ItemSource itemSource;
    
    public static synchronized AnalyticsManager getInstance() {
        return instance;
    }
    
    public static synchronized void init(Activity activity) {
        if (instance == null) {
            instance = new AnalyticsManager(activity);
        }
    }

    public ExecutorService executor;
    Context context;
    ConnectivityManager connectivityManager;
    private Network requestQueue;
    private OpenLogDbHelper dbHelper;
    
    private AnalyticsManager(Activity activity) {
        context = activity.getApplicationContext();
        dbHelper = new OpenLogDbHelper(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        String userAgent = "analytics/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (NameNotFoundException e) { }
        
        HttpStack stack;
        if (Build.VERSION.SDK_INT >= 9) {
        	stack = new HurlStack();
        } else {
        	stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
        }
        requestQueue = new BasicNetwork(stack);
        
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new RegisterTask());
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }
  
    public interface ItemSource {
        public List<AppInfo> getItems();
    }
    
    public final class InsertLogTask implements Runnable {
        private String packageName, activityName, timestamp, folderTitle, source, network;
        
        public InsertLogTask(String pkg, String cls, String folder, String source) {
            packageName = pkg;
            activityName = cls;
            timestamp = dateFormat.format(new Date());
            folderTitle = folder;
            this.source = source;
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = info != null && info.isConnectedOrConnecting();
            if (!isConnected) {
                network = "none";
            } else if (!connectivityManager.isActiveNetworkMetered()) {
                network = "wifi";
            } else {
                int subType = info.getSubtype();
                String networkType;
                switch (subType) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkType = "2g";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = "4g";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkType = "3g";
                    break;
                default:
                    networkType = "unknown";
                    break;
                }
                network = networkType;
            }
        }
        
        @Override
        public final void run() {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("package", packageName);
            values.put("activity", activityName);
            values.put("folder", folderTitle);
            values.put("timestamp", timestamp);
            values.put("source", source);
            values.put("network", network);
            db.insert("openlog", null, values);
        }
    }
    
    static final class OpenLogDbHelper extends SQLiteOpenHelper {
        public OpenLogDbHelper(Context context) {
            super(context, "analytics", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("create table openlog (");
            sb.append("id integer primary key autoincrement not null, ");
            sb.append("package varchar not null, ");
            sb.append("activity varchar not null, ");
            sb.append("folder varchar not null, ");
            sb.append("timestamp varchar not null, ");
            sb.append("source varchar not null, ");
            sb.append("network varchar not null)");
            db.execSQL(sb.toString());
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
    }
    
    public final void scheduleUpload() {
        SharedPreferences sp = context.getSharedPreferences("analy_log_preferences", Context.MODE_PRIVATE);
        long last = sp.getLong("analy_log_key_last_upload_time", 0);
        if (System.currentTimeMillis() - last <= UPLOAD_INTERVAL) return;
        
        boolean isWifi = false;
        if (wifiOnly) {
            WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
            int state = wifiManager != null ? wifiManager.getWifiState() : WifiManager.WIFI_STATE_UNKNOWN;
            isWifi = state == WifiManager.WIFI_STATE_ENABLED;
        }
        
        if ((wifiOnly && isWifi) || !wifiOnly) {
            if (!uploading) {
                executor.execute(new UploadLogTask());
            }
        }
    }
    
    class RegisterTask implements Response.Listener, Response.ErrorListener, Runnable {
        
        @Override
        public void onResponse(Object response) { }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        public void run() {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = sp.getString("analytics.pref.uid", null);
            if (uid == null) {
                uid = UUID.randomUUID().toString();
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                    int screenWidth = 0, screenHeight = 0;
                    if (Build.VERSION.SDK_INT >= 13) {
                        Point point = new Point();
                        display.getSize(point);
                        screenWidth = point.x;
                        screenHeight = point.y;
                    } else {
                        screenWidth = display.getWidth();
                        screenHeight = display.getHeight();
                    }
                    if (screenWidth > screenHeight) {
                        screenWidth ^= screenHeight;
                        screenHeight ^= screenWidth;
                        screenWidth ^= screenHeight;
                    }
                    json.put("resolution", String.format("%dx%d", screenWidth, screenHeight));
                    json.put("system", Build.VERSION.RELEASE);
                    json.put("system_int", Build.VERSION.SDK_INT);
                    json.put("ram", getTotalRam());
                    json.put("rom", getTotalStorage());
                    json.put("kernel", "undefined");
                    json.put("app", context.getPackageName());
                    json.put("installed", buildInstalledJson());
                } catch (JSONException e) { }
                
                try {
                    JsonPostRequest r = new JsonPostRequest(System.getProperty("analytics.url", "http://203.0.113.10:9999") + "/register/", json, this, this);
                    r.parseNetworkResponse(requestQueue.performRequest(r));
                    sp.edit().putString("analytics.pref.uid", uid).commit();
                } catch (VolleyError e) {
                    onErrorResponse(e);
                }
            } 
        }

        public void onErrorResponse(VolleyError error) {
            error.printStackTrace();
        }
    }
    
    static final class JsonPostRequest extends JsonObjectRequest {
        public JsonPostRequest(String url, JSONObject requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, requestBody, listener, errorListener);
        }

        @Override
        public final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            return super.parseNetworkResponse(response);
        }

        @Override
        public final Map<String, String> getHeaders() throws AuthFailureError {
            return super.getHeaders();
        }
    }
    
    final class UploadLogTask extends RegisterTask {
        @Override
        public final void onResponse(Object response) { }
        
        @Override
        public final void run() {
            super.run();
            
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = sp.getString("analytics.pref.uid", null);
            if (uid != null) {
                uploading = true;
                long lastId = sp.getLong("analytics.pref.last_upload", 0);
                JSONObject json = new JSONObject();
                try {
                    json.put("uid", uid);
                    JSONArray array = new JSONArray();
                    String[] selectionArgs = { String.valueOf(lastId) };
                    Cursor c = dbHelper.getReadableDatabase().query("openlog", null, "id > ?", selectionArgs, null, null, "id");
                    if (c == null || !c.moveToFirst()) {
                        uploading = false;
                        return;
                    }
                    do {
                        JSONObject entry = new JSONObject();
                        entry.put("package", c.getString(1));
                        entry.put("activity", c.getString(2));
                        entry.put("folder", c.getString(3));
                        entry.put("timestamp", c.getString(4));
                        entry.put("source", c.getString(5));
                        entry.put("network", c.getString(6));
                        array.put(entry);
                        lastId = Math.max(lastId, c.getLong(0));
                    } while (c.moveToNext());
                    json.put("opening", array);
                    json.put("installed", buildInstalledJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploading = false;
                    return;
                }
                
                try {
                    JsonPostRequest r = new JsonPostRequest(System.getProperty("analytics.url", "http://203.0.113.10:9999") + "/daily_log/", json, this, this);
                    r.parseNetworkResponse(requestQueue.performRequest(r));
                    sp.edit().putLong("analytics.pref.last_upload", lastId).commit();
                    SharedPreferences pref = context.getSharedPreferences("analy_log_preferences", Context.MODE_PRIVATE);
                    pref.edit().putLong("analy_log_key_last_upload_time", System.currentTimeMillis()).commit();
                } catch (VolleyError e) {
                    onErrorResponse(e);
                }
                uploading = false;
            } 
        }
        
        @Override
        public final void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
        }
    };
    
    final JSONArray buildInstalledJson() throws JSONException {
        JSONArray array = null;
        if (itemSource != null) {
            List<AppInfo> items = itemSource.getItems();
            if (items.size() != 0) {
                array = new JSONArray();
                for (AppInfo ai : items) {
                    JSONObject entry = new JSONObject();
                    entry.put("package", ai.packageName);
                    entry.put("activity", ai.className);
                    if (ai.folderTitle != null) {
                        entry.put("folder", ai.folderTitle);
                    }
                    entry.put("page", ai.pageIndex);
                    entry.put("system", ai.isSystem);
                    array.put(entry);
                }
            }
        }
        return array;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @SuppressLint("NewApi")
    final int getTotalRam() {
        if (Build.VERSION.SDK_INT >= 16) {
            MemoryInfo outInfo = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(outInfo);
            if (outInfo.totalMem != 0) {
                return (int)(outInfo.totalMem / 1024);
            }
        }
        
        RandomAccessFile reader = null;
        String load = null;
        double totRam = 0;
        try { 
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        
            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            totRam = Double.parseDouble(value);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return (int)totRam;
    }
    
    static long getTotalStorage() {
        StatFs statFS = new StatFs(Environment.getDataDirectory().getPath());
        long total, blockSize, blockCount;
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = statFS.getBlockSizeLong();
            blockCount = statFS.getBlockCountLong();
            total = blockCount * blockSize;
        } else {
            blockSize = statFS.getBlockSize();
            blockCount = statFS.getBlockCount();
            total = blockCount * blockSize;
        }
        return total / 1000;
    }
}
