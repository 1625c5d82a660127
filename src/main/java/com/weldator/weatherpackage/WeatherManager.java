/*
 * Keeps the weather widget's data in four places: the chosen city, temperature unit and last
 * update time in the "weather_widget" shared preferences; forecast rows in a content provider,
 * mirrored by the static cachedWeather list; and a bundled cities.db database copied from assets
 * into app storage. fetchWeatherByCity resolves the city through that database and hands the query
 * to the shared YahooWeather singleton, which reports back asynchronously. addForecastDetails
 * turns a query result into rows, and saveWeatherDetails replaces the stored set with them.
 * loadWeatherDetails fills the cache from the provider on first use, and getTodayWeather picks
 * today's row from it. The static maps turn the string condition codes 0 to 47 into text and icon
 * resources.
 */
package com.weldator.weatherpackage;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.android.rory.api.weather.CityCodeStore;
import com.android.rory.api.weather.NetworkUtils;
import com.android.rory.api.weather.PlaceQueryBuilder;
import com.android.rory.api.weather.WeatherResult;
import com.android.rory.api.weather.YahooWeather;
import com.weldator.apps.weather.CityInfo;
import com.weldator.apps.weather.WeatherDetails;
import com.weldator.common.util.StringUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Every member is static and the class has no instance state, so the cache and the YahooWeather
 * client are shared across the whole process.
 */
public final class WeatherManager {
	
	/**
	 * Single shared client: each call to fetchWeatherByCity overwrites its context, searchMode and
	 * infoListener, so a newer call replaces the infoListener that an earlier call set.
	 */
	private static YahooWeather yahooWeather = YahooWeather.getInstance();
	/**
	 * The same name serves both for the bundled asset and for the private copy reached through
	 * getFileStreamPath.
	 */
	private static String cityDbName = "cities.db";
	
	/**
	 * Rows for the saved city. loadWeatherDetails returns this very list, so callers share it, and
	 * clearWeatherDetails empties it in place. An empty list means not loaded, so the next load
	 * queries the provider again.
	 */
	public static List<WeatherDetails> cachedWeather = new ArrayList<WeatherDetails>();
	
	/**
	 * Maps a condition code given as a decimal string, "0" to "47", to its text resource. A code
	 * outside that range has no entry.
	 */
	public static final HashMap<String, Integer> weatherTextIds = new HashMap<String, Integer>();
	static {
		weatherTextIds.put("0",R.string.weather_0);
		weatherTextIds.put("1",R.string.weather_1);
		weatherTextIds.put("2",R.string.weather_2);
		weatherTextIds.put("3",R.string.weather_3);
		weatherTextIds.put("4",R.string.weather_4);
		weatherTextIds.put("5",R.string.weather_5);
		weatherTextIds.put("6",R.string.weather_6);
		weatherTextIds.put("7",R.string.weather_7);
		weatherTextIds.put("8",R.string.weather_8);
		weatherTextIds.put("9",R.string.weather_9);
		
		weatherTextIds.put("10",R.string.weather_10);
		weatherTextIds.put("11",R.string.weather_11);
		weatherTextIds.put("12",R.string.weather_12);
		weatherTextIds.put("13",R.string.weather_13);
		weatherTextIds.put("14",R.string.weather_14);
		weatherTextIds.put("15",R.string.weather_15);
		weatherTextIds.put("16",R.string.weather_16);
		weatherTextIds.put("17",R.string.weather_17);
		weatherTextIds.put("18",R.string.weather_18);
		weatherTextIds.put("19",R.string.weather_19);
		
		weatherTextIds.put("20",R.string.weather_20);
		weatherTextIds.put("21",R.string.weather_21);
		weatherTextIds.put("22",R.string.weather_22);
		weatherTextIds.put("23",R.string.weather_23);
		weatherTextIds.put("24",R.string.weather_24);
		weatherTextIds.put("25",R.string.weather_25);
		weatherTextIds.put("26",R.string.weather_26);
		weatherTextIds.put("27",R.string.weather_27);
		weatherTextIds.put("28",R.string.weather_28);
		weatherTextIds.put("29",R.string.weather_29);
		
		weatherTextIds.put("30",R.string.weather_30);
		weatherTextIds.put("31",R.string.weather_31);
		weatherTextIds.put("32",R.string.weather_32);
		weatherTextIds.put("33",R.string.weather_33);
		weatherTextIds.put("34",R.string.weather_34);
		weatherTextIds.put("35",R.string.weather_35);
		weatherTextIds.put("36",R.string.weather_36);
		weatherTextIds.put("37",R.string.weather_37);
		weatherTextIds.put("38",R.string.weather_38);
		weatherTextIds.put("39",R.string.weather_39);
		
		weatherTextIds.put("40",R.string.weather_40);
		weatherTextIds.put("41",R.string.weather_41);
		weatherTextIds.put("42",R.string.weather_42);
		weatherTextIds.put("43",R.string.weather_43);
		weatherTextIds.put("44",R.string.weather_44);
		weatherTextIds.put("45",R.string.weather_45);
		weatherTextIds.put("46",R.string.weather_46);
		weatherTextIds.put("47",R.string.weather_47);
	}
	
