/*
 * A city picker that lets the user take a city from a fixed list, from typed search results or
 * from the device location, then saves it and tells an OnCitySelectedListener that selection is
 * done. Blocking work such as reverse geocoding and saving runs on new threads, which post message
 * codes to handler; CityListHandler then updates the views on the handler's thread. The location
 * path runs from onClick, through LocationLookupThread or GpsLocationListener, to reverseGeocode,
 * code 18, setLocatedCity, CitySettingTask and code 19. The flag locating, loadingDialog,
 * cityAlias and province are the state these steps share, and child views are looked up only in
 * onAttachedToWindow.
 */
package com.weldator.weatherpackage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldator.apps.weather.CityInfo;
import com.weldator.apps.weather.CityListAdapter;
import com.weldator.apps.weather.LocationHelper;
import com.weldator.apps.weather.SearchResultAdapter;
import com.weldator.common.util.StringUtils;

public final class CityListView extends FrameLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        CityQuery.CityQueryListener {

    ListView cityList;
    CityListAdapter cityAdapter;
    OnCitySelectedListener citySelectedListener;
    /**
     * The picked name after setCity's normalisation; CitySettingTask saves this field, not the
     * name passed to setLocatedCity. reverseGeocode writes it from a worker thread.
     */
    String cityAlias;
    /**
     * Province saved with the city: empty for picks from the fixed list, and taken from CityInfo
     * for search picks.
     */
    private String province;
    private View cancelButton;
    private View gpsButton;

    private Vector<CityInfo> searchResults;
    private ListView searchResultList;
    View nonInputSelector;
    View searchResultContainer;
    private SearchResultAdapter searchAdapter;

    Dialog loadingDialog;
    Location location;
    /**
     * True from a GPS button press until code 16, code 18 or cancelLocating ends the attempt; it
     * keeps those paths from running twice.
     */
    public Boolean locating = Boolean.FALSE;
    /**
     * The no-argument Handler constructor binds to the current thread's Looper, so the view must
     * be built on such a thread, normally the main one, which then runs every message code.
     */
    Handler handler = new CityListHandler(this);
    EditText cityInput;
    private TextWatcher searchWatcher = new SearchTextWatcher(this);

    CityQuery cityQuery;
    /**
     * One listener instance is registered with both providers, so a single removeUpdates call
     * stops both.
     */
    LocationListener locationListener = new GpsLocationListener();
    private LocationHelper locationHelper;

    /**
     * Inflates the layout into this frame and makes this view the CityQuery listener, so search
     * results reach onCityResults; the byte argument is not used.
     */
    private CityListView(Context context, byte marker) {
        super(context, (AttributeSet) null);
        ((LayoutInflater)context.getSystemService("layout_inflater"))
                .inflate(R.layout.weldator_weather_citylist_layout, this, true);
        this.cityQuery = new CityQuery();
        this.cityQuery.listener = this;
        this.cityQuery.context = context;
        this.province = "";
    }

