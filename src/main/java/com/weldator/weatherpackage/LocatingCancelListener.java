/*
 * When the locating dialog is cancelled, for example with back, the pending timeout is replaced by
 * an immediate code 16, which ends the attempt as a failure.
 */
package com.weldator.weatherpackage;

import android.content.DialogInterface;

final class LocatingCancelListener implements DialogInterface.OnCancelListener {
    final CityListView view;

    LocatingCancelListener(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.view.handler.removeMessages(16);
        this.view.handler.sendEmptyMessage(16);
    }
}
