package com.dordavik.android.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dordavik.android.ad.util.DeviceInfoManager;

/**
 * A curtain ad: a ball at the right edge of the activity; a tap on it draws the ad out, the
 * publisher's banner at the bottom of the screen.
 */
public class CurtainAd {

    public static void quickShow(final Activity activity, final String pubId) {
        final PinBallView ball = new PinBallView(activity);
        int size = (int) (2 * PinBallView.R * DeviceInfoManager.getTheManager().getDensity(activity));
        activity.addContentView(ball, new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        ball.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) ball.getParent()).removeView(ball);
                AdBannerView.simpleShow(activity, pubId);
            }
        });
    }
}
