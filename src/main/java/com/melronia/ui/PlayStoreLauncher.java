/*
 * Opens a store link. If the Play Store package is installed, it starts that app's
 * AssetBrowserActivity, with the URL as data when track is set, and then release() clears the
 * WebView and finishes the host activity. Otherwise it loads a play.google.com web address into
 * webView and hides hostLayout. When track is set, both paths record the click in AdDatabase and
 * fetch statusUrl asynchronously with a TrackCallback. The caller must fill the public fields
 * (webView, hostLayout, adKey, statusUrl) first. PlayStoreRedirectClient and RetryClickListener
 * act through this object. Any exception is logged and shown as a short toast.
 */
package com.melronia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melronia.db.AdDatabase;
import com.melronia.util.AppUtils;
import com.melronia.util.HttpUtils;

/**
 * Opens Play Store links in the Play Store client or, when it is missing,
 * in a WebView.
 */
@SuppressWarnings("deprecation")
public final class PlayStoreLauncher {
    public String trackUrl;
    public String statusUrl;
    public String adKey;
    public Bitmap icon;
    public WebView webView;
    public Intent intent;
    public Activity hostActivity;
    public LinearLayout hostLayout;
    public AdDatabase tracker;

    public PlayStoreLauncher(Activity parent, Intent data) {
        hostActivity = parent;
        intent = data;
    }

    public final void openPlayStore(final String giveUrl, boolean track) {
        try {

            // If the google play client is installed try to launch via the
            // client, otherwise launch via browser.
            if (AppUtils.isPackageInstalled(hostActivity, "com.android.vending")) {
                Intent gpClient = null;

                if (track) {
                    gpClient = new Intent(Intent.ACTION_VIEW);

                    gpClient.setData(Uri.parse(giveUrl));
                } else {
                    // Without tracking, no data URI is set, so the store app opens at its default
                    // screen.
                    gpClient = new Intent();
                }

                new StringBuilder("AdYeahMonMainUI:openGpClient() Launcher google play client,track_url=").append(this.trackUrl);

                gpClient.setClassName("com.android.vending",
                        "com.android.vending.AssetBrowserActivity");
                hostActivity.startActivity(gpClient);
                release();
            } else {
                new StringBuilder("AdYeahMonMainUI:openGpClient() No google play client,open with browser,track_url=").append(this.trackUrl);
                // Without tracking, or when the URL is null or empty, the browser falls back to
                // the store's home page.
                String relisi = "https://play.google.com";

                // Set the string to launch webview browser with.
                if(track){
                    relisi = giveUrl;
                if(!(AppUtils.isNullOrEmpty(giveUrl))){
                    StringBuffer sb = new StringBuffer("https://play.google.com/store/apps/details?");
                    // Check link to find if it contains package.
                    int idx = giveUrl.indexOf("id=");
                    if (idx != -1) {
                    relisi = sb.append(giveUrl.substring(idx)).toString();
                    }
                }
                    }
                // webView must be set. If it is null, the exception lands in the catch below and a
                // toast is shown.
                webView.loadUrl(relisi);
                hostLayout.setVisibility(android.view.View.GONE);
            }

            // Click tracking.
            if (track) {
                // The click is recorded with the URL as passed in, before any rewriting for the
                // browser.
                new AdDatabase(hostActivity).recordClick(adKey, giveUrl);

                HttpUtils.downloadAsync(statusUrl, new TrackCallback(this));
            }
        } catch (Exception e) {
            // Report the failure so the user is not left without a response.
            Log.e("PlayStoreLauncher", "openPlayStore() failed", e);
            if (hostActivity != null) {
                Toast.makeText(hostActivity.getApplicationContext(),
                        "Unable to open Play Store", Toast.LENGTH_SHORT).show();
            }
        }

        return;
    }

    /**
     * Nulls webView and finishes the host activity. After this, the browser path of openPlayStore
     * can no longer load anything.
     */
    public final void release() {

        if (webView != null) {
            webView.stopLoading();
            webView.clearView();
        }

        webView = null;

        if (hostActivity != null) {
            hostActivity.finish();
        }
    }

    /**
     * Builds the label for the top of the webview.
     */
    public final TextView buildStoreLabel() {
        final TextView view = new TextView(hostActivity);

        LinearLayout.LayoutParams params;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in raw pixels, not dp.
        params.setMargins(20, 0, 20, 0);

        view.setLayoutParams(params);
        view.setText("Play Store");
        view.setTextColor(0xffffffff);
        view.setTextSize(20);
        view.setGravity(Gravity.CENTER);


        return view;
    }

    public static int dpToPx(final Context c, float dp) {
        final float scale = c.getResources().getDisplayMetrics().density;

        // Adding 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

}