	/**
	 * Uses the same keys as weatherTextIds, but many codes share one drawable; for example, "5"
	 * through "10" all map to weather_5. getWeatherIconRes turns a missing key into -1.
	 */
	public static final HashMap<String, Integer> weatherIconIds = new HashMap<String, Integer>();
	static {
		weatherIconIds.put("0",R.drawable.weather_0);
		weatherIconIds.put("1",R.drawable.weather_0);
		weatherIconIds.put("2",R.drawable.weather_0);
		weatherIconIds.put("3",R.drawable.weather_3);
		weatherIconIds.put("4",R.drawable.weather_3);
		weatherIconIds.put("5",R.drawable.weather_5);
		weatherIconIds.put("6",R.drawable.weather_5);
		weatherIconIds.put("7",R.drawable.weather_5);
		weatherIconIds.put("8",R.drawable.weather_5);
		weatherIconIds.put("9",R.drawable.weather_5);
		
		weatherIconIds.put("10",R.drawable.weather_5);
		weatherIconIds.put("11",R.drawable.weather_11);
		weatherIconIds.put("12",R.drawable.weather_11);
		weatherIconIds.put("13",R.drawable.weather_13);
		weatherIconIds.put("14",R.drawable.weather_13);
		weatherIconIds.put("15",R.drawable.weather_13);
		weatherIconIds.put("16",R.drawable.weather_13);
		weatherIconIds.put("17",R.drawable.weather_17);
		weatherIconIds.put("18",R.drawable.weather_17);
		weatherIconIds.put("19",R.drawable.weather_19);
		
		weatherIconIds.put("20",R.drawable.weather_19);
		weatherIconIds.put("21",R.drawable.weather_19);
		weatherIconIds.put("22",R.drawable.weather_19);
		weatherIconIds.put("23",R.drawable.weather_23);
		weatherIconIds.put("24",R.drawable.weather_23);
		weatherIconIds.put("25",R.drawable.weather_25);
		weatherIconIds.put("26",R.drawable.weather_26);
		weatherIconIds.put("27",R.drawable.weather_27);
		weatherIconIds.put("28",R.drawable.weather_27);
		weatherIconIds.put("29",R.drawable.weather_27);
		
		weatherIconIds.put("30",R.drawable.weather_27);
		weatherIconIds.put("31",R.drawable.weather_31);
		weatherIconIds.put("32",R.drawable.weather_31);
		weatherIconIds.put("33",R.drawable.weather_31);
		weatherIconIds.put("34",R.drawable.weather_31);
		weatherIconIds.put("35",R.drawable.weather_17);
		weatherIconIds.put("36",R.drawable.weather_36);
		weatherIconIds.put("37",R.drawable.weather_8);
		weatherIconIds.put("38",R.drawable.weather_3);
		weatherIconIds.put("39",R.drawable.weather_3);
		
		weatherIconIds.put("40",R.drawable.weather_11);
		weatherIconIds.put("41",R.drawable.weather_41);
		weatherIconIds.put("42",R.drawable.weather_13);
		weatherIconIds.put("43",R.drawable.weather_41);
		weatherIconIds.put("44",R.drawable.weather_27);
		weatherIconIds.put("45",R.drawable.weather_3);
		weatherIconIds.put("46",R.drawable.weather_13);
		weatherIconIds.put("47",R.drawable.weather_3);
	}
	
