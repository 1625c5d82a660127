package com.dordavik.android.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * The dark panel that InterstitialAd lays over the screen behind a floating ad.
 */
public class BackgroudPanel extends View {

    public BackgroudPanel(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
    }
}
