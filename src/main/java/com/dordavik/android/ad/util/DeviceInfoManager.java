package com.dordavik.android.ad.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;

import org.json.JSONArray;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device facts that the ad code reports and lays out by. A fact the platform withholds (no
 * permission, no such radio) is empty.
 */
public class DeviceInfoManager {
    private static final DeviceInfoManager manager = new DeviceInfoManager();

    public static DeviceInfoManager getTheManager() {
        return manager;
    }

    public float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** "h" in landscape, else "v". */
    public String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "h" : "v";
    }

    private NetworkInfo getNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public String getNetWorkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null ? "" : info.getTypeName();
    }

    public String getAPN(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null || info.getExtraInfo() == null ? "" : info.getExtraInfo();
    }

    public String getDeviceAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public String getMAC(Context context) {
        try {
            return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    /** The ad code locates nothing: 0, no location. */
    public int getLocationType() {
        return 0;
    }

    public String getOSVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** Whether the platform is newer than version, or as new when orEqual. */
    public boolean checkOSVersionAdvanced(int version, boolean orEqual) {
        return orEqual ? Build.VERSION.SDK_INT >= version : Build.VERSION.SDK_INT > version;
    }

    public static String getLocalIpAddressV4() {
        return localAddress(true);
    }

    public String getLocalIpAddress() {
        return localAddress(false);
    }

    private static String localAddress(boolean v4Only) {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (!v4Only || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    /** The cells the radio sees, or null when it tells none. */
    public JSONArray getCellIDInfo(Context context) {
        try {
            JSONArray cells = new JSONArray();
            for (CellInfo cell : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo()) {
                cells.put(cell.toString());
            }
            return cells;
        } catch (Exception e) {
            return null;
        }
    }
}