	/**
	 * Keys are month numbers 1 to 12, not the 0-based Calendar month constants.
	 */
	public static final HashMap<Integer, String> monthNames = new HashMap<Integer, String>();
	static {
		monthNames.put(1, "Jan");
		monthNames.put(2, "Feb");
		monthNames.put(3, "Mar");
		monthNames.put(4, "Apr");
		monthNames.put(5, "May");
		monthNames.put(6, "Jun");
		monthNames.put(7, "Jul");
		monthNames.put(8, "Aug");
		monthNames.put(9, "Sep");
		monthNames.put(10, "Oct");
		monthNames.put(11, "Nov");
		monthNames.put(12, "Dec");
	}
	
	/**
	 * Immutable pair returned by getTodayWeather. temperature is the stored text as is, not passed
	 * through convertTemperature, and icon is null when the code had no drawable.
	 */
	public static final class WeatherInfo {
		public final String temperature;
		public final Bitmap icon;
		
		WeatherInfo(final String temp, final Bitmap icon) {
			this.temperature = temp;
			this.icon = icon;
		}
	}
	
	/**
	 * Callback passed to fetchWeatherByCity, which hands it into the receiver it creates for the
	 * query.
	 */
	public interface WeatherListener {
		public void onWeatherLoaded(List<WeatherDetails> weatherDetailses);
	}
	
	// Converts the first five forecast days of a query result into WeatherDetails rows.
	static void addForecastDetails(WeatherResult result, List list) {
		// Reads indices 0 to 4 unconditionally, so the result must carry at least five forecasts
		// or get throws IndexOutOfBoundsException. Every row gets the result's current
		// temperature, wind directions, chyL and lastUpdate. Only the code, text and two forecast
		// temperatures vary per day, and the empty strings fill fields this source has no value
		// for.
		for (int i = 0; i < 5; i++) {
			WeatherResult.Forecast forecast = result.forecasts.get(i);
			// Rewrites the feed's date as yyyy-MM-dd, the same form getTodayWeather builds, so
			// today's row can be found by plain string equality.
			String date = formatDate(forecast.date);
			String code = String.valueOf(forecast.code);
			list.add(new WeatherDetails("", result.cityName, code, forecast.text, forecast.text, forecast.text,
					result.direction, result.direction1, result.direction2, "", String.valueOf(result.currentTemperature),
					String.valueOf(forecast.temperature1), String.valueOf(forecast.temperature2),
					"", "", "", "", "", "", "", "", "", "", "", "", "",
					result.chyL, result.lastUpdate, date));
		}
	}
	
	/**
	 * Returns null when there are no rows or when no row is dated today.
	 */
	public static WeatherInfo getTodayWeather(Context context) {
		List<WeatherDetails> wds = loadWeatherDetails(context);
		if(wds != null && wds.size() > 0) {

			// Builds today's date in the default time zone, formatted like the stored citydate
			// values. The setDate call sets the day to itself and leaves the date unchanged.
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			Date date = calendar.getTime();
			date.setDate(date.getDate());
			String day = DateFormat.format("yyyy-MM-dd", date).toString();
			
			WeatherDetails cwd = null;
			// Takes the first row dated today and ignores any later duplicates.
			for(int i = 0; i <= wds.size()-1; i++){
				if(day.equals(wds.get(i).mcityDate)){
					cwd = wds.get(i);
					break;
				}
				
			}
			if( cwd !=null ){
				String sId = cwd.mWeatherId;
				int resId = getWeatherIconRes(sId);
				Bitmap icon = null;
				// getWeatherIconRes gives -1 for an unknown code; in that case icon stays null and
				// only the temperature is meaningful.
				if (resId != -1) {
					icon = BitmapFactory.decodeResource(context.getResources(), resId);
				}
				String temp = cwd.mcityTemperature;
				return new WeatherInfo(temp, icon);
				
			}
			
		}
		return null;
	}
	
