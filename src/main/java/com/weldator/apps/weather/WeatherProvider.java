package com.weldator.apps.weather;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the WeatherDetails rows behind WeatherDetails.Provider.CONTENT_URI in the table "weather"
 * of weather.db, one text column a field, rows in the order they were inserted.
 */
public final class WeatherProvider extends ContentProvider {
    private static final String TABLE = "weather";
    private static final String[] COLUMNS = {"cityid", "cityname", "weatherid", "citystatus", "citystatus1",
            "citystatus2", "citydirection", "citydirection1", "citydirection2", "citypower", "citytemperature",
            "citytemperature1", "citytemperature2", "cityzwx", "cityzwxl", "cityzwxs", "cityktk", "cityktkl",
            "cityktks", "citypollution", "citypollutionl", "citypollutions", "cityxcz", "cityxczl", "cityxczs",
            "citychy", "citychyl", "citylastupdate", "citydate"};

    private SQLiteOpenHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "weather.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (String column : COLUMNS) {
                sql.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public boolean onCreate() {
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null,
                sortOrder == null ? "_id" : sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
