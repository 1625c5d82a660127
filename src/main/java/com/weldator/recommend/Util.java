/*
 * Shared state and helpers for the recommendation module: global flags, the icon cache directory,
 * launcher detection, network gating and a package blacklist. Packages marked as added or removed
 * are kept in two concurrent maps used as sets. getBlackList joins a stored semicolon-separated
 * list with added packages whose install time in the installed-packages provider is older than the
 * validation period.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.HandlerThread;

import com.weldator.common.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class Util {
    public static boolean cacheEnabled = true;
    /**
     * Passed as the online argument when AppChangedReceiver and PopupRemovedTask call showPopup.
     */
    public static boolean popupEnabled = true;
    public static boolean hasPopupMenu = false;
    public static boolean debug = false;

    private static String cacheDirName = "cached";
    private static int bufferSize = 4096;


    static String getCacheDir(Context context)
    {
    	// The base path is stored in preferences on first use, and later calls reuse the stored
    	// path.
    	String localDir = RecommendPrefs.getLocalCacheDir(context);
    	if (localDir.length()==0) // 长度为0,需要使用ApplicationContext获取新的目录
    	{
    		localDir = context.getApplicationContext().getFilesDir().getPath();
        	RecommendPrefs.setLocalCacheDir(context, localDir);
    	}
    	
        String cacheDir = localDir + "/" + cacheDirName;
        File f = new File(cacheDir);
        if (!f.exists())
        {
            // Only the final "cached" level is created here; the base comes from getFilesDir,
            // which creates it.
            f.mkdir();
        }
        return cacheDir;
    }


    public enum Caller
    {
    Folder, StandAloneList, CallerForAll,
    }

	/**
	 * True when the package has at least one activity matching ACTION_MAIN with CATEGORY_LAUNCHER.
	 * A null query result counts as none.
	 */
	public static boolean isLauncherApp(Context context, String pkgName)
	{
		boolean isLauncherPkg = false;
        PackageManager pm = context.getPackageManager();
        Intent launcherQuery = new Intent(Intent.ACTION_MAIN, null);
        launcherQuery.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherQuery.setPackage(pkgName);
        List<ResolveInfo> mainActivities = pm.queryIntentActivities(launcherQuery, PackageManager.GET_RESOLVED_FILTER);
        if (null == mainActivities)
        {
        	mainActivities = new ArrayList<ResolveInfo>();
        }

        if (mainActivities != null && mainActivities.size()>0)
        	isLauncherPkg = true;    	
    	
    	return isLauncherPkg;
	}


    /**
     * Marking a package as added clears any removed mark, so a reinstalled package appears only in
     * addedPackages. markRemoved does not clear the added mark.
     */
    static void markAdded(String pkgName)
    {
    	addedPackages.put(pkgName, sentinel);
    	removedPackages.remove(pkgName);
    }
    static void clearAdded()
    {
    	addedPackages.clear();
    }
    
    static void markRemoved(String pkgName)
    {
    	removedPackages.put(pkgName, sentinel);
    }
    static void clearRemoved()
    {
    	removedPackages.clear();
    }

    /**
     * Every value is the shared sentinel, so these maps act as thread-safe sets keyed by package
     * name.
     */
    private static final ConcurrentHashMap<String, Object> addedPackages = new ConcurrentHashMap<String, Object>();
    private static final ConcurrentHashMap<String, Object> removedPackages = new ConcurrentHashMap<String, Object>();
    private static final Object sentinel = new Object();

	private static HandlerThread iconThread = new HandlerThread("ensureIcon-Thread");
	public static final Comparator<App> appComparator = new PriceComparator();
	
    /**
     * A Wi-Fi connection returns true. Otherwise the 3G preference decides, and it defaults to
     * true when never set.
     */
    public static boolean isNetworkAllowed(Context context)
    {
        boolean connected = NetworkUtils.isWifiConnected(context);
        if (connected)
        {
            return true;
        }
        return context.getSharedPreferences("needProcessRecommanded", 0).getBoolean("tag-ENABLE_3G_UPDATE", true);
    }
    
    
    static String [] getBlackList(Context context)
    {
        String blackString = context.getSharedPreferences("needProcessRecommanded", 0).getString("tag-BLACK_LIST_TAG", "");
    	// Empty pieces are dropped, so "a;;b;" gives a and b. An unset key gives "", which yields
    	// no entries.
    	String [] splits = blackString.split(";");
    	
    	ArrayList<String> blackList = new ArrayList<String>();
    	
    	for (String it : splits)
    	{
    		if (it.length()>0)
    			blackList.add(it);
    	}
    	
    	// add applications installed longer than the validation period
    	ArrayList<String> validatedList = getValidatedPackages(context);
    	blackList.addAll(validatedList);
    	
    	String [] blackArray = new String[blackList.size()];
    	for (int i = 0; i<blackList.size(); i++)
    		blackArray[i] = blackList.get(i);
    	return blackArray;
    }
	
    /**
     * @Description:获取安装状态内容
     */
	private static ArrayList<String> getValidatedPackages(Context context)
	{
		SharedPreferences settings = context.getSharedPreferences("needProcessRecommanded", 0);
		long mValidationPeriodInMillis = settings.getLong("tag-APP_VALIDATION_PERIOD_TAG", 6 * 60 * 60 * 1000); // 6 hours

		HashMap<String, Long> installedPackages = new HashMap<String, Long>();
		{ // load installed packages
			Cursor c = context.getContentResolver().query(RecommendContract.Items.installedUri, new String[] { "packagename", "packagedate" }, null, null, null);

			// Maps each package name to its stored install time; a later row for the same package
			// overwrites an earlier one.
			while (c != null && c.moveToNext())
			{
				long version = Long.parseLong(c.getString(c.getColumnIndexOrThrow("packagedate")));
				String packageName = c.getString(c.getColumnIndexOrThrow("packagename"));
				installedPackages.put(packageName, version);
			}
			if (c != null)
				c.close();
		}

		ArrayList<String> result = new ArrayList<String>();

		// Despite its name, this variable holds the current time in epoch millis.
		long durationInMillis = System.currentTimeMillis();

		for (String installedPkg : addedPackages.keySet())
		{
			// Only packages marked through markAdded and found in the provider qualify. With the
			// default 6-hour period, a package recorded 7 hours ago is returned and one recorded 5
			// hours ago is not.
			if ((installedPackages.get(installedPkg) != null) && (installedPkg.length() > 0)  &&  (durationInMillis - installedPackages.get(installedPkg) >= mValidationPeriodInMillis))
			{
				result.add(installedPkg);
			}
		}
		return result;
	}

}
