package com.weldator.apps.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldator.weatherpackage.R;

/**
 * The fixed list of cities to pick from (array international_city); an item is the city's name.
 */
public class CityListAdapter extends BaseAdapter {
    final Context context;
    private final String[] cities;

    public CityListAdapter(Context context) {
        this.context = context;
        this.cities = context.getResources().getStringArray(R.array.international_city);
    }

    @Override
    public int getCount() {
        return cities.length;
    }

    @Override
    public Object getItem(int position) {
        return cities[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The text a row shows. */
    String getText(int position) {
        return cities[position];
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.weldator_weather_city_item, parent, false);
        ((TextView) view.findViewById(R.id.city_name)).setText(getText(position));
        return view;
    }
}
