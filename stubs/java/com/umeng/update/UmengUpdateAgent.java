/*
 * Stand-in for the umeng update SDK's UmengUpdateAgent (an outside update service that no registry
 * serves). Its data is the latest published version (latestVersion, latestLog, latestSize): a check
 * compares the running version name with it, part by dotted part, and answers on the main thread
 * with 0 (newer), 1 (none) or 2 (not on Wi-Fi while checks are limited to Wi-Fi). With the popup on,
 * a newer version shows the app's own update dialog (layout umeng_update_dialog_custom and the
 * UM* strings, found by name as the SDK finds the resources it ships into the app). There is no
 * package server: a download writes an empty file named after the version.
 */
package com.umeng.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.File;

public class UmengUpdateAgent {
    /** The latest published version, as the update service lists it. */
    public static String latestVersion = "1.0";
    public static String latestLog = "";
    public static long latestSize = 0;

    private static boolean autoPopup = true;
    private static boolean onlyWifi = true;
    private static UmengUpdateListener updateListener;
    private static UmengDownloadListener downloadListener;
    private static UmengDialogButtonListener dialogListener;

    public static void setDefault() {
        autoPopup = true;
        onlyWifi = true;
        updateListener = null;
        downloadListener = null;
        dialogListener = null;
    }

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateOnlyWifi(boolean wifi) {
        onlyWifi = wifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDownloadListener(UmengDownloadListener listener) {
        downloadListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    /** Checks; the popup leaves out a version the user ignored. */
    public static void update(Context context) {
        check(context, false, false);
    }

    /** Checks; the popup shows even for an ignored version. */
    public static void forceUpdate(Context context) {
        check(context, true, false);
    }

    /** Checks and downloads a newer version without asking. */
    public static void silentUpdate(Context context) {
        check(context, true, true);
    }

    private static void check(final Context context, final boolean force, final boolean silent) {
        final UpdateResponse response = new UpdateResponse();
        response.version = latestVersion;
        response.updateLog = latestLog;
        response.target_size = response.size = String.valueOf(latestSize);
        try {
            response.hasUpdate = compare(latestVersion, context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName) > 0;
        } catch (Exception e) {
            response.hasUpdate = false;
        }
        NetworkInfo wifi = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        final int status = onlyWifi && (wifi == null || !wifi.isConnected()) ? 2 : response.hasUpdate ? 0 : 1;
        final UmengUpdateListener listener = updateListener;
        final boolean popup = autoPopup;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (silent) {
                    if (status == 0 && downloadedFile(context, response) == null) {
                        startDownload(context, response);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (popup && status == 0 && (force || !isIgnore(context, response))) {
                    showDialog(context, response);
                }
            }
        });
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void showDialog(final Context context, final UpdateResponse response) {
        final Resources res = context.getResources();
        String pkg = context.getPackageName();
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(context).inflate(res.getIdentifier("umeng_update_dialog_custom", "layout", pkg), null);
        ((TextView) view.findViewById(res.getIdentifier("umeng_update_content", "id", pkg))).setText(
                res.getString(res.getIdentifier("UMNewVersion", "string", pkg)) + " " + response.version + "\n\n"
                        + res.getString(res.getIdentifier("UMUpdateContent", "string", pkg)) + "\n" + response.updateLog);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = res.getResourceEntryName(v.getId());
                int status = name.equals("umeng_update_id_ok") ? 5 : name.equals("umeng_update_id_ignore") ? 7 : 6;
                dialog.dismiss();
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
                if (status == 5) {
                    File file = downloadedFile(context, response);
                    if (file == null) {
                        startDownload(context, response);
                    } else {
                        startInstall(context, file);
                    }
                } else if (status == 7) {
                    ignoreUpdate(context, response);
                }
            }
        };
        for (String id : new String[] {"umeng_update_id_ok", "umeng_update_id_cancel", "umeng_update_id_ignore", "umeng_update_id_close"}) {
            view.findViewById(res.getIdentifier(id, "id", pkg)).setOnClickListener(click);
        }
        dialog.setContentView(view);
        dialog.show();
    }

    private static File apkFile(Context context, UpdateResponse response) {
        return new File(context.getCacheDir(), "umeng_update/" + response.version + ".apk");
    }

    /** The downloaded package of that version, or null. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        File file = apkFile(context, response);
        return file.exists() ? file : null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
        UmengDownloadListener listener = downloadListener;
        if (listener != null) {
            listener.OnDownloadStart();
        }
        File file = apkFile(context, response);
        boolean done;
        try {
            file.getParentFile().mkdirs();
            done = file.exists() || file.createNewFile();
        } catch (Exception e) {
            done = false;
        }
        if (listener != null) {
            listener.OnDownloadUpdate(100);
            listener.OnDownloadEnd(done ? 1 : 0, file.getPath());
        }
    }

    public static void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void ignoreUpdate(Context context, UpdateResponse response) {
        context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).edit().putString("ignore", response.version).commit();
    }

    public static boolean isIgnore(Context context, UpdateResponse response) {
        return response.version.equals(context.getSharedPreferences("umeng_update", Context.MODE_PRIVATE).getString("ignore", null));
    }
}
