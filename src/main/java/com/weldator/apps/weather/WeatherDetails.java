package com.weldator.apps.weather;

import android.net.Uri;

/**
 * One day of a city's weather, a row of the forecast table that WeatherProvider keeps. The
 * temperatures are °C; temperature is the current one, temperature1 and temperature2 the day's
 * high and low; mcityDate is "yyyy-MM-dd".
 */
public final class WeatherDetails {
    public String mcityId;
    public String mcityName;
    public String mWeatherId;
    public String mcityStatus;
    public String mcityStatus1;
    public String mcityStatus2;
    public String mcityDirection;
    public String mcityDirection1;
    public String mcityDirection2;
    public String mcityPower;
    public String mcityTemperature;
    public String mcityTemperature1;
    public String mcityTemperature2;
    public String mcityZwx;
    public String mcityZwxL;
    public String mcityZwxS;
    public String mcityKtk;
    public String mcityKtkL;
    public String mcityKtkS;
    public String mcityPollution;
    public String mcityPollutionL;
    public String mcityPollutionS;
    public String mcityXcz;
    public String mcityXczL;
    public String mcityXczS;
    public String mcityChy;
    public String mcityChyL;
    public String mcityLastupdate;
    public String mcityDate;

    public WeatherDetails(String cityId, String cityName, String weatherId, String status,
            String status1, String status2, String direction, String direction1, String direction2,
            String power, String temperature, String temperature1, String temperature2, String zwx,
            String zwxL, String zwxS, String ktk, String ktkL, String ktkS, String pollution,
            String pollutionL, String pollutionS, String xcz, String xczL, String xczS, String chy,
            String chyL, String lastupdate, String cityDate) {
        this.mcityId = cityId;
        this.mcityName = cityName;
        this.mWeatherId = weatherId;
        this.mcityStatus = status;
        this.mcityStatus1 = status1;
        this.mcityStatus2 = status2;
        this.mcityDirection = direction;
        this.mcityDirection1 = direction1;
        this.mcityDirection2 = direction2;
        this.mcityPower = power;
        this.mcityTemperature = temperature;
        this.mcityTemperature1 = temperature1;
        this.mcityTemperature2 = temperature2;
        this.mcityZwx = zwx;
        this.mcityZwxL = zwxL;
        this.mcityZwxS = zwxS;
        this.mcityKtk = ktk;
        this.mcityKtkL = ktkL;
        this.mcityKtkS = ktkS;
        this.mcityPollution = pollution;
        this.mcityPollutionL = pollutionL;
        this.mcityPollutionS = pollutionS;
        this.mcityXcz = xcz;
        this.mcityXczL = xczL;
        this.mcityXczS = xczS;
        this.mcityChy = chy;
        this.mcityChyL = chyL;
        this.mcityLastupdate = lastupdate;
        this.mcityDate = cityDate;
    }

    public static final class Provider {
        public static final String AUTHORITY = "com.weldator.iosapp.kulauncher.weather";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/weather");
    }
}
