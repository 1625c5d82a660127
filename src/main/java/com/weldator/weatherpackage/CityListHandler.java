/*
 * Applies the results of background work to the city picker on the thread that created
 * CityListView's handler, chosen by message code. Code 16 ends a failed or timed-out location
 * attempt, and 18 finishes a successful reverse geocode. Code 19 closes the picker after
 * CitySettingTask has saved the city, and 20 runs a debounced search. Codes 16 and 18 both stop
 * location updates; 18 first removes any pending 16 so the 20-second timeout cannot fire
 * afterwards.
 */
package com.weldator.weatherpackage;

import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

final class CityListHandler extends Handler {
    final CityListView view;

    CityListHandler(CityListView cityListView) {
        this.view = cityListView;
    }

    @Override
    public final void handleMessage(Message msg) {
        LocationManager lm;
        switch (msg.what) {
            case 16:
                // Acts only while an attempt is running, so a timeout after success or a repeated
                // cancel does nothing.
                if (this.view.locating) {
                    this.view.locating = false;
                    if (this.view.loadingDialog != null && this.view.loadingDialog.isShowing()) {
                        this.view.loadingDialog.cancel();
                        this.view.loadingDialog = null;
                    }
                    // Failures from the location service are ignored because the attempt is
                    // already over.
                    try {
                        lm = (LocationManager) this.view.getContext().getSystemService(
                                Context.LOCATION_SERVICE);
                        lm.removeUpdates(this.view.locationListener);
                    } catch (Exception e) {
                    }
                    Toast.makeText(this.view.getContext(),
                            this.view.getContext().getString(R.string.weldator_locate_fail),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 18:
                if (this.view.loadingDialog != null && this.view.loadingDialog.isShowing()) {
                    this.view.loadingDialog.cancel();
                    this.view.loadingDialog = null;
                }
                if (this.view.locating) {
                    this.removeMessages(16);
                    // reverseGeocode calls setCity before posting code 18, so cityAlias already
                    // holds the name; if it is null, setLocatedCity shows the failure toast.
                    this.view.setLocatedCity(this.view.cityAlias);
                    this.view.locating = false;
                }
                try {
                    lm = (LocationManager) this.view.getContext().getSystemService(
                            Context.LOCATION_SERVICE);
                    lm.removeUpdates(this.view.locationListener);
                } catch (Exception e) {
                }
                break;
            case 19:
                this.view.searchResultContainer.setVisibility(View.GONE);
                this.view.nonInputSelector.setVisibility(View.VISIBLE);
                // Clearing the text makes SearchTextWatcher queue another code 20 with empty text,
                // which only hides results again.
                this.view.cityInput.setText("");
                if (this.view.loadingDialog != null && this.view.loadingDialog.isShowing()) {
                    this.view.loadingDialog.cancel();
                    this.view.loadingDialog = null;
                }
                if (this.view.citySelectedListener != null) {
                    this.view.citySelectedListener.onCitySelectionDone();
                }
                Toast.makeText(this.view.getContext(),
                        this.view.getContext().getString(R.string.weldator_city_selected)
                        + this.view.cityAlias, Toast.LENGTH_SHORT).show();
                break;
            case 20:
                // msg.obj is the input's live Editable, so it shows the text as it is now, not as
                // it was when queued.
                SpannableStringBuilder cityName = (SpannableStringBuilder) msg.obj;
                if (cityName != null && !TextUtils.isEmpty(cityName)) {
                    // Text over 100 characters starts no search and leaves the views unchanged.
                    if (cityName.toString().length() > 100) {
                    } else {
                        String cn = cityName.toString();
                        CityQuery query = this.view.cityQuery;
                        // The query gets a String copy on a new thread, so later edits do not
                        // change it.
                        new Thread(new CitySearchTask(query, cn)).start();
                    }
                } else {
                    this.view.searchResultContainer.setVisibility(View.GONE);
                    this.view.nonInputSelector.setVisibility(View.VISIBLE);
                }
                break;
            default:
        }
    }
}
