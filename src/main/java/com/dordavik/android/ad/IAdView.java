package com.dordavik.android.ad;

import com.dordavik.android.ad.eventlistener.AdListener;

/**
 * An ad view as the JS bridge sees it: its request, sizes and device figures, its messages to the
 * view's handler, and show/hide/resume/pause.
 */
public interface IAdView {
    AdRequest getAdRequest();

    float getDensity();

    String getUA();

    void SendMessage(int msg);

    void SendMessageWithObj(int msg, Object obj);

    void setAdListener(AdListener listener);

    void loadAD(AdRequest request);

    boolean isNetworkAvailable();

    void setMaterialSize(int width, int height);

    int getMaterialWidth();

    int getMaterialHeight();

    int getAdWidth();

    int getViewWidth();

    int getAdHeight();

    int getViewHeight();

    void show();

    void hide();

    void resume();

    void pause();
}
