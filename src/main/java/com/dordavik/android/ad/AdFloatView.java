package com.dordavik.android.ad;

import android.content.Context;

/**
 * An ad view that InterstitialAd floats over the screen in a window of its own.
 */
public class AdFloatView extends AdBannerView {

    public AdFloatView(Context context) {
        super(context);
    }

    public JSInterface getJsInterface() {
        return mJsInterface;
    }
}
