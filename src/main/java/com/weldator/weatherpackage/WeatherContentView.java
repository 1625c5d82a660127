/*
 * Shows the weather for the stored city and lets the user pull down to force a refresh. The layout
 * is inflated in the constructor, but the views are looked up, the update receiver registered and
 * the first load started in onAttachedToWindow; the receiver is unregistered on detach. Loading
 * runs through WeatherHandler messages: a load fills the views and builds ForecastAdapter, while
 * broadcasts trigger reloads, location resets or the end of a refresh. Touches in the middle or
 * bottom areas are intercepted to drive the pull gesture through the dragging, refreshing and
 * loading flags, which the click listeners also consult through isBusy.
 */
package com.weldator.weatherpackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.apps.weather.WeatherDetails;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public final class WeatherContentView extends FrameLayout
{
    /**
     * Callback raised when the location row is tapped while the view is not busy.
     */
    public interface LocationSelectListener
    {
        void onLocationSelectRequested();
    }

    TextView currentTempText;
    TextView todayTempText;
    ListView forecastList;
    ImageView currentIconImage;
    TextView todayDescriptionText;
    TextView todayPmText;
    TextView locationText;
    ForecastAdapter forecastAdapter;
    TextView currentTempUnitText;
    TextView celsiusText;
    TextView fahrenheitText;
    FrameLayout loadingLayout;
    View stopText;

    /**
     * Daily readings: entry 0 supplies the current temperature and later entries feed the forecast
     * list. The list is null until a city is stored and loaded.
     */
    List<WeatherDetails> weatherDetailsList = null;
    private LinearLayout locationLayout;
    private View bottomView;
    /** 摄氏／华氏 切换触摸区域 */
    private View temperatureContainer;
    private View middleView;

    /**
     * Set by the owner through setOnLocationSelectEntryListener and cleared on detach.
     */
    LocationSelectListener locationSelectListener;
    WeatherUpdateReceiver updateReceiver;

    /**
     * Overlay holding the last-update time, the pull prompt and a progress view; its alpha follows
     * the pull distance.
     */
    ViewGroup dragLayout = null;
    private TextView updateTimeText = null;
    private TextView dragToRefreshText = null;
    private View dragProgress = null;

    /**
     * True while no entry for today has been found; during that time the adapter shows placeholder
     * rows and no pull can start.
     */
    boolean loading = false;
    /**
     * Incremented on each unit toggle so that only the latest unit-change toast is shown.
     */
    long refreshCounter = 0;
    /**
     * dragging lasts from an intercepted touch down until release, or until two seconds later;
     * refreshing lasts from a forced refresh until its result has faded out.
     */
    boolean dragging = false;
    /**
     * Y coordinate of the touch down that started the pull; the pull distance is measured from
     * here.
     */
    private float touchStartY = -1;
    boolean refreshing = false;

    /**
     * Created in the constructor, so its messages run on the thread that built the view;
     * RefreshThread relies on this to reach the views from a background thread.
     */
    Handler handler;

    public WeatherContentView(Context context)
    {
        // Delegates with style 0 and no attribute set.
        this(context, 0);
    }

    private WeatherContentView(Context context, int defStyle){
        super(context, null, defStyle);

        final LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated layout directly as this frame's children.
        inflater.inflate(R.layout.weldator_weather_content_layout, this, true);

        handler = new WeatherHandler(this);
    }

    /**
     * Every view field stays null until this method runs; the first load is started only at its
     * end, after all lookups are done.
     */
    @Override
    protected final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        updateReceiver = new WeatherUpdateReceiver();


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldator.apps.leos.widgets.weather.update_defaild_weather");
        intentFilter.addAction("com.weldator.apps.launcher.widgets.weather.update_weather");
        intentFilter.addAction("com.weldator.apps.launcher.widgets.weather.update_weather_failed");
        intentFilter.addAction("com.weldator.test.LOCATION_CHANGED");
        // Registered on every attach and unregistered in onDetachedFromWindow; the two calls must
        // stay paired, because unregistering a receiver that is not registered throws.
        getContext().registerReceiver(updateReceiver, intentFilter);

        locationText = (TextView) findViewById(R.id.weather_content_layout_location_txt);
        stopText = findViewById(R.id.weather_content_layout_stop_txt);
        currentTempText = (TextView) findViewById(R.id.weather_content_layout_weather_current_temp);
        currentTempUnitText = (TextView) findViewById(R.id.weather_content_layout_weather_current_temp_unit);
        // Appending an empty string turns the returned symbol into text whatever its type.
        currentTempUnitText.setText(WeatherManager.getTemperatureUnitSymbol(getContext()) + "");
        celsiusText = (TextView) findViewById(R.id.temp_c);
        fahrenheitText = (TextView) findViewById(R.id.temp_f);
        // Unit 0 gives the celsius label the first color and the fahrenheit label the second; any
        // other unit swaps them, as TemperatureClickListener also does.
        if (WeatherManager.getTemperatureUnit(getContext()) == 0)
        {
            celsiusText.setTextColor(0x60FFFFFF);
            fahrenheitText.setTextColor(0xFFFFFFFF);
        }
        else
        {
            fahrenheitText.setTextColor(0x60FFFFFF);
            celsiusText.setTextColor(0xFFFFFFFF);
        }

        temperatureContainer = findViewById(R.id.weather_content_layout_temperature_container);
        temperatureContainer.setOnClickListener(new TemperatureClickListener(this));

        currentIconImage = (ImageView) findViewById(R.id.weather_content_layout_weather_current_img);
        forecastList = (ListView) findViewById(R.id.weather_content_layout_weather_forecast);
        todayTempText = (TextView) findViewById(R.id.weather_content_layout_weather_today_temp);
        todayDescriptionText = (TextView) findViewById(R.id.weather_content_layout_weather_today_describtion);
        todayPmText = (TextView) findViewById(R.id.weather_content_layout_weather_today_pm);
        locationLayout = (LinearLayout) findViewById(R.id.location_layout);

        bottomView = findViewById(R.id.weather_content_layout_bottom);
        middleView = findViewById(R.id.weather_content_layout_middle);

        loadingLayout = (FrameLayout) findViewById(R.id.weather_content_layout_loading);

        locationLayout.setOnClickListener(new LocationClickListener(this));

        dragLayout = (ViewGroup) findViewById(R.id.drag_to_refresh);
        updateTimeText = (TextView) dragLayout.findViewById(R.id.drag_text_update_time);
        dragToRefreshText = (TextView) dragLayout.findViewById(R.id.drag_text_to_refresh);
        dragProgress = dragLayout.findViewById(R.id.drag_progress);

        // Starts the first load; the thread only posts message 273, so the views are filled later
        // on the handler's thread.
        getContentData();
    }

    /** 获取view相关的数据*/
    private void getContentData() {
        Thread refreshThread = new RefreshThread(this);
        refreshThread.start();
    }

    @Override
    protected final void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Undoes the registration made on attach and drops the location listener.
        getContext().unregisterReceiver(updateReceiver);
        locationSelectListener = null;
    }

    public final void setOnLocationSelectEntryListener(LocationSelectListener listener)
    {
        locationSelectListener = listener;
    }

    /** 更新天气UI时，显示相应的数据*/
    private final class WeatherUpdateReceiver extends BroadcastReceiver {

        // weather UI update by this reciver
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            // Routes the actions: a successful update reloads the data through message 273, a
            // location change resets the views through message 275, and a failed update only
            // affects a refresh already in progress.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if(action.equals("com.weldator.apps.launcher.widgets.weather.update_weather")){
                handler.obtainMessage(273).sendToTarget();

                // Only a pull-triggered refresh shows the result: the status text replaces the
                // prompt and the progress view, then the overlay fades over two seconds and
                // DragAnimationListener clears refreshing.
                if(refreshing){
                    updateTimeText.setText(R.string.weldator_update_sucsess);
                    ViewHelper.setAlpha(updateTimeText, 1);
                    ViewHelper.setAlpha(dragToRefreshText, 0);
                    ViewHelper.setAlpha(dragProgress, 0);
                    fadeOutDragLayout(2000);
                }
            }
            else if(action.equals("com.weldator.test.LOCATION_CHANGED")){
                handler.obtainMessage(275).sendToTarget();
            }else if(action.equals("com.weldator.apps.launcher.widgets.weather.update_weather_failed")) {
                // Same ending as a success but with the failure text, so refreshing is cleared
                // even when the update fails.
                if (refreshing) {
                    updateTimeText.setText(R.string.weldator_update_fail);
                    ViewHelper.setAlpha(updateTimeText, 1);
                    ViewHelper.setAlpha(dragToRefreshText, 0);
                    ViewHelper.setAlpha(dragProgress, 0);
                    fadeOutDragLayout(2000);
                }
            }
        }
    }

    /**
     * Fades from the overlay's current alpha rather than from 1, so a partly revealed overlay does
     * not jump; the listener then fixes alpha at 0 and clears refreshing.
     */
    private void fadeOutDragLayout(long duration) {
        AlphaAnimation animation = new AlphaAnimation(ViewHelper.getAlpha(dragLayout), 0.f);
        animation.setDuration(duration);
        animation.setAnimationListener(new DragAnimationListener(this));

        dragLayout.startAnimation(animation);
    }

    /** 是否正在下拉或刷新*/
    public final boolean isBusy()
    {
        // True during a pull or a forced refresh; the click listeners and the panel's back-key
        // handling use it to hold off other actions.
        return dragging || refreshing;
    }

    /** 隐藏下拉刷新view*/
    public final void hidePullHint()
    {
        // Has no effect while a pull is active; otherwise fades the overlay, which also clears
        // refreshing when the fade ends.
        if (dragging)
        {
            return;
        }
        fadeOutDragLayout(666);
    }

    /**
     * Receives the gesture after onInterceptTouchEvent has claimed the touch down; returning true
     * keeps the moves coming here while dragging, and false leaves the event unconsumed.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Refreshes the last-update label at each touch down unless a refresh is running,
                // so the text shown during the pull is current.
                if (!refreshing)
                {
                    long updateTime = WeatherManager.getUpdateTime(getContext());
                    long duration = System.currentTimeMillis() - updateTime;
                    String updateTimeStr = "";
                    // Picks the coarsest unit below its next boundary, each floored at 1: 150,000
                    // ms gives 2 minutes, 10,800,000 ms gives 3 hours, and 180,000,000 ms gives 2
                    // days.
                    if (duration < 60 * 60 * 1000)
                    {
                        int min = (int) duration / (60 * 1000);
                        if (min <= 1)
                        {
                            min = 1;
                        }
                        updateTimeStr = getContext().getResources().getQuantityString(R.plurals.weldator_last_update_minute, min, min);
                    }
                    else if (duration < 24 * 60 * 60 * 1000)
                    {
                        int hour = (int) duration / (60 * 60 * 1000);
                        if (hour <= 1)
                        {
                            hour = 1;
                        }
                        updateTimeStr = getContext().getResources().getQuantityString(R.plurals.weldator_last_update_hour, hour, hour);
                    }
                    else
                    {
                        int day = (int) (duration / (24 * 60 * 60 * 1000));
                        if (day <= 1)
                        {
                            day = 1;
                        }
                        updateTimeStr = getContext().getResources().getQuantityString(R.plurals.weldator_last_update_day, day, day);
                    }
                    updateTimeStr = String.format(getContext().getString(R.string.weldator_last_update_at), updateTimeStr);
                    updateTimeText.setText(updateTimeStr);
                }

                if (dragging)
                {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging)
                {
                    if (!refreshing)
                    {
                        // Distance above the start point counts as zero, so pulling upward never
                        // reveals the overlay.
                        float dragDis = event.getY() - touchStartY;
                        if (dragDis < 0)
                        {
                            dragDis = 0;
                        }
                        // Distance is measured in units of a twentieth of the view height,
                        // computed with integer division. With an 800 px view, 40 px reveals the
                        // overlay fully, 40 to 80 px crossfades the update time into the pull
                        // prompt, and 120 px starts a refresh.
                        float alpha = dragDis / (getHeight() / 20);
                        ViewHelper.setAlpha(dragLayout, Math.min(alpha, 1));
                        ViewHelper.setAlpha(updateTimeText, 1);
                        ViewHelper.setAlpha(dragToRefreshText, 0);
                        ViewHelper.setAlpha(dragProgress, 0);
                        if (alpha >= 1)
                        {
                            ViewHelper.setAlpha(dragToRefreshText, Math.min((alpha - 1), 1));
                            ViewHelper.setAlpha(updateTimeText, Math.min(2 - alpha, 1));
                            dragToRefreshText.setText(R.string.weldator_drag_to_refresh);
                        }
                        // Reaching three units sets refreshing before broadcasting the force
                        // action, so later moves skip this block and each pull sends the broadcast
                        // only once.
                        if (alpha >= 3)
                        {
                            refreshing = true;
                            ViewHelper.setAlpha(updateTimeText, 0);
                            ViewHelper.setAlpha(dragToRefreshText, 0);
                            ViewHelper.setAlpha(dragProgress, 1);
                            getContext().sendBroadcast(new Intent("com.weldator.weather.data.force"));
                            return true;
                        }
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release without a refresh fades the overlay and keeps dragging true for two
                // more seconds through ResetPullTask, so isBusy blocks clicks until then. During a
                // refresh, dragging ends at once and refreshing stays set until the result
                // broadcast arrives.
                if (dragging)
                {
                    if (!refreshing)
                    {
                        fadeOutDragLayout(1000);
                        handler.postDelayed(new ResetPullTask(this), 2000);
                    }
                    else
                    {
                        dragging = false;
                    }
                }
                else
                {
                    // Touches that were never claimed as a pull still fade the overlay on release.
                    fadeOutDragLayout(1000);
                }
                break;
        }

        return false;
    }

    /**
     * Claims a touch down for the pull gesture; once this returns true, the rest of the gesture
     * goes to onTouchEvent instead of the children.
     */
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // No pull can start while today's data is still loading or another pull is active.
                if (loading || dragging)
                {
                    return false;
                }

                Rect bottomRect = new Rect();
                bottomView.getHitRect(bottomRect);
                Rect middleRect = new Rect();
                middleView.getHitRect(middleRect);
                // Because of operator precedence, a touch in the bottom area always starts a pull,
                // while a touch in the middle area does so only when details are loaded.
                if (bottomRect.contains((int) ev.getX(), (int) ev.getY()) || (middleRect.contains((int) ev.getX(), (int) ev.getY())) && (weatherDetailsList!=null && weatherDetailsList.size()>0))
                {
                    dragging = true;
                    // Stored as the truncated integer coordinate; later moves subtract it from the
                    // raw float Y.
                    touchStartY = (int) ev.getY();
                    super.onInterceptTouchEvent(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
    /**
     * Lists the days after entry 0 of weatherDetailsList, so position p shows entry p + 1; while
     * loading it shows five placeholder rows without reading the list. A new row view is inflated
     * on every call, and convertView is ignored.
     */
    final class ForecastAdapter extends BaseAdapter
    {
        @Override
        public final int getCount()
        {
            // With 6 loaded entries the count is 5, covering entries 1 through 5.
            return loading ? 5 : weatherDetailsList.size() - 1;
        }

        @Override
        public final Object getItem(int position)
        {
            return loading ? null : weatherDetailsList.get(position + 1);
         }

        @Override
        public final long getItemId(int position)
        {
            // Ids follow the list index when loaded and the row position while loading.
            return loading ? position : position + 1;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            Context context = getContext();
            View view;
            if (loading)
            {
                // Placeholder rows hide the high and low temperature icons and leave the texts as
                // the layout defines them.
                view = LayoutInflater.from(getContext()).inflate(R.layout.weldator_weather_forecast_item_layout, null);
                ImageView highTemperatureIcon = (ImageView) view.findViewById(R.id.max_tem_icon);
                ImageView lowTemperatureIcon = (ImageView) view.findViewById(R.id.min_tem_icon);
                highTemperatureIcon.setVisibility(View.GONE);
                lowTemperatureIcon.setVisibility(View.GONE);
            }
            else
            {
                view = LayoutInflater.from(context).inflate(R.layout.weldator_weather_forecast_item_layout, null);
                TextView dateText = (TextView) view.findViewById(R.id.weather_forecast_item_layout_date);
                ImageView iconImage = (ImageView) view.findViewById(R.id.weather_forecast_item_layout_icon);
                TextView highTempText = (TextView) view.findViewById(R.id.weather_forecast_item_layout_temp_high);
                TextView lowTempText = (TextView) view.findViewById(R.id.weather_forecast_item_layout_temp_low);

                // The date helper receives position + 1, the same index used for the entry shown
                // in this row.
                dateText.setText(WeatherManager.getFormattedDate(context, position + 1));
                iconImage.setImageResource(WeatherManager.getWeatherIconRes(weatherDetailsList.get(position + 1).mWeatherId));
                // Stored temperatures are parsed as floats and converted to the current unit by
                // WeatherManager before the unit suffix is appended.
                highTempText.setText(WeatherManager.convertTemperature(Float.parseFloat(weatherDetailsList.get(position + 1).mcityTemperature1), getContext()) + getResources().getString(R.string.weather_unit));
                lowTempText.setText(WeatherManager.convertTemperature(Float.parseFloat(weatherDetailsList.get(position + 1).mcityTemperature2), getContext()) + getResources().getString(R.string.weather_unit));
            }
            return view;
        }
    }
}
