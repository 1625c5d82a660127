/*
 * Gathers static helpers used across the launcher: float clamping and rounding, bitmap saving and
 * encoding, zip extraction kept inside a target folder, plain HTTP reads and redirect resolution,
 * a device-derived A/B bucket, a once-a-day analytics status report and opening the Play Store
 * app. Most methods stand alone. The shared state is userAgent, which initUserAgent fills once and
 * followRedirects sends when set, and the timestamps map, which recordTimestamp writes unless
 * timestampDisabled is set.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class Util {
    static long lastTime = 0;
    static boolean timestampDisabled = false;
    /**
     * Maps a label to its last recorded time in milliseconds as text; repeating a label overwrites
     * the earlier entry.
     */
    static Map<String, String> timestamps = new HashMap<String, String>();
    /**
     * Filled lazily by initUserAgent; while null or empty, followRedirects sends no User-Agent
     * header.
     */
    public static String userAgent = null;

    /**
     * Five buckets whose content strings "0" to "4" match their order; getChannel picks one by
     * index.
     */
    public static enum AB_CHANNEL {
        A_CHANNEL("0"), B_CHANNEL("1"), C_CHANNEL("2"), D_CHANNEL("3"), E_CHANNEL(
                "4");

        private String content;

        private AB_CHANNEL(String str) {
            this.content = str;
        }

        public final String getContent() {
            return this.content;
        }
    }

    /**
     * Clamps a tween's progress into 0..1; -1, which marks a finished tween, passes through.
     */
    public static float normalizeProgress(float progress) {
        // For example, 1.3 becomes 1.0 and -0.2 becomes 0.0, while exactly -1.0 is returned
        // unchanged.
        return progress == -1.0f ? progress : Math.max(0.0f, Math.min(1.0f, progress));
    }

    /** Logs where it was called from, in debug builds only. */
    public static void logDebug() {
        if (LauncherApplication.debugEnabled) {
            Log.d("Launcher", "debug", new Throwable());
        }
    }

    public static float roundToOneDecimal(float value) {
        // Going through Float.toString keeps the short decimal form, so 1.05f, stored in binary as
        // just under 1.05, still rounds half-up to 1.1 instead of 1.0.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        return bigDecimal.divide(new BigDecimal("1"), 1, BigDecimal.ROUND_HALF_UP)
                .floatValue();

    }

    public static void init() {
    }

    public static void saveBitmapAsPng(Bitmap bitmap, String filePath,
            String fileName) {
        saveBitmap(bitmap, filePath, fileName, Bitmap.CompressFormat.PNG);
    }

    public static void saveBitmap(Bitmap bitmap, String filePath,
            String fileName, Bitmap.CompressFormat format) {
        // The folder is created if missing, and an empty or null fileName writes nothing. Quality
        // is 50, and a FileNotFoundException is printed and swallowed.
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(folder, fileName);
            try {
                bitmap.compress(format, 50, new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    public static long recordTimestamp(String point) {
        long time = 0;
        // When timestampDisabled is set, nothing is stored and 0 is returned instead of the
        // current time.
        if (!timestampDisabled) {
            time = System.currentTimeMillis();
            timestamps.put(point, String.valueOf(time));
        }
        return time;
    }

    public static int daysBetween(long start, long end) {
        // Only the day-of-year fields in the default time zone are compared, so the year is
        // ignored. Day 40 to day 45 gives 5, and an end earlier in its year than the start gives a
        // negative count.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(end);
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        return day2 - day1;
    }

    public static InputStream bitmapToInputStream(Bitmap icon) {
        if (icon == null) {
            return null;
        }
        // Encodes the whole bitmap as JPEG at quality 100 in memory; 2048 is only the starting
        // capacity and grows as needed. A null bitmap yields null.
        ByteArrayOutputStream output = new ByteArrayOutputStream(2048);
        icon.compress(Bitmap.CompressFormat.JPEG, 100, output);
        return new ByteArrayInputStream(output.toByteArray());
    }

    public static void unzip(InputStream zipFile, String path)
            throws IOException {
        File saveDir = new File(path);
        if (!saveDir.exists())
            saveDir.mkdirs();

        ZipInputStream in = new ZipInputStream(zipFile);
        ZipEntry zipEntry = in.getNextEntry();
        byte[] readContent = new byte[1024 * 1024 * 1];
        while (zipEntry != null) {
            // A file entry's parent folder must already exist, e.g. from an earlier directory
            // entry, because createNewFile throws IOException otherwise. Existing files are
            // overwritten, and the 1 MB buffer is reused for every entry.
            if (!zipEntry.isDirectory()) {
                File unZipFile = entryFile(saveDir, path, zipEntry.getName());
                unZipFile.createNewFile();
                FileOutputStream out = new FileOutputStream(unZipFile);
                int nRead = 0;
                while ((nRead = in.read(readContent)) > 0) {
                    out.write(readContent, 0, nRead);
                }
                out.close();
            } else {
                entryFile(saveDir, path, zipEntry.getName()).mkdir();
            }
            zipEntry = in.getNextEntry();
        }
        // Closing the ZipInputStream also closes the caller's stream.
        in.close();

    }

    private static File entryFile(File saveDir, String path, String name)
            throws IOException {
        // Rejects any entry whose canonical path leaves the target folder: with path /sd/t, the
        // name ../x resolves to /sd/x and throws IOException. The trailing separator on the prefix
        // keeps a sibling such as /sd/tx from passing as inside /sd/t.
        File target = new File(path + File.separator + name);
        String base = saveDir.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        String canonical = target.getCanonicalPath();
        if (!canonical.equals(base) && !canonical.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return target;
    }

    public static String fetchHttpData(String url) {
        // Reads the whole response as text with line breaks dropped, so a body with lines "a" and
        // "b" returns "ab". Any exception, including the one getInputStream throws for an error
        // status, returns the literal "getHttpData error".
        String content = "";
        HttpURLConnection conn = null;
        InputStreamReader isr = null;
        try {
            URL httpUrl = new URL(url);
            conn = (HttpURLConnection) httpUrl.openConnection();
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader reader = new BufferedReader(isr);
            String line;
            while ((line = reader.readLine()) != null) {
                content += line;
            }
            isr.close();
            conn.disconnect();
        } catch (Exception e) {
            content = "getHttpData error";
        }
        return content;
    }

    public static AB_CHANNEL getChannel(Context context) {
        String macOrDeviceId = "";
        // Prefers the Wi-Fi MAC address with colons removed and upper-cased, falling back to
        // getDeviceId2 when it is empty.
        WifiInfo wifiInfo = ((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            macOrDeviceId = wifiInfo.getMacAddress().replaceAll(":", "").trim()
                    .toUpperCase();
        }

        if (TextUtils.isEmpty(macOrDeviceId)) {
            macOrDeviceId = getDeviceId2(context);
        }

        // Only the last character is used, read as a hex digit (0 to 15) and taken modulo the five
        // buckets: a trailing D is 13, and 13 % 5 = 3 gives D_CHANNEL. With no identifier, prefix
        // stays 0 and gives A_CHANNEL, so the default case is never reached.
        int prefix = 0;
        if (!TextUtils.isEmpty(macOrDeviceId)) {
            String str = macOrDeviceId.substring(macOrDeviceId.length() - 1);
            prefix = Integer.parseInt(str, 16);
        }

        AB_CHANNEL sa_channel = null;
        switch (prefix % AB_CHANNEL.values().length) {
            case 0:
                sa_channel = AB_CHANNEL.A_CHANNEL;
                break;
            case 1:
                sa_channel = AB_CHANNEL.B_CHANNEL;
                break;
            case 2:
                sa_channel = AB_CHANNEL.C_CHANNEL;
                break;
            case 3:
                sa_channel = AB_CHANNEL.D_CHANNEL;
                break;
            case 4:
                sa_channel = AB_CHANNEL.E_CHANNEL;
                break;
            default:

                break;
        }

        return sa_channel;
    }

    private static String getDeviceId2(Context context) {
        // Returns the telephony device ID, or Settings.Secure.ANDROID_ID when that is empty, and
        // null when a lookup throws.
        String id = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            id = telephonyManager.getDeviceId();

            if (TextUtils.isEmpty(id)) {
                id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            e.printStackTrace();
            id = null;
        }
        return id;
    }

    public static boolean isDefaultLauncher(Context context) {
        boolean isDefaultLauncher = false;
        if (context == null) {
            return false;
        }
        // Asks which activity currently handles the HOME intent, testing containment rather than
        // equality, so any resolved package name containing this app's package name counts. A null
        // resolution becomes an empty name and yields false.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                intent, 0);
        final String packageName = resolveInfo == null ? ""
                : resolveInfo.activityInfo.packageName;
        isDefaultLauncher = packageName != null
                && packageName.contains(context.getPackageName());
        return isDefaultLauncher;
    }

    public static void reportLauncherStatus(Context context) {

        final SharedPreferences saPreferences = PreferenceManager
                .getDefaultSharedPreferences(context.getApplicationContext());
        final long lastReportTime = saPreferences.getLong(
                "do_them_last_time", 0);
        final long now = System.currentTimeMillis();
        // Reports at most once per 24 hours (86,400,000 ms), tracked in the do_them_last_time
        // preference; with no stored time, the first call always reports.
        boolean rightTimeToReport = (now - lastReportTime) > 24 * 60 * 60 * 1000;
        if (rightTimeToReport) {
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("key_is_default",
                        String.valueOf(isDefaultLauncher(context)));
                MobclickAgent.onEvent(context,
                        "evt_default_launcher_STATUS", map);

                // The install-unknown-sources setting maps 1 to On and 0 to Off; a missing setting
                // (read as -1) or any other value stays None.
                int allowed = Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.INSTALL_NON_MARKET_APPS, -1);

                String key_status = "None";
                switch (allowed) {
                    case 1:
                        key_status = "On";
                        break;
                    case 0:
                        key_status = "Off";
                        break;
                }
                Map<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("key_status", key_status);
                MobclickAgent.onEvent(context,
                        "evt_install_non_market_apps_status",
                        hashMap);

                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                int netType = -1;
                String extraInfo = "null";
                // With no active network the type stays -1, reported as "null" with extra info
                // "null". On Wi-Fi the extra info is replaced, so the network name is not sent.
                if (networkInfo != null) {
                    netType = networkInfo.getType();
                    if (netType == ConnectivityManager.TYPE_WIFI) {
                        extraInfo = "ignore wifi name";
                    } else {
                        extraInfo = networkInfo.getExtraInfo();
                    }
                }

                String netTypeString = "null";
                switch (netType) {
                    case -1:
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        netTypeString = "mobile";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        netTypeString = "wifi";
                        break;
                    default:
                        netTypeString = String.valueOf(netType);
                        break;
                }

                Map<String, String> netMap = new HashMap<String, String>();
                netMap.put("evt_net_type", netTypeString);
                netMap.put("evt_net_extra_info", extraInfo);
                MobclickAgent.onEvent(context, "evt_net_state", netMap);

            } catch (Exception e) {
            } finally {
                // Runs even when a report throws, so a failed attempt still waits a full day
                // before the next one.
                saPreferences.edit()
                        .putLong("do_them_last_time", System.currentTimeMillis())
                        .commit();
            }
        }
    }

    public static void initUserAgent() {
        // Creates a WebView once to read its default User-Agent; later calls reuse the cached
        // string.
        if (userAgent == null) {
            WebView webView = new WebView(LauncherApplication.context);
            userAgent = webView.getSettings().getUserAgentString();
        }
    }

    public static final String followRedirects(final String u) {
        String url = null;
        if (u != null && u.length() > 0) {
            HttpURLConnection conn = null;
            InputStreamReader isr = null;
            url = u.trim();
            try {
                URL oURL = new URL(url);
                conn = (HttpURLConnection) oURL.openConnection();
                // Automatic redirects are off, so each Location can be checked for a market target
                // before it is followed.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                if (userAgent != null && userAgent.length() > 0) {
                    conn.setRequestProperty("User-Agent", userAgent);
                }
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Accept",
                        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_PERM
                        || code == HttpURLConnection.HTTP_MOVED_TEMP) { // 301
                                                                        // or
                                                                        // 302
                    url = conn.getHeaderField("Location");
                    // The connection is dropped and nulled before recursing, so none stays open
                    // during the nested request. A redirect without a Location header makes trim
                    // throw, which the catch turns into null.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }
                    url = url.trim();
                    if (url.startsWith("market://")
                            || url.indexOf("play.google.com") >= 0) {
                        return url;
                    }
                    url = followRedirects(url);
                } else if (code == HttpURLConnection.HTTP_OK) {
                    isr = new InputStreamReader(conn.getInputStream());
                    BufferedReader reader = new BufferedReader(isr);
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    url = buffer.toString();
                    // A 200 page containing a refresh tag is followed to its target, first looked
                    // up in the quoted form URL='...', then unquoted up to the next double quote.
                    if (url.contains("=\"refresh\"")) {
                        String newUrl = extractBetween(url, "URL='", "'");
                        if (newUrl == null) {
                            newUrl = extractBetween(url, "URL=", "\"");
                        }
                        url = followRedirects(newUrl);
                    }
                } else {
                    url = null;
                }
            } catch (Exception e) {
                new StringBuilder("httpReqData error == ").append(e);;
                url = null;
            } finally {
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Exception e) {
                    }
                }
                if (isr != null) {
                    try {
                        isr.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return url;
    }

    private static String extractBetween(final String content, final String start,
            final String end) {
        String url = null;
        if (content != null && content.length() > 0) {
            int offset1 = content.indexOf(start);
            if (offset1 >= 0) {
                String urlTemp = content.substring(offset1 + start.length());
                int offset2 = urlTemp.indexOf(end);
                if (offset2 < 0) {
                    url = urlTemp.trim();
                } else {
                    url = urlTemp.substring(0, offset2).trim();
                }
            }
        }
        return url;
    }


    public static boolean isPackageInstalled(final Context context, final String packageName) {
        PackageInfo info = null;
        // getPackageInfo throws when the package is absent, and the catch turns that into false.
        try {
            info = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
        }
        return info != null;
    }

    public static void openMarket(final Context context, final String packageName, final Handler handler) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (handler != null) {
            handler.postDelayed(new IconUpdateCallback(context, intent), 100);
        } else {
            context.startActivity(intent);
        }
    }
}
