package com.weldator.iosapp.kulauncher.utilities;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the market page that openMarket posted.
 */
final class IconUpdateCallback implements Runnable {
    final Context context;
    final Intent intent;

    IconUpdateCallback(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        context.startActivity(intent);
    }
}
