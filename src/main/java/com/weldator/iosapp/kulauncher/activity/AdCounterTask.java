package com.weldator.iosapp.kulauncher.activity;

import android.view.View;

/**
 * Runs on its own thread while Home has ads on: hands the ad line's text to the screen's handler,
 * which shows it.
 */
final class AdCounterTask implements Runnable {
    final SettingsActivity4Launcher activity;

    AdCounterTask(SettingsActivity4Launcher activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.adText != null) {
                    activity.adView.setText(activity.adText);
                    activity.adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