	/**
	 * Flips the stored unit: 0 becomes 1, and 1 or any other value becomes 0. An unset unit reads
	 * as 0, so the first toggle stores 1.
	 */
	public static void toggleTemperatureUnit(Context context) {
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget",Context.MODE_APPEND);
		if(localUserInfos != null) {
			int unit = localUserInfos.getInt("WEATHER_TEMPERATURE_UNIT", 0);
			SharedPreferences.Editor spe = localUserInfos.edit();
			if(unit == 0) {
				spe.putInt("WEATHER_TEMPERATURE_UNIT", 1);
			} else {
				spe.putInt("WEATHER_TEMPERATURE_UNIT", 0);
			}
			spe.commit();
		}
	}
	
	/**
	 * Unit 1 means Celsius and any other value means Fahrenheit, as getTemperatureUnitSymbol and
	 * convertTemperature read it. An unset unit defaults to 0.
	 */
	public static int getTemperatureUnit(Context context) {
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget",Context.MODE_APPEND);
		if(localUserInfos != null) {
			return localUserInfos.getInt("WEATHER_TEMPERATURE_UNIT", 0);
		}
		return 0;
	}
	
	public static String getTemperatureUnitSymbol(Context context) {
		if( getTemperatureUnit(context) == 1 ) {
			return "C";
		} else {
			return "F";
		}
	}
	
	/**
	 * Takes the input as Celsius. In Fahrenheit mode, 20 gives 20*1.8+32 = 68, and -1.5 gives
	 * 29.3, truncated to 29. The int cast drops the fraction toward zero in both modes.
	 */
	public static int convertTemperature(float temp, Context context) {
		if( getTemperatureUnit(context) == 1 ) {
			return (int)temp;
		} else {
			return (int)((temp*1.8)+32.0);
		}
	}
	
