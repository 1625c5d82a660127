package com.dordavik.android.ad;

import android.content.Context;

import com.dordavik.android.ad.util.DeviceInfoManager;

/**
 * A floating ad view as tall as the screen (AdSize.FULL_SCREEN_FLAG); its width is the screen's
 * as for any ad view without a size.
 */
public class AdFullScreenView extends AdFloatView {

    public AdFullScreenView(Context context) {
        super(context);
    }

    @Override
    public int getAdHeight() {
        return (int) (DeviceInfoManager.getTheManager().getScreenHeight(getContext()) / getDensity());
    }
}