    private void showToast(String msg) {
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public CityListView(Context context) {
        this(context, (byte) 0);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.cancelButton = this.findViewById(R.id.weldator_citylist_cancel);
        this.cancelButton.setOnClickListener(this);
        this.gpsButton = this.findViewById(R.id.weldator_citylist_gps);
        this.gpsButton.setOnClickListener(this);
        this.cityList = (ListView) this.findViewById(R.id.weldator_citylist_list);
        this.cityAdapter = new CityListAdapter(this.getContext());
        this.cityList.setAdapter(this.cityAdapter);
        this.cityList.setOnItemClickListener(this);
        this.searchResultList = (ListView) this
                .findViewById(R.id.weldator_search_result_list);
        this.searchResultList.setOnItemClickListener(this);
        this.searchAdapter = new SearchResultAdapter(this.getContext());
        this.searchResultList.setAdapter(this.searchAdapter);
        this.cityInput = (EditText) this
                .findViewById(R.id.weldator_weather_city_input);
        this.cityInput.addTextChangedListener(searchWatcher);
        this.cityInput.setOnKeyListener(new BackKeyListener(this));
        this.nonInputSelector = this.findViewById(R.id.non_input_selector);
        this.searchResultContainer = this
                .findViewById(R.id.weldator_search_result_list_container);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener keeps late background results from reaching a picker that has left
        // the window; every caller null-checks it.
        this.citySelectedListener = null;
    }

    @SuppressLint("InflateParams")
    private static Dialog createLoadingDialog(Context context, String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View loadingView = inflater.inflate(
                R.layout.weldator_progress_layout, null);
        LinearLayout layout = (LinearLayout) loadingView
                .findViewById(R.id.dialog_view);
        ImageView loadingImage = (ImageView) loadingView
                .findViewById(R.id.loading_img);
        TextView titleView = (TextView) loadingView
                .findViewById(R.id.loading_title);
        Animation anim = AnimationUtils.loadAnimation(context,
                R.anim.weldator_loading_animation);
        loadingImage.startAnimation(anim);
        titleView.setText(text);
        Dialog loadingDialog = new Dialog(context, R.style.weldator_loading_dialog);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }

    @Override
    public final void onClick(View v) {
        if (v == this.cancelButton) {
            if (this.citySelectedListener != null) {
                this.citySelectedListener.onCitySelectionDone();
            }
        } else if (v == this.gpsButton) {
            // Before scheduling the 20 s timeout, any earlier one is removed, so only one is
            // pending if the button is pressed again; code 18 or a cancel removes it early.
            this.locating = true;
            this.loadingDialog = createLoadingDialog(this.getContext(),
                    this.getResources().getString(R.string.weldator_location_doing));
            this.loadingDialog
                    .setOnCancelListener(new LocatingCancelListener(this));
            this.handler.removeMessages(16);
            this.handler.sendEmptyMessageDelayed(16, 20000L);
            if (this.locationHelper == null) {
                this.locationHelper = new LocationHelper(
                        this.getContext());
            }
            LocationHelper helper = this.locationHelper;
            // A cached fix skips waiting for updates and goes straight to reverse geocoding on a
            // new thread.
            helper.lastLocation = helper.locationManager.getLastKnownLocation(helper.provider);
            this.location = helper.lastLocation;
            if (this.location != null) {
                new LocationLookupThread(this).start();
            } else {
                Context ctx = this.getContext();
                LocationManager myManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
                // 获取GPS信息
                boolean gps = myManager.isProviderEnabled(LocationManager.GPS_PROVIDER); // 判断GPS模块是否开启
                boolean network = myManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                boolean locationFine = (gps || network);
                if (!locationFine) {
                    Toast.makeText(ctx, R.string.weldator_locationg_off, Toast.LENGTH_SHORT)
                            .show();
                }
                // With both providers off, code 16 runs at once and the dialog is never shown, so
                // code 16 finds nothing to cancel and only clears locating and shows its toast.
                if (!locationFine ) {
                    this.handler.removeMessages(16);
                    this.handler.sendEmptyMessage(16);
                    return;
                }
                LocationManager lm = (LocationManager) this
                        .getContext().getSystemService(
                                Context.LOCATION_SERVICE);
                // A minimum time of 0 and a minimum distance of 0 deliver every fix, and each fix
                // starts its own ReverseGeocodeThread until code 16 or 18 removes the listener.
                lm.requestLocationUpdates("gps", 0L, 0.0F,
                        this.locationListener);
                lm.requestLocationUpdates("network", 0L, 0.0F,
                        this.locationListener);
            }
            this.loadingDialog.show();
        }
    }

    /**
     * The argument is only checked for null; the saved values are cityAlias and province. Any open
     * dialog is replaced by a Setting City dialog, which stays until code 19 cancels it.
     */
    final void setLocatedCity(String city) {
        if (city == null) {
            this.showToast(this.getContext().getString(R.string.weldator_locate_fail));
        } else {
            String selectedProvince = this.province;
            Context context = this.getContext();
            String preCity = WeatherManager.getCityName(context);
            if (!this.cityAlias.equals(preCity)) {
            }
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }
            this.loadingDialog = createLoadingDialog(this.getContext(), "Setting City");
            this.loadingDialog.show();
            new Thread(new CitySettingTask(this, context, selectedProvince)).start();
        }
    }

