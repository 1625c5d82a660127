/*
 * An older model of a recommended app, holding its name, URLs, package, version code, info URLs,
 * download progress and install state. Icon handling matches App: getIcon checks the local cache
 * and, on a miss, queues an OldAppIconLoader on this class's own HandlerThread, which later fires
 * OldIconUpdateCallback. checkIcon is cache-only, checkIconOk also downloads on the caller's
 * thread, and setIcon lets a caller supply the bitmap directly.
 */
package com.weldator.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AppOld implements Parcelable
{
	/**
	 * This thread is separate from App's, so each model class processes its own icon queue one
	 * request at a time.
	 */
	private static HandlerThread iconThread = new HandlerThread("ensureIcon-Thread");
	private static Handler iconHandler;

	private String name;
	String iconUrl;
	/**
	 * Starts empty rather than null, so getDescription returns null only after
	 * setDescription(null).
	 */
	private String description = "";
	Bitmap icon;

	private String downloadUrl;
	private String packageName;
	private String versionCode;
	private String[] infoUrls;
	private int progress = 0;
	/**
	 * Reads -1 until setAppState is called, while progress starts at 0.
	 */
	private int appState = -1;

	AppOld.OldIconUpdateCallback iconUpdateCallback;

	public String[] getInfoUrls()
	{
		return this.infoUrls;
	}

	public void setInfoUrls(String[] urls)
	{
		this.infoUrls = urls;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public interface OldIconUpdateCallback
	{
		void onIconUpdated();
	}

	public AppOld(String name, String iconUrl, String downloadUrl, String packageName, String versionCode)
	{
		this.name = name;
		this.iconUrl = iconUrl;
		this.downloadUrl = downloadUrl;
		this.packageName = packageName;
		this.versionCode = versionCode;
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

	public void setIconUpdateCallback(AppOld.OldIconUpdateCallback callback)
	{
		iconUpdateCallback = callback;
	}

	public String getName()
	{
		return this.name;
	}

	public String getDownloadUrl()
	{
		return this.downloadUrl;
	}

	public String getPackagename()
	{
		return this.packageName;
	}

	public int getAppState()
	{
		return this.appState;
	}

	public void setAppState(int state)
	{
		this.appState = state;
	}

	public int getProgress()
	{
		return this.progress;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public String getIconUrl()
	{
		return this.iconUrl;
	}

	public void setIconUrl(String iconUrl)
	{
		this.iconUrl = iconUrl;
	}

	public boolean checkIcon(Context context)
	{
		if (icon == null)
		{
			icon = BitmapLoader.loadBitmap(context, iconUrl);
		}
		return icon != null;
	}

	public static void cleanCache(Context context, ArrayList<String> validIconNames)
	{
		BitmapLoader.deleteUnlistedFiles(context, validIconNames);
	}

	/** store icon */
	public void setIcon(Bitmap bitmap)
	{
		// Once a bitmap is set here, later icon calls return it without touching the cache or
		// queueing a loader.
		this.icon = bitmap;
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
			// Returns null right away on a miss. Each call posts another loader, but a loader
			// skips the download once icon is set.
			iconHandler.post(new OldAppIconLoader(this, context));
		}
		return icon;
	}

	/**
	 * Synchronous fallback chain: the cache first, then the network on the calling thread. It
	 * returns null if both fail.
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

	public String getVersionCode()
	{
		return this.versionCode;
	}

	public String getDescription()
	{
		return this.description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	/**
	 * Starts the thread at class load, so iconHandler exists before the first getIcon post.
	 */
	static
	{
		if (iconHandler == null)
		{
			iconThread.start();
			iconHandler = new Handler(iconThread.getLooper());
		}
	}
}
