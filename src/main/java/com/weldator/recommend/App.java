/*
 * Holds one recommended app's listing data, filled through setters with snake-style names, plus an
 * icon bitmap resolved on demand. Icon lookups go through BitmapLoader. getIcon tries the local
 * cache and, on a miss, queues an AppIconLoader on a background HandlerThread shared by all App
 * instances; that loader later sets icon and fires the registered IconUpdateCallback. checkIcon
 * consults only the cache, while checkIconOk also downloads on the caller's thread.
 */
package com.weldator.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class App implements Parcelable
{

	/**
	 * One thread and handler serve every App instance. Queued icon downloads therefore run one at
	 * a time, in the order they were posted.
	 */
	private static HandlerThread iconThread = new HandlerThread("ensureIcon-Thread");
	private static Handler iconHandler;

	String title;
	String iconUrl;
	/**
	 * transient keeps the bitmap out of Java serialization; getIcon or checkIconOk fetch it again
	 * when needed.
	 */
	transient Bitmap icon;

	String downloadUrl;
	String packageName;
	String allowCountry;
	String androidVersion;
	String allowDevice;
	String payout;
	String beginTime;
	String endTime;
	String startRate;
	String appSize;
	String category;
	String appInstall;
	String impressionUrl;
	String campaignId;
	String previewUrl;
	String appDesc;


	/** additional information */
	Map<String, String> adsDetails;

	transient IconUpdateCallback iconUpdateCallback;

	public interface IconUpdateCallback{
		void onIconUpdated();
	}

	public void setCampaign_id(String id)
	{
		campaignId = id;
	}

	/**
	 * The trace app id is stored as the package name, so getPackagename returns it.
	 */
	public void setTrace_app_id(String id)
	{
		packageName = id;
	}

	public void setPreview_url(String url)
	{
		previewUrl = url;
	}

	/**
	 * The tracking URL becomes the value returned by getDownloadUrl.
	 */
	public void setTrackurl(String url)
	{
		downloadUrl = url;
	}

	public void setImpression_url(String surl)
	{
		impressionUrl = surl;
	}
	public String getPayout()
	{
		return payout;
	}

	public void setPayout(String payoutss)
	{
		payout = payoutss;
	}

	public void setBegintime(String begintimes)
	{
		beginTime = begintimes;
	}

	public void setEndtime(String endtime)
	{
		this.endTime = endtime;
	}

	public void setIcon_url(String iconUlss)
	{
		iconUrl = iconUlss;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String titless)
	{
		title = titless;
	}

	public void setAppdesc(String appdessc)
	{
		appDesc = appdessc;
	}

	public void setAppsize(String appsize)
	{
		appSize = appsize;
	}

	public void setStartrate(String startrates)
	{
		startRate = startrates;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String categorys)
	{
		category = categorys;
	}

	public void setAppinstall(String appinstall)
	{
		appInstall = appinstall;
	}

	public String getAllow_country()
	{
		return allowCountry;
	}

	public void setAllow_country(String allowCountrys)
	{
		allowCountry = allowCountrys;
	}

	public void setAndroid_version(String androidVersions)
	{
		androidVersion = androidVersions;
	}

	public void setAllow_device(String allowDevices)
	{
		allowDevice = allowDevices;
	}

	public void setAds_details(Map<String, String> adsDet)
	{
		adsDetails = adsDet;
	}

	public String getPackagename()
	{
		return packageName;
	}

	public String getDownloadUrl()
	{
		return this.downloadUrl;
	}

	/**
	 * Returns the same field as getTitle.
	 */
	public String getName()
	{
		return title;
	}

	public String getDescription()
	{
		return this.appDesc;
	}

	public String getIconUrl()
	{
		return this.iconUrl;
	}

	public App()
	{
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	public void setIconUpdateCallback(IconUpdateCallback callback)
	{
		iconUpdateCallback = callback;
	}

	/**
	 * Cache-only check with no network access. Once icon is held, later calls skip the lookup and
	 * return true.
	 */
	public boolean checkIcon(Context context)
	{
		if (icon == null)
		{
			icon = BitmapLoader.loadBitmap(context, iconUrl);
		}
		return icon != null;
	}

	/**
	 * Blocking variant: it tries the cache first, then downloads directly on the calling thread.
	 * It returns null if both fail.
	 */
	public Bitmap checkIconOk(Context context)
	{
		if (icon == null)
		{

			icon = BitmapLoader.loadBitmap(context, iconUrl);
		}
		if (icon == null)
		{
			icon = BitmapLoader.downloadBitmap(context, iconUrl);
		}
		return icon;
	}

	/** schedules to download missing icon */
	public Bitmap getIcon(Context context)
	{
		if (icon == null)
		{
			icon = BitmapLoader.loadBitmap(context, iconUrl);
		}
		if (icon == null)
		{
			// On a cache miss this returns null at once. The queued loader later fills icon and
			// calls iconUpdateCallback, so register a callback before calling. Each miss posts
			// another loader, but a loader skips the download once icon is set.
			iconHandler.post(new AppIconLoader(this, context));
		}
		return icon;
	}

	/**
	 * Passes the list of icon names to keep to BitmapLoader, which clears the other cached files.
	 */
	public static void cleanCache(Context context, ArrayList<String> validIconNames)
	{
		BitmapLoader.deleteUnlistedFiles(context, validIconNames);
	}

	/**
	 * Runs once when the class loads, so iconHandler exists before any getIcon posts to it.
	 * getLooper blocks until the started thread's looper is ready.
	 */
	static
	{
		if (iconHandler == null)
		{
			iconThread.start();
			iconHandler = new Handler(iconThread.getLooper());
		}
	}

	/**
	 * Sets only these four fields; the others stay null until their setters are called.
	 */
	public App(String name, String iconurl, String url, String pkgname)
	{
		super();
		this.title = name;
		this.iconUrl = iconurl;
		this.downloadUrl = url;
		this.packageName = pkgname;
	}

	public App(String name, String iconurl, String url, String pkgname, String counturls)
	{    
		super();
	}
	private int appState;
	public void setAppState(int state)
	{
		appState = state;
	}
	public int getAppState()
	{
		return this.appState;
	}

}
