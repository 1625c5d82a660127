package com.melronia.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melronia.util.AppUtils;

/**
 * WebView client that hands Play Store links to the launcher.
 */
@SuppressWarnings("deprecation")
public final class PlayStoreRedirectClient extends WebViewClient {

    final PlayStoreLauncher owner;

    private PlayStoreRedirectClient(PlayStoreLauncher instance) {
        owner = instance;
    }

    /**
     * The flag is ignored. This is the only public way to build the client.
     */
    public PlayStoreRedirectClient(PlayStoreLauncher instance, byte flag) {
        this(instance);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        if ((url != null) && (url.startsWith("market://"))) {
            owner.openPlayStore(url, true);
            return true;
        } else if (url.startsWith("https://play.google.com")) {

            // Set the string to launch play store with.
            String relisi = url;
            if(!(AppUtils.isNullOrEmpty(url)) && !url.startsWith("market://details?")){
                StringBuffer sb = new StringBuffer("market://details?");
                // Check link to find if it contains package.
                int idx = url.indexOf("id=");
                if (idx != -1) {
                    relisi = sb.append(url.substring(idx)).toString();
                }
            }
            owner.openPlayStore(relisi, true);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }

}