    /**
     * Scans results, then each result's address_components, and returns the long_name of the first
     * component whose types include locality; the found flag stops both outer loops and break ends
     * the inner one. For example, if results[0] has components typed [route] and [locality,
     * political], the second one's long_name is returned. Returns an empty string when nothing
     * matches or the JSON cannot be parsed.
     */
    private static String parseLocality(String json) {
        String addressname = "";
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
            JSONArray results = obj.getJSONArray("results");
            boolean found = false;
            for (int i = 0; i < results.length() && !found; i++) {
                JSONObject rs = results.getJSONObject(i);
                JSONArray address = rs.getJSONArray("address_components");
                for (int j = 0; j < address.length() && !found; j++) {
                    JSONObject ads = address.getJSONObject(j);
                    JSONArray addressType = ads.getJSONArray("types");
                    for (int k = 0; k < addressType.length(); k++) {
                        String addt = (String) addressType.get(k);
                        if (addt.equals("locality")) {
                            addressname = ads.getString("long_name");
                            found = true;
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return addressname;
    }

    /**
     * Reads the whole body in 1024-byte chunks until read returns -1, decodes it with the platform
     * default charset and passes it to parseLocality.
     */
    private static String readLocality(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray(); // 网页的二进制数据
        String json = new String(data);
        return parseLocality(json);
    }

    /**
     * Runs off the main thread. Fills latitude then longitude into the google_map_location format
     * string, or the one the setting geocode.url gives. On HTTP 200 it sets cityAlias and posts 18. On any other status or on an exception
     * it posts 16. With a null view only the parsed name, or null, is returned.
     */
    public static String reverseGeocode(CityListView view, Context context, double latitude, double longitude) {
        String city = null;
        String requestUrl = System.getProperty("geocode.url", context
                .getResources()
                .getString(R.string.google_map_location));
        requestUrl = String.format(requestUrl, latitude, longitude);
        HttpURLConnection conn = null;
        try {
            URL url = new URL( requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            // A read that stalls for 10 s throws, and the catch below reports it as code 16.
            conn.setReadTimeout(10000);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                InputStream in = conn.getInputStream();
                try {
                    city = readLocality(in);
                } finally {
                    in.close();
                }
                // setCity runs on this worker thread before code 18 is posted, so the handler sees
                // the new cityAlias.
                if (view != null) {
                    view.setCity(city);
                    view.handler.obtainMessage(18).sendToTarget();
                }
            } else {
                if (view != null) {
                    view.handler.obtainMessage(16).sendToTarget();
                }
                city = null;
            }
        } catch (Exception e) {
            if (view != null) {
                view.handler.obtainMessage(16).sendToTarget();
            }
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return city;
    }

    /**
     * Turns a city code into its name through WeatherManager.findCity, then strips one trailing 市,
     * 区, 县 or 旗, or else a trailing " shi" in any case. For example, 杭州市 gives 杭州 and Hangzhou Shi
     * gives Hangzhou; only one suffix is removed.
     */
    public final void setCity(String city) {
        if (StringUtils.isCityCode(city)) {
            city = WeatherManager.findCity(this.getContext(), city).name;
        }
        if (city.endsWith("市") || city.endsWith("区") || city.endsWith("县") || city.endsWith("旗")) {
            city = city.substring(0, city.length() - 1);
        } else {
            String tmp = city.toLowerCase();
            if (tmp.endsWith(" shi")) {
                city = city.substring(0, city.length() - 4);
            }
        }
        this.cityAlias = city;
    }

    private void setProvince(String provi) {
        this.province = provi;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getContext().getSystemService("input_method");
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(
                    this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Fixed-list items are plain strings without a province, so province is cleared; search
        // items are CityInfo and supply both name and province. setCity must run before
        // setLocatedCity, because the latter saves cityAlias, not its argument.
        if (parent == this.cityList) {
            this.setCity((String) this.cityAdapter.getItem(position));
            this.setProvince("");
            this.setLocatedCity((String) this.cityAdapter
                    .getItem(position));
        } else if (parent == this.searchResultList) {
            this.setCity(((CityInfo) this.searchAdapter.getItem(position)).name);
            this.setProvince(((CityInfo) this.searchAdapter.getItem(position)).province);
            this.setLocatedCity(((CityInfo) this.searchAdapter
                    .getItem(position)).name);
        }
    }

    /**
     * Same saving step as the non-null branch of setLocatedCity, but it takes the province as an
     * argument instead of reading the field.
     */
    private void setWeatherCity(String province) {
        Context context = this.getContext();
        String preCity = WeatherManager.getCityName(context);
        if (!this.cityAlias.equals(preCity)) {
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = createLoadingDialog(this.getContext(), "Setting City");
        this.loadingDialog.show();
        new Thread(new CitySettingTask(this, context, province)).start();
    }

    public final void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.citySelectedListener = listener;
    }

    /**
     * Public way to end locating early. It closes the dialog, drops a pending timeout and saves
     * whatever cityAlias holds; if cityAlias is still null, setLocatedCity shows the failure toast
     * instead.
     */
    public final void cancelLocating() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.cancel();
            this.loadingDialog = null;
        }
        if (this.locating) {
            this.handler.removeMessages(16);
            this.setLocatedCity(this.cityAlias);
            this.locating = false;
        }
    }

    @Override
    public final void onCityResults(Vector<CityInfo> results) {
        this.searchResults = results;
        if (this.searchResults != null) {
            for (int i = 0; i < this.searchResults.size(); i++) {
                new StringBuilder("****************")
                        .append(this.searchResults.get(i).name);
            }
            if (this.searchResults == null || this.searchResults.size() <= 0) {
                this.searchAdapter.setResults(null);
                this.searchResultContainer.setVisibility(View.GONE);
                this.nonInputSelector.setVisibility(View.VISIBLE);
                return;
            }
            this.nonInputSelector.setVisibility(View.GONE);
            this.searchResultContainer.setVisibility(View.VISIBLE);
            this.searchAdapter.setResults(this.searchResults);
        }
    }

    public interface OnCitySelectedListener {
        void onCitySelectionDone();
    }

    /**
     * Each fix starts a ReverseGeocodeThread; cityListView gives that thread access to the outer
     * view. Provider and status changes are ignored.
     */
    public final class GpsLocationListener implements LocationListener {
        final CityListView cityListView = CityListView.this;

        @Override
        public final void onLocationChanged(Location location) {
            new ReverseGeocodeThread(this, location).start();
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status,
                                          Bundle extras) {
        }
    }
}
