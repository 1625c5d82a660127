/*
 * An activity that creates an ActivityDealImpl in onCreate, passes it the launching intent, and
 * forwards key presses to it.
 */
package com.melronia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melronia.impl.ActivityDealImpl;

/**
 * Melronia activity ui.
 */
public class SdkActivity extends Activity {
    ActivityDealImpl activityDeal = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDeal = new ActivityDealImpl();
        activityDeal.onCreate(this, this.getIntent());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before onCreate has run, the delegate is null, so key handling falls back to the default
        // Activity behaviour.
        if (activityDeal != null) {
            return activityDeal.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
