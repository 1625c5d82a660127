package com.weldator.apps.weather;

import android.content.Context;

import java.util.Vector;

/**
 * The cities a search found, shown as "name, province"; an item is the CityInfo.
 */
public final class SearchResultAdapter extends CityListAdapter {
    private Vector<CityInfo> results = new Vector<CityInfo>();

    public SearchResultAdapter(Context context) {
        super(context);
    }

    /** Null clears the list. */
    public void setResults(Vector<CityInfo> results) {
        this.results = results != null ? results : new Vector<CityInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    String getText(int position) {
        CityInfo city = results.get(position);
        return city.name + ", " + city.province;
    }
}
