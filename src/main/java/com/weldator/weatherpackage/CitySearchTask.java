package com.weldator.weatherpackage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldator.apps.weather.CityInfo;

import java.util.Vector;

/**
 * Finds the cities of the bundled city database whose name, English or Taiwanese name starts with
 * the typed text, and hands them to the query's handler. No match gives an empty list.
 */
final class CitySearchTask implements Runnable {
    final CityQuery query;
    final String text;

    CitySearchTask(CityQuery query, String text) {
        this.query = query;
        this.text = text;
    }

    @Override
    public final void run() {
        Vector<CityInfo> found = new Vector<CityInfo>();
        SQLiteDatabase db = WeatherManager.openCityDatabase(query.context);
        if (db != null) {
            String prefix = text.trim() + "%";
            Cursor cursor = db.query("cities", null, "city_name like ? or city_name_en like ? or city_name_tw like ?",
                    new String[]{prefix, prefix, prefix}, null, null, "city_name_en");
            while (cursor.moveToNext()) {
                found.add(new CityInfo(cursor.getString(cursor.getColumnIndex("city_name")),
                        cursor.getString(cursor.getColumnIndex("province_name_en")),
                        cursor.getString(cursor.getColumnIndex("city_name_tw")),
                        cursor.getString(cursor.getColumnIndex("city_name_en")), cursor.getString(0),
                        cursor.getString(cursor.getColumnIndex("province_name_en"))));
            }
            cursor.close();
            db.close();
        }
        query.results = found;
        query.handler.sendEmptyMessage(0);
    }
}
