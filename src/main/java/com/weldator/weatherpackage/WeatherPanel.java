/*
 * Hosts the weather content view and the city list stacked in one frame, shows one at a time, and
 * slides between them with 400 ms translate animations. The panel listens to both children: a
 * location tap slides the list in, and a finished city selection either slides the weather back
 * or, when no city is stored, asks the owner to dismiss the panel. The animating flag is set when
 * a slide starts and cleared by the hide listeners when it ends, and the back key does nothing in
 * between. dismissNotified limits each dismiss listener to at most one request.
 */
package com.weldator.weatherpackage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

public final class WeatherPanel extends FrameLayout implements CityListView.OnCitySelectedListener, WeatherContentView.LocationSelectListener {

	public interface DismissListener
    {
        void onDismissRequested();
    }

	public WeatherContentView weatherView;
	public CityListView cityView;
	
	boolean animating = false;
    private DismissListener dismissListener;
    private boolean dismissNotified = false;

    public WeatherPanel(Context context)
    {
        super(context);

        weatherView = new WeatherContentView(context);
        cityView = new CityListView(context);

        addView(weatherView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        weatherView.setOnLocationSelectEntryListener(this);

        addView(cityView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        cityView.setOnCitySelectedListener(this);
        // Added after the weather view so it draws on top; it starts hidden and appears only when
        // no city is stored or a location change is requested.
        cityView.setVisibility(GONE);
    }

    public final void setWeatherViewDismissListener(DismissListener listener)
    {
        dismissListener = listener;
        dismissNotified = false;
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // Focus is needed for onKeyDown to receive the back and menu keys.
        setFocusableInTouchMode(true);
        setFocusable(true);

        requestFocus();

        setOnClickListener(new EmptyClickListener(this));

        String cityKey = WeatherManager.getCityName(getContext());
        if (cityKey == null || cityKey.length() == 0)
        {
            cityView.setVisibility(VISIBLE);
            weatherView.setVisibility(GONE);
        }
    }

    private void showWeather()
    {
        // Both views stay visible during the slide; HideCityAnimationListener hides the list and
        // clears animating when its slide ends.
        animating = true;

        weatherView.setVisibility(VISIBLE);

        TranslateAnimation cityViewAnimationOut = new TranslateAnimation(0, getWidth(), 0, 0);
        cityViewAnimationOut.setDuration(400);
        cityViewAnimationOut.setInterpolator(new AccelerateDecelerateInterpolator());
        cityViewAnimationOut.setAnimationListener(new HideCityAnimationListener(this));

        // The weather view enters from the left edge while the list leaves to the right, both
        // across the current panel width.
        TranslateAnimation weatherViewAnimationIn = new TranslateAnimation(-getWidth(), 0, 0, 0);
        weatherViewAnimationIn.setDuration(400);
        weatherViewAnimationIn.setInterpolator(new AccelerateDecelerateInterpolator());

        cityView.startAnimation(cityViewAnimationOut);
        weatherView.startAnimation(weatherViewAnimationIn);
        
    }

    @Override
    public final void onCitySelectionDone()
    {
        String cityKey = WeatherManager.getCityName(getContext());
        // With no city stored the weather view has nothing to show, so the owner is asked once to
        // dismiss instead.
        if (cityKey == null || cityKey.length() == 0)
        {
            if (!dismissNotified && dismissListener != null)
            {
                dismissNotified = true;
                dismissListener.onDismissRequested();
            }
        }
        else
        {
            showWeather();
        }
    }

    @Override
    public final void onLocationSelectRequested()
    {
        animating = true;

        cityView.setVisibility(VISIBLE);

        TranslateAnimation weatherViewAnimationOut = new TranslateAnimation(0, -getWidth(), 0, 0);
        weatherViewAnimationOut.setDuration(400);
        weatherViewAnimationOut.setInterpolator(new AccelerateDecelerateInterpolator());
        weatherViewAnimationOut.setAnimationListener(new HideWeatherAnimationListener(this));

        TranslateAnimation cityViewAnimationIn = new TranslateAnimation(getWidth(), 0, 0, 0);
        cityViewAnimationIn.setDuration(400);
        cityViewAnimationIn.setInterpolator(new AccelerateDecelerateInterpolator());

        weatherView.startAnimation(weatherViewAnimationOut);
        cityView.startAnimation(cityViewAnimationIn);

        // 城市列表定位到可见区域附近
        cityView.cityList.setSelection((int) Math.min(cityView.cityAdapter.getCount() - 1,
                cityView.cityList.getHeight() / cityView.getContext().getResources().getDimension(R.dimen.weather_city_item_height) + 5.0F));
        // The selected index is the visible row count plus five, capped at the last item: a 1000
        // px list with 100 px rows selects index 15. The runnable is posted after 400 ms, the
        // length of the slide.
        cityView.handler.postDelayed(new ScrollToTopRunnable(cityView), 400);
    }

    @Override
    public final void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        dismissListener = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // The menu key is always consumed without effect.
            case KeyEvent.KEYCODE_MENU:
            	return true;
            // Back is always consumed. When no slide is running, it first cancels locating, then
            // leaves the city list, then hides a pull hint, and only then requests dismissal, once
            // per listener.
            case KeyEvent.KEYCODE_BACK:
                if (!animating)
                {
                    if (cityView.getVisibility() == VISIBLE)
                    {
                        if (cityView.locating)
                        {
                            cityView.cancelLocating();
                            return true;
                        }
                        showWeather();

    					return true;
                        
                    }

                    if (weatherView.isBusy())
                    {
                        weatherView.hidePullHint();
                        return true;
                    }

                    if (!dismissNotified && dismissListener != null)
                    {
                        dismissNotified = true;
                        dismissListener.onDismissRequested();

                    }
                }
                return true;

            default:
                return false;
        }
    }
}