	/**
	 * Stores the name and province that fetchWeatherByCity joins into its city-code key;
	 * loadWeatherDetails filters rows by the stored name.
	 */
	public static void saveCity(Context context, String cityname, String province) {

		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);
		SharedPreferences.Editor spe = localUserInfos.edit();
		spe.putString("weather_widget_cityname", cityname);
		spe.putString("weather_widget_province", province);
		spe.commit();
	}
	
	/**
	 * kind 0 returns the city name, 1 the province, and any other value null. An unset key gives
	 * the empty string.
	 */
	public static String getCityInfo(Context context, int kind) {
		String __return = null;
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);
		if (localUserInfos != null) {
			switch (kind)
			{
				case 0:
					__return = localUserInfos.getString("weather_widget_cityname", "");
					break;
				case 1:
					__return = localUserInfos.getString("weather_widget_province", "");
					break;
			}
		}
		return __return;
	}
	
	public static String getCityName(Context context) {
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);
		return localUserInfos.getString("weather_widget_cityname", "");	
	}
	
	/**
	 * Holds milliseconds since the epoch. saveWeatherDetails writes it before it replaces the
	 * rows.
	 */
	public static void saveUpdateTime(Context context, long time) {
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);
		SharedPreferences.Editor spe = localUserInfos.edit();
		spe.putLong("weather_updatetime",time);
		spe.commit();
	}
	
	/**
	 * Returns 0 when no update time has ever been saved.
	 */
	public static long getUpdateTime(Context context) {
		
		SharedPreferences localUserInfos = context.getSharedPreferences("weather_widget", Context.MODE_APPEND);		
		if (localUserInfos != null) {
			long time = localUserInfos.getLong("weather_updatetime", 0);
			return time;
		}
		return 0;
	}
	
	/**
	 * Compares only the country of the default locale: 1 for CN, 2 for TW, 0 for any other.
	 */
	public static int getRegionCode() {
	    if (Locale.getDefault().getCountry().
	    		equals(Locale.CHINA.getCountry())) {
	        return 1;
	    } else if (Locale.getDefault().getCountry().
	    		equals(Locale.TAIWAN.getCountry())) {
	        return 2;
	    }
	    return 0;
	}
	
	/**
	 * Works asynchronously: results reach the listener through the receivers, after this method
	 * returns. If no code is cached for the city key, a place query runs first. Otherwise the
	 * weather query runs straight away with the code. With no network, no task is started and the
	 * error listener gets a network error. Exceptions are printed, not rethrown. A given name is
	 * looked up in the city list for its English name; an empty one fetches nothing.
	 */
	public static void fetchWeatherByCity(final Context context,
			final String city_en, final WeatherListener listener) {
		try {
			String cityEn = city_en;
			if (StringUtils.isEmpty(cityEn)) {
				// No city is chosen yet, so there is nothing to fetch.
				return;
			}
			CityInfo cityInfo = findCity(context, cityEn);
			if (cityInfo != null) {
				cityEn = cityInfo.en;
			}
			// The code-store key comes from the saved city and province, not from city_en. For
			// example, city "New York" and province "NY" give "New York%2ANY", which the next line
			// turns into "New%20York%2ANY".
			String province = getCityInfo(context, 1);
			String city = getCityInfo(context, 0) + "%2A" + province;
			// The character class matches '(', ' ' and ')' one at a time, so each of them,
			// brackets included, becomes %20.
			city = city.replaceAll("[( )]", "%20");
			String code = CityCodeStore.getInstance().getCode(city);
			// An empty code counts as missing and sends the request down the place-query path.
			if (code == null || code.equals("")) {
				// searchMode and context are set before the network check, so they change even
				// when no task starts.
				yahooWeather
						.searchMode = YahooWeather.SEARCH_MODE.PLACE_NAME;
				CityWeatherReceiver receiver = new CityWeatherReceiver(context, listener);
				yahooWeather.context = context;
				// Without a network only the exception listener is told. When none is set, the
				// call ends silently and the WeatherListener hears nothing.
				if (!NetworkUtils.isNetworkAvailable(context)) {
					if (yahooWeather.exceptionListener != null) {
						yahooWeather.exceptionListener.onWeatherError(new Exception("Network is not avaiable"));
					}
				} else {
					// The place query is built from the resolved English name, while the code
					// lookup above used the saved preferences.
					String query = PlaceQueryBuilder.build(cityEn);
					yahooWeather.infoListener = receiver;
					yahooWeather.new PlaceQueryTask().execute(new String[]{query});
				}
			} else {
				yahooWeather
						.searchMode = YahooWeather.SEARCH_MODE.PLACE_NAME;
				// With a cached code the place step is skipped, and the code goes straight to the
				// weather query.
				WeatherDataReceiver receiver = new WeatherDataReceiver(context, listener);
				yahooWeather.context = context;
				if (!NetworkUtils.isNetworkAvailable(context)) {
					if (yahooWeather.exceptionListener != null) {
						yahooWeather.exceptionListener.onWeatherError(new Exception("Network is not avaiable"));
					}
				} else {
					yahooWeather.infoListener = receiver;
					yahooWeather.new WeatherQueryTask().execute(new String[]{code});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses dd MMM yyyy with US month abbreviations and rewrites the date as yyyy-MM-dd. When
	 * parsing fails, convertedDate keeps its initial value, so the current date is formatted
	 * instead.
	 */
	private static String formatDate(final String str) {
        Date convertedDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        try {
            convertedDate = dateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(convertedDate);
	}
	
	/**
	 * Returns 0 with no connection, 1 when the TYPE_WIFI network is connected and 2 when the
	 * TYPE_MOBILE network is. The mobile check runs second, so it wins when both are up.
	 */
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (gprs != null && gprs.isConnected()) {
			netType = 1;
		}
		if ((wifi != null) && wifi.isConnected()) {
			netType = 2;
		}
		return netType;
	}
	
	/**
	 * Replaces every stored row, for all cities, with the given list. The update time is saved
	 * first, so it advances even if a later step fails.
	 */
	public static void saveWeatherDetails(Context context,List<WeatherDetails> listWeatherDetails) {		
		try{
			// One ContentValues object is reused for all rows. This works because every row puts
			// the same 29 keys, overwriting the previous row's values.
			ContentValues values = new ContentValues();
			saveUpdateTime(context,GregorianCalendar.getInstance().getTimeInMillis());
			// Deleting also empties cachedWeather, so the next loadWeatherDetails rereads the
			// provider and sees the new rows.
			clearWeatherDetails(context);
			Iterator<WeatherDetails> iterator = listWeatherDetails.iterator();
			
			while (iterator.hasNext()) {
				WeatherDetails wd = iterator.next();
				
				values.put("citychy", wd.mcityChy);
				values.put("citychyl", wd.mcityChyL);
				values.put("weatherid", wd.mWeatherId);
				values.put("citydate",wd.mcityDate);				
				values.put("citydirection", wd.mcityDirection);
				values.put("citydirection1", wd.mcityDirection1);
				values.put("citydirection2", wd.mcityDirection2);				
				values.put("cityid", wd.mcityId);				
				values.put("cityktk", wd.mcityKtk);
				values.put("cityktkl", wd.mcityKtkL);
				values.put("cityktks", wd.mcityKtkS);
				values.put("citylastupdate", wd.mcityLastupdate);				
				values.put("cityname", wd.mcityName);
				values.put("citypollution", wd.mcityPollution);
				values.put("citypollutionl", wd.mcityPollutionL);
				values.put("citypollutions", wd.mcityPollutionS);
				values.put("citypower", wd.mcityPower);
				values.put("citystatus", wd.mcityStatus);
				values.put("citystatus1", wd.mcityStatus1);
				values.put("citystatus2", wd.mcityStatus2);
				values.put("citytemperature", wd.mcityTemperature);
				values.put("citytemperature1", wd.mcityTemperature1);
				values.put("citytemperature2", wd.mcityTemperature2);
				values.put("cityxcz", wd.mcityXcz);
				values.put("cityxczl", wd.mcityXczL);
				values.put("cityxczs", wd.mcityXczS);
				values.put("cityzwx", wd.mcityZwx);
				values.put("cityzwxl", wd.mcityZwxL);
				values.put("cityzwxs", wd.mcityZwxS);
				context.getContentResolver().insert(WeatherDetails.Provider.CONTENT_URI, values);				
			}
			// The broadcast is sent only after all inserts succeed. An exception skips it and
			// leaves whatever rows were inserted so far.
			context.sendBroadcast(new Intent("com.weldator.apps.launcher.save_db_finish"));
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Synchronized on the class, so two callers can't rebuild the cache at once. A non-empty cache
	 * is returned as is, even if the saved city has changed since. Otherwise only rows whose
	 * cityname equals the saved city name are read.
	 */
	public synchronized static List<WeatherDetails> loadWeatherDetails(Context context) {
		if(cachedWeather!=null && cachedWeather.size() > 0){
			return cachedWeather;
		}
		String cituname = getCityName(context);
		// The fresh list is assigned before the query, so on an exception the caller gets whatever
		// rows were read so far, possibly none.
		cachedWeather = new ArrayList<WeatherDetails>();
		try {
			
			Cursor c = context.getContentResolver().query(
					WeatherDetails.Provider.CONTENT_URI,
					null, 
					"cityname = ?",
					new String[] { cituname },null);
			
			// With no cursor or no rows the empty list is returned, and the next call queries
			// again.
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					String cityDate = c.getString(c.getColumnIndex("citydate"));
					String cityId = c.getString(c.getColumnIndex("cityid"));
					String cityName = c.getString(c.getColumnIndex("cityname"));
					String weatherId = c.getString(c.getColumnIndex("weatherid"));
					String status = c.getString(c.getColumnIndex("citystatus"));
					String status1 = c.getString(c.getColumnIndex("citystatus1"));
					String status2 = c.getString(c.getColumnIndex("citystatus2"));
					String direction = c.getString(c.getColumnIndex("citydirection"));
					String direction1 = c.getString(c.getColumnIndex("citydirection1"));
					String direction2 = c.getString(c.getColumnIndex("citydirection2"));
					String power = c.getString(c.getColumnIndex("citypower"));
					String temperature = c.getString(c.getColumnIndex("citytemperature"));
					String temperature1 = c.getString(c.getColumnIndex("citytemperature1"));
					String temperature2 = c.getString(c.getColumnIndex("citytemperature2"));
					String zwx = c.getString(c.getColumnIndex("cityzwx"));
					String zwxL = c.getString(c.getColumnIndex("cityzwxl"));
					String zwxS = c.getString(c.getColumnIndex("cityzwxs"));
					String ktk = c.getString(c.getColumnIndex("cityktk"));
					String ktkL = c.getString(c.getColumnIndex("cityktkl"));
					String ktkS = c.getString(c.getColumnIndex("cityktks"));
					String pollution = c.getString(c.getColumnIndex("citypollution"));
					String pollutionL = c.getString(c.getColumnIndex("citypollutionl"));
					String pollutionS = c.getString(c.getColumnIndex("citypollutions"));
					String xcz = c.getString(c.getColumnIndex("cityxcz"));
					String xczL = c.getString(c.getColumnIndex("cityxczl"));
					String xczS = c.getString(c.getColumnIndex("cityxczs"));
					String chy = c.getString(c.getColumnIndex("citychy"));
					String chyL = c.getString(c.getColumnIndex("citychyl"));
					String lastupdate = c.getString(c.getColumnIndex("citylastupdate"));
					
					// Argument order must match the WeatherDetails constructor, where cityDate
					// comes last, after lastupdate.
					WeatherDetails wd = new WeatherDetails(cityId, cityName,  weatherId,  status,  status1, status2,  direction,  direction1,direction2,
							power,temperature, temperature1, temperature2,zwx, zwxL, zwxS,ktk, ktkL, ktkS,pollution,pollutionL, pollutionS,xcz, xczL, xczS,chy, chyL, lastupdate,cityDate);
					cachedWeather.add(wd);
					c.moveToNext();
				}
				
			} 
			if(c != null){
				c.close();
				c = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return cachedWeather;
	}
	
	/**
	 * The null selection deletes all rows in the provider, not only the current city's. The cache
	 * is cleared in place, so lists returned earlier by loadWeatherDetails go empty too.
	 */
	public static void clearWeatherDetails(Context context) {
		try {
			context.getContentResolver().delete(
					WeatherDetails.Provider.CONTENT_URI, null, null);
			if(cachedWeather!=null && cachedWeather.size() > 0){
				cachedWeather.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the database can't be opened or no row matches; otherwise returns the
	 * first matching row.
	 */
	public static CityInfo findCity(Context context, String city_name) {
		CityInfo cityinfo = null;
		SQLiteDatabase db = null;
		try {
			db = openCityDatabase(context);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (db == null) {
			return null;
		}
		Cursor cursor = null;
		try {
			// One name is tried against the local, English and Taiwan name columns, so any of the
			// three spellings finds the city. With several matches only the first row is used.
			cursor = db.query("cities", null,
					"city_name = ? or city_name_en = ? or city_name_tw = ? ", 
					new String[]{city_name, city_name, city_name}, null, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String name = cursor.getString(cursor.getColumnIndex("city_name"));
					String name_tw = cursor.getString(cursor.getColumnIndex("city_name_tw"));
					String name_pinyin = cursor.getString(cursor
							.getColumnIndex("city_name_en"));
					// The id is read by position, from column 0 of the cities table.
					String province_id = cursor.getString(0);
					String province_name = cursor.getString(cursor.getColumnIndex("city_name_en"));
					String province_name_en = cursor.getString(cursor.getColumnIndex("province_name_en"));
					cityinfo = new CityInfo(name, province_name, name_tw,
							name_pinyin, province_id, province_name_en);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			// A failing query is treated as a damaged copy: the asset is copied over the file
			// again. The caller still gets a CityInfo with the given name in every name field and
			// a null id.
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
			SQLiteDatabase copied = copyDatabaseFromAssets(db, context);
			if (copied != null && copied != db) {
				copied.close();
			}
			cityinfo = new CityInfo(city_name, city_name, city_name,
					city_name, null, city_name);
		} catch (StackOverflowError err) {
			// Only prints the error; cityinfo keeps whatever it already held, normally null.
			err.printStackTrace();
		}
		return cityinfo;
	}
	
	/**
	 * Overwrites the private copy with the bundled asset in 1 KB chunks, then reopens it and
	 * stamps version 3, the value openCityDatabase checks. Returns the db argument if reopening
	 * fails, and otherwise the newly opened database, which the caller must close.
	 */
	private static SQLiteDatabase copyDatabaseFromAssets(SQLiteDatabase db, Context context) {
		SQLiteDatabase ret = db;
		FileOutputStream fout = null;
		InputStream input = null;
		try {
			fout = context.openFileOutput(cityDbName, Context.MODE_PRIVATE);
			input = context.getAssets().open(cityDbName);
			byte buffer[] = new byte[1024];
			int length;
			while ((length = input.read(buffer)) != -1) {
				fout.write(buffer, 0, length);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if( input != null ) {
					input.close();
				}
				if( fout != null ) {
					fout.close();
				}
				// Reopening runs in finally, so it happens even when the copy failed.
				ret = SQLiteDatabase.openOrCreateDatabase(context.getFileStreamPath(cityDbName), null);
				if (ret != null) {
					ret.setVersion(3);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * A file that openOrCreateDatabase has just created reports version 0, so a first run fails
	 * the check and gets the asset copy, as does any file whose stamp is not 3. On SQLException
	 * the copy is made and closed, and the method returns ret as it stood, which is null if
	 * opening threw.
	 */
	static SQLiteDatabase openCityDatabase(Context context) {
		SQLiteDatabase ret = null;
		try {
			ret = SQLiteDatabase.openOrCreateDatabase(context
					.getFileStreamPath(cityDbName), null);
			if (ret.getVersion() != 3) {
				ret.close();
				ret = copyDatabaseFromAssets(null, context);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			SQLiteDatabase copied = copyDatabaseFromAssets(ret, context);
			if (copied != null && copied != ret) {
				copied.close();
			}
		}
		return ret;
	}
	
	/**
	 * hourOffset is added to the day of the month, not to hours: 0 gives today's weekday, 1
	 * tomorrow's. Date.setDate is lenient, so the 31st plus 1 rolls into the next month.
	 */
	public static String getFormattedDate(Context context, int hourOffset) {
		final Calendar c= Calendar.getInstance(TimeZone.getDefault());
		c.setTimeInMillis(System.currentTimeMillis());
		Date d = c.getTime();
		d.setDate(d.getDate()+hourOffset);
		c.setTime(d);
		return DateUtils.formatDateTime(context, c.getTimeInMillis(), DateUtils.FORMAT_SHOW_WEEKDAY);
	}
	
	/**
	 * Returns null for an unknown code: the map lookup gives null, unboxing it throws, and the
	 * exception is printed and swallowed.
	 */
	public static String getWeatherDescription(Context context, String weatherId) {
		String text = null;
		try {
			Resources res = context.getResources();
			text = res.getString(weatherTextIds.get(weatherId));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}
	
	/**
	 * For an unknown code, unboxing the null lookup throws NullPointerException. It is caught, so
	 * -1 comes back.
	 */
	public static int getWeatherIconRes(String weatherId) {
		int iconId = -1;
		try {
			iconId = weatherIconIds.get(weatherId);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return iconId;
	}
}
