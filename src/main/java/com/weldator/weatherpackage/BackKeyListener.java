/*
 * Intercepts the back key on the city input: on key down it tells the selection listener, if one
 * is set, that selection is done, and it consumes the event.
 */
package com.weldator.weatherpackage;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {
    final CityListView view;

    BackKeyListener(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.view.citySelectedListener != null) {
                this.view.citySelectedListener.onCitySelectionDone();
            }
            return true;
        }
        // Back key up and every other key are left to default handling.
        return false;
    }
}
