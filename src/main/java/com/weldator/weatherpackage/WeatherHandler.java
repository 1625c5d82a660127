/*
 * Runs the content view's UI updates on the handler's thread, dispatching on three message codes.
 * 273 reloads the stored details, finds the entry dated today and fills the current, today and
 * forecast views from it. 275 puts the view back into a loading state after a location change. 276
 * shows a unit-change toast, but only for the latest request. The handler shares the view's
 * loading flag, details list and adapter with WeatherContentView and TemperatureClickListener.
 */
package com.weldator.weatherpackage;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.weldator.apps.weather.WeatherDetails;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

final class WeatherHandler extends Handler {
	 final WeatherContentView weatherView;

    WeatherHandler(WeatherContentView weatherContentView) {
        weatherView = weatherContentView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 273:

                Context context = weatherView.getContext();

                WeatherDetails daily = null;
                // Enters the loading state first and leaves it only if an entry for today is found
                // below; without one the overlay stays up and the adapter shows placeholders.
                if (!weatherView.loading)
                {
                    weatherView.loading = true;
                    weatherView.loadingLayout.setVisibility(View.VISIBLE);
                }

                String cityName = WeatherManager.getCityName(context);
                // With no stored city the previous list is kept, so the lookup below may still run
                // against older data.
                if(cityName!=null && cityName.length() > 0){
                    weatherView.weatherDetailsList = WeatherManager.loadWeatherDetails(context);
                }

                Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
                Date date = mCalendar.getTime();
                date.setDate(date.getDate());

                if(weatherView.weatherDetailsList != null && weatherView.weatherDetailsList.size() > 0){
                    // Dates must match the yyyy-MM-dd text exactly; the first matching entry is
                    // used and ends the loading state.
                    String currData = DateFormat.format("yyyy-MM-dd",date).toString();
                    for(int i=0;i<weatherView.weatherDetailsList.size();i++){

                        if(currData.equals(weatherView.weatherDetailsList.get(i).mcityDate)) {
                            daily = weatherView.weatherDetailsList.get(i);
                            weatherView.loading = false;
                            weatherView.loadingLayout.setVisibility(View.GONE);
                            break;
                        }
                    }
                }

                if (daily != null) {
                    String weatherId = daily.mWeatherId;

                    int resId = WeatherManager.getWeatherIconRes(weatherId);
                    // An id with no icon yields -1, in which case the previous icon stays.
                    if (resId != -1) {
                        // 天气图标
                        weatherView.currentIconImage.setImageDrawable(weatherView.getResources().getDrawable(resId));
                    }


                    String weatherDescription = WeatherManager.getWeatherDescription(context, weatherId);

                    // The font is created from the assets on every load. The current temperature
                    // below is taken from list entry 0, while the today range uses the matched
                    // entry.
                    Typeface tfont = Typeface.createFromAsset(weatherView.getContext().getAssets(), "fonts/Roboto-Light.ttf");
                    // 显示华氏模式、摄氏模式
                    weatherView.currentTempText.setText(WeatherManager.convertTemperature(Float.parseFloat(weatherView.weatherDetailsList.get(0).mcityTemperature), weatherView.getContext())
                            + weatherView.getResources().getString(R.string.weather_unit));
                    weatherView.currentTempText.setTypeface(tfont);

                    weatherView.locationText.setText(WeatherManager.getCityName(weatherView.getContext()));
                    weatherView.todayTempText.setText(weatherView.getResources().getString(R.string.weather_today)
                                + WeatherManager.convertTemperature(Float.parseFloat(daily.mcityTemperature1), weatherView.getContext()) + " ~ "
                                + WeatherManager.convertTemperature(Float.parseFloat(daily.mcityTemperature2), weatherView.getContext()) + weatherView.getResources().getString(R.string.weather_unit)
                    );




                    // 天气描述
                    weatherView.todayDescriptionText.setText(weatherDescription);
                    // A new adapter is built and attached on every successful load, so the list
                    // reads the updated details.
                    weatherView.forecastAdapter = weatherView.new ForecastAdapter();

                    weatherView.forecastList.setAdapter(weatherView.forecastAdapter);
                }

                break;
            case 275:
                // Forces the loading state, so the adapter switches to five placeholder rows and
                // the current-day fields stay blank until a later 273 load finds today's entry.
                weatherView.loading = true;
                // Skips everything if a message arrives before onAttachedToWindow has looked up
                // the views.
                if (weatherView.locationText != null) {

                    weatherView.locationText.setText(WeatherManager.getCityName(weatherView.getContext()));
                    weatherView.loadingLayout.setVisibility(View.VISIBLE);
                    weatherView.stopText.setVisibility(View.GONE);
                    // Reuses an existing adapter by notifying it; otherwise creates one so the
                    // placeholders still appear.
                    if (weatherView.forecastAdapter != null) {
                        weatherView.forecastAdapter.notifyDataSetChanged();
                    } else {
                        weatherView.forecastAdapter = weatherView.new ForecastAdapter();
                        weatherView.forecastList.setAdapter(weatherView.forecastAdapter);
                    }
                    weatherView.currentIconImage.setImageResource(-1);
                    weatherView.currentTempText.setText(null);
                    weatherView.todayTempText.setText(null);
                    weatherView.todayDescriptionText.setText(null);
                    weatherView.todayPmText.setText(null);
                }
                break;

            case 276:

                // The object is the boxed long counter sent by TemperatureClickListener; a
                // mismatch means a newer toggle is pending, so this toast is skipped.
                long counter = (Long) msg.obj;
                if (counter == weatherView.refreshCounter)
                {
                    // Unit 0 selects weldator_unit_f; any other unit selects weldator_unit_c.
                    int resId = WeatherManager.getTemperatureUnit(weatherView.getContext()) == 0 ? R.string.weldator_unit_f : R.string.weldator_unit_c;
                    Toast.makeText(
                            weatherView.getContext(),
                            String.format(weatherView.getContext().getResources().getString(R.string.weldator_unit_changed), weatherView.getContext().getResources()
                                    .getString(resId)), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
