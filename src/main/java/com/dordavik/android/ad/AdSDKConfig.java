package com.dordavik.android.ad;

import org.json.JSONObject;

import java.nio.file.Files;

/**
 * The ad SDK's configuration: the values that the ad server gave the verified publisher, one for
 * each ConfigKey under its name, read from AdMasterService's key file.
 */
public class AdSDKConfig {

    public enum ConfigKey {
        APP_URI, REFRESH_FREQUENCY_LIMIT, EXPIRE_MIN, ADS_QUANTITY, SLOT_URI, CLICK_URI, LOG_SERVICE_URI
    }

    private static final AdSDKConfig instance = new AdSDKConfig();

    private AdMasterService mAdMaster;
    private JSONObject mConfig = new JSONObject();

    public static AdSDKConfig getInstance() {
        return instance;
    }

    public void setAdMaster(AdMasterService adMaster) {
        mAdMaster = adMaster;
    }

    /**
     * Reads the key file. False when there is none or it holds no configuration.
     */
    public boolean loadConfig() {
        try {
            mConfig = new JSONObject(new String(Files.readAllBytes(mAdMaster.checkVerifyFile().toPath()), "UTF-8"));
        } catch (Exception e) {
            mConfig = new JSONObject();
        }
        return mConfig.length() > 0;
    }

    public String getConfig(ConfigKey key, String defaultValue) {
        return mConfig.optString(key.name(), defaultValue);
    }

    public String getSDKVersion() {
        return "1.0";
    }
}
