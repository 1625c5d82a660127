/*
 * Toggles the stored temperature unit when the temperature area is tapped, then redraws the
 * current, today and forecast temperatures in the new unit and schedules a confirmation toast.
 * onClick stops early while the view is busy, when no city is stored, or when the freshly loaded
 * details list is empty; toggleTemp runs only past those checks. The toast is sent as message 276
 * carrying an incremented counter, which WeatherHandler compares with the current value so that
 * rapid taps produce a single toast.
 */
package com.weldator.weatherpackage;

import android.view.View;

final class TemperatureClickListener implements View.OnClickListener {

  final WeatherContentView weatherView;

    TemperatureClickListener(WeatherContentView weatherContentView) {

        weatherView = weatherContentView;
    }

    @Override
    public final void onClick(View v) {
        if (weatherView.isBusy()) {
            return;
        }

        String cn = WeatherManager.getCityName(weatherView.getContext());

        if (cn == null || cn.length() <= 0)
        {
            return;
        }

        if(cn!=null && cn.length() > 0){
            // Reloads from storage so the conversion below uses the latest saved readings rather
            // than whatever the view last held.
            weatherView.weatherDetailsList = WeatherManager.loadWeatherDetails(weatherView.getContext());
        }


        // 根据当前List中的天气数据这些温度单位
        if(weatherView.weatherDetailsList!=null && weatherView.weatherDetailsList.size() > 0){
            toggleTemp();
        }else{
            return;
        }

        // Each tap bumps the counter; after three quick taps only the message carrying 3 still
        // matches refreshCounter when delivered, so one toast appears about a second after the
        // last tap.
        weatherView.refreshCounter++;
        weatherView.handler.sendMessageDelayed(weatherView.handler.obtainMessage(276, weatherView.refreshCounter), 1000L);
    }

    /** 摄氏 *\/ 华氏 温度 单位 显示*/
    private void toggleTemp() {
        WeatherManager.toggleTemperatureUnit(weatherView.getContext());
        // 重新设置天气list的温度单位
        weatherView.currentTempUnitText.setText(WeatherManager.getTemperatureUnitSymbol(weatherView.getContext()));
        weatherView.currentTempText.setText("");

        if(weatherView.weatherDetailsList!=null && weatherView.weatherDetailsList.size()>0){
            weatherView.todayTempText.setText(weatherView.getResources().getString(R.string.weather_today)
                            + WeatherManager.convertTemperature(Float.parseFloat(weatherView.weatherDetailsList.get(0).mcityTemperature1), weatherView.getContext()) + " ~ "
                            + WeatherManager.convertTemperature(Float.parseFloat(weatherView.weatherDetailsList.get(0).mcityTemperature2), weatherView.getContext()) + weatherView.getResources().getString(R.string.weather_unit)
            );

            weatherView.currentTempText.setText(WeatherManager.convertTemperature(Float.parseFloat(weatherView.weatherDetailsList.get(0).mcityTemperature), weatherView.getContext()) + weatherView.getResources().getString(R.string.weather_unit));
            // The unit read here is the one just toggled, so the label colors swap in step with
            // the converted text.
            if (WeatherManager.getTemperatureUnit(weatherView.getContext()) == 0)
            {
                weatherView.celsiusText.setTextColor(0x60FFFFFF);
                weatherView.fahrenheitText.setTextColor(0xFFFFFFFF);
            }
            else
            {
                weatherView.fahrenheitText.setTextColor(0x60FFFFFF);
                weatherView.celsiusText.setTextColor(0xFFFFFFFF);
            }

            weatherView.forecastAdapter.notifyDataSetChanged();
        }else{
            weatherView.todayTempText.setText(null);
            weatherView.currentTempText.setText(null);
        }

    }
}
