package com.dordavik.android.ad.eventlistener;

import android.os.Message;

/**
 * An ad view's events. The views look each method up on this class by name, so every event is
 * declared here; each does nothing until overridden.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdPlay(Message msg) {
    }

    public void onAdClicked(Message msg) {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onBackPressed() {
    }
}
