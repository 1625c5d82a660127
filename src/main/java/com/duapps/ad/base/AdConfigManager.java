/*
 * Lazily created singleton holding two maps keyed by integer type, plus a static shortcut that
 * reads the network name from the DuAdNetwork singleton.
 */
package com.duapps.ad.base;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告配置单例管理类
 */
public class AdConfigManager {
    static final String TAG = AdConfigManager.class.getSimpleName();

    public Map<Integer, List<String>> typeLists = new HashMap<>();
    public Map<Integer, String> typeNames = new HashMap<>();


    private AdConfigManager() {
        
    }

    private static AdConfigManager instance;

    /**
     * Synchronized so concurrent first calls create a single instance. The context is only
     * dereferenced, never stored.
     */
    public static synchronized AdConfigManager getInstance(Context context) {
        if (instance == null) {
            context.getApplicationContext();
            instance = new AdConfigManager();
        }
        return instance;
    }
    
    public static String getNetworkName() {
        DuAdNetwork mDuAdNetwork = DuAdNetwork.getInstance();
        return mDuAdNetwork.networkName;
    }
    

}
