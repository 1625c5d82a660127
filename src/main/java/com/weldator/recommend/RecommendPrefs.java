/*
 * Reads and writes recommendation switches and the cache directory in the "needProcessRecommanded"
 * shared preferences file, opened in private mode (0). Setters use commit, which writes
 * synchronously and blocks the caller until the file is saved.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.SharedPreferences;

public final class RecommendPrefs
{

    static boolean isRecommendEnabled(Context context)
    {
    	
    	// Defaults to true when the key has never been written.
    	boolean isRecommendStart = context.getSharedPreferences("needProcessRecommanded", 0).getBoolean("tag-needProcessRecommanded", true);
    	return isRecommendStart;
    }

    public static void set3gUpdateEnabled(Context context, boolean enabled)
    {
		SharedPreferences settings = context.getSharedPreferences("needProcessRecommanded", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putBoolean("tag-ENABLE_3G_UPDATE", enabled);
		edit.commit();
    }
    
    static String getLocalCacheDir(Context context)
    {
		SharedPreferences settings = context.getSharedPreferences("needProcessRecommanded", 0);
		// An empty result means no directory has been stored yet; Util.getCacheDir then stores
		// one.
		return settings.getString("tag-LocalCacheDir", "");
    }
    

    static void setLocalCacheDir(Context context, String localDir)
    {
		SharedPreferences settings = context.getSharedPreferences("needProcessRecommanded", 0);
		SharedPreferences.Editor edit = settings.edit();
		edit.putString("tag-LocalCacheDir", localDir);
		edit.commit();
    }
    
    static boolean isRemoveRecommendEnabled(Context context)
    {
    	// Off by default; RecommendReceiver writes it from a recommend_remove_app broadcast.
    	boolean isRemoveRecommendStart = context.getSharedPreferences("needProcessRecommanded", 0).getBoolean("tag-ENABLE_REMOVE_RECOMMEND", false);
    	return isRemoveRecommendStart;
    }
}
