/*
 * Keeps the recommended-app lists for a launcher and tells the launcher what to show. The
 * constructor schedules RecommendUpdateTask, which fetches two JSON lists from the server, filters
 * them in parseApps, persists or restores them through saveApps and publishes them in the static
 * onlineApps and offlineApps vectors. These vectors stay null until the first run finishes. Tasks
 * posted to the main-thread handler read those vectors, count the apps the launcher already shows
 * through processExistingApps, and send shortcut broadcasts. The other static methods send
 * download-status broadcasts and issue a Volley ad request whose result reaches an AdCallback.
 */
package com.weldator.recommend;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.weldator.recommend.db.DeletedPackageDates;
import com.weldator.recommend.download.DownloadManager;
import com.weldator.recommend.download.db.GameDbContract.DownloadContract;
import com.weldator.recommend.download.util.DownloadUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class RecommendManager {

	/**
	 * Written by RecommendUpdateTask on the Timer thread and read on the main thread; both stay
	 * null until the first update completes.
	 */
	static Vector<App> onlineApps = null;
	static Vector<App> offlineApps = null;
	/**
	 * Upper bound on the list parseApps builds; parsing stops as soon as the accepted count
	 * reaches it, so with 50 the 51st valid campaign is never read.
	 */
	public static int maxApps = 50;
	/**
	 * Bound to the main looper, so notify and load tasks run on the UI thread one after another in
	 * the order they were posted.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
	public static int retryCount = 0;
	private static boolean started = false;
	/**
	 * Read once from the recommend.url system property when the instance is built; both list URLs
	 * below are derived from it, so changing the property later does not affect an existing
	 * instance.
	 */
	private final String server = System.getProperty("recommend.url", "http://203.0.113.10");
	final String onlineUrl = server + "/recommend/";

	final String offlineUrl = server + "/forpartner/recommend.json";
	private String onlineCachePath = null;
	private String offlineCachePath = null;

	private static String requestTag="banner_request";
	/**
	 * Created on the first requestNativeAds call and shared by all later calls; every ad request
	 * carries requestTag as its tag.
	 */
	private static RequestQueue requestQueue=null;
	
	/**
	 * Posts a notify task without package names; this enabled check only decides whether to post,
	 * and run checks again because the setting can change before the task runs.
	 */
	public static void queueRecommendNotify(Context context, Intent intent,
			boolean fromOnline) {
		if (RecommendPrefs.isRecommendEnabled(context)) {
			handler.post(new RecommendNotifyTask(context, intent, null,
					fromOnline));
		}
	}

	public static void queueRecommendNotifyAll(Context context, Intent intent,
			boolean fromOnline) {
		String[] blackList = Util.getBlackList(context);
		// Nothing is posted when the blacklist is empty; otherwise the blacklist is read again and
		// handed to the task, which pairs its i-th name with the i-th app.
		if (RecommendPrefs.isRecommendEnabled(context) && blackList.length > 0) {
			handler.post(new RecommendNotifyTask(context, intent,
					Util.getBlackList(context), fromOnline));
		}
	}

	/**
	 * Resolves the cache directory once and stores it in preferences so later instances reuse the
	 * same path. For a files dir of /data/x/files, the lists go to
	 * /data/x/files/cached/localCachedJson and localCachedJsonOffline.
	 */
	public RecommendManager(Context context) {
		this.context = context;

		String parentPath = RecommendPrefs.getLocalCacheDir(this.context);
		if (parentPath.length() == 0) {
			parentPath = this.context.getApplicationContext().getFilesDir()
					.getPath();
			RecommendPrefs.setLocalCacheDir(this.context, parentPath);
		}

		parentPath += "/cached";
		File target = new File(parentPath);
		if (!target.exists()) {
			// A failed mkdir does not stop construction; the later write in saveApps fails inside
			// its try block and only logs a warning.
			target.mkdir();
		}
		onlineCachePath = getCachePath(parentPath, true);
		offlineCachePath = getCachePath(parentPath, false);
		RecommendUpdateTask task = new RecommendUpdateTask(this);
		Timer timer = new Timer();
		long dalay = 1000;
		// The first update runs after one second, then every 86400000 ms (24 hours); each instance
		// starts its own Timer, so building several instances schedules several independent
		// updates.
		timer.schedule(task, dalay, 86400000);
	}

	/**
	 * Returns the shared static vector itself, or null before the first update; each update
	 * assigns a new vector to the field rather than refilling the old one.
	 */
	public static Vector<App> getApps(boolean fromOnline) {
		if (fromOnline) {
			return onlineApps;
		} else {
			return offlineApps;
		}
	}

	/**
	 * Returns the parsed list only for HTTP 200. Any other status, or any exception, yields null,
	 * and saveApps treats null as a signal to load the cached list. The call runs on the Timer
	 * thread, so the 200-second connect timeout delays only the update.
	 */
	final Vector<App> fetchOnlineApps(String remoteUrl) {
		Vector<App> result = null;
		URL url = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(remoteUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(200 * 1000);
			connection.setRequestProperty("Charset", "UTF-8");
			connection.addRequestProperty("Cache-Control", "max-stale=172800000");
			connection.connect();
			if (connection.getResponseCode() == 200) {
				InputStream in = connection.getInputStream();
				result = parseApps(in);
				in.close();
			}
		} catch (Exception ex) {
		} finally {
			connection.disconnect();
		}

		return result;
	}

	/**
	 * Stream-parses an object whose "campaigns" member maps keys that start with "campaign" to
	 * campaign objects; other keys at both levels are skipped. Returns null when no "campaigns"
	 * member appears, and on any exception returns whatever had been accepted so far.
	 */
	private Vector<App> parseApps(InputStream input) {
		Vector<App> result = null;

		// The dates are loaded once per parse and consulted for every candidate that is not
		// installed, pending or queued.
		PackageDateCache cache = new PackageDateCache(this.context);
		try {
			InputStreamReader in = new InputStreamReader(input);
			JsonReader reader = new JsonReader(in);
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (!"campaigns".equals(name)) {
					reader.skipValue();
					continue;
				}

				result = new Vector<App>();
				reader.beginObject();
				// The label lets the maxApps check leave both loops at once; the inner
				// while(true), with its hasNext break, walks the same entries as the outer
				// condition.
				LB: while (reader.hasNext()) {
					while (true) {
						if (!reader.hasNext()) {
							break;
						}

						String name2 = reader.nextName();
						if (name2.startsWith("campaign")) {
							App app = new App();
							reader.beginObject();
							while (reader.hasNext()) {
								String name3 = reader.nextName();
								if (name3.equals("campaign_id")) {
									app.setCampaign_id(nextText(reader));
								} else if (name3.equals("trace_app_id")) {
									app.setTrace_app_id(nextText(reader));
								} else if (name3.equals("trackurl")) {
									app.downloadUrl = nextText(reader);
								} else if (name3.equals("icon_url")) {
									app.iconUrl = nextText(reader);
								} else if (name3.equals("payout")) {
									app.payout = nextText(reader);
								} else if (name3.equals("title")) {
									app.setTitle(nextText(reader));
								} else if (name3.equals("allow_country")) {
									app.setAllow_country(nextText(reader));
								} else {
									reader.skipValue();
								}
							}

							reader.endObject();
							// The filters run in this order: an empty package name or download
							// URL, a name containing "auncher" (which catches both Launcher and
							// launcher) or no icon URL, then duplicates by equals. Each rejected
							// entry also skips the maxApps check below.
							if (app.getPackagename().equals("")
									|| app.getDownloadUrl().equals("")) {
								continue;
							}
							if (app.getName().contains("auncher")
									|| app.getIconUrl().equals("")) {
								continue;
							}
							if (result.contains(app)) {
								continue;
							}

							// Country gate: the network country ISO is upper-cased, so "us"
							// becomes "US". An empty code admits every app; otherwise
							// allow_country must contain the code as a substring, so "US,GB"
							// passes and a null allow_country fails.
							TelephonyManager tm = (TelephonyManager) this.context
									.getSystemService(Context.TELEPHONY_SERVICE);
							String ischinamobile = tm.getNetworkCountryIso()
									.toUpperCase();
							boolean flag2 = ischinamobile.equals("") ? true : app.getAllow_country() != null
									&& app.getAllow_country().contains(ischinamobile);
							if (flag2 && isNewApp(app, result)) {
								Context context = this.context;
								String packagename = app.getPackagename();
								String actionName = app.getPackagename();
								// An app counts as installed when any launcher activity resolves
								// for its package, and installed apps are never recommended;
								// isNewApp has already dropped a second campaign whose package was
								// accepted earlier.
								PackageManager pm = context.getPackageManager();
								Intent intent = new Intent(
										"android.intent.action.MAIN", null);
								intent.addCategory("android.intent.category.LAUNCHER");
								intent.setPackage(actionName);
								List<ResolveInfo> ris = pm
										.queryIntentActivities(intent, 64);
								if (ris == null) {
									List<ResolveInfo> temp = new ArrayList<ResolveInfo>();
									ris = temp;
								}
								boolean resinfos = (ris != null && ris.size() > 0);
								// The checks run in priority order: installed, pending, queued,
								// then the stored-date rule; the first one that applies decides.
								boolean isNewPackage = true;
								if (resinfos) {
									isNewPackage = false;
								} else if (this.pendingPackages
										.containsKey(app.getPackagename())) {
									isNewPackage = false;
								} else if (this.queuedPackages
										.containsKey(app.getPackagename())) {
									isNewPackage = false;
								} else {
									long currentTime = System
											.currentTimeMillis();
									Long previousTime = (Long) cache.packageDates
											.get(packagename);
									// A package with no stored date gets -1, so now minus -1 is
									// large and positive and the app is kept.
									long lastTime = previousTime == null ? -1 : previousTime;
									// skip packages whose stored date lies more than six hours ahead
									isNewPackage = currentTime - lastTime < -21600000L
											? false : true;
								}

								if (isNewPackage) {
									result.add(app);
								}
							}

							// Only entries that pass the first three filters reach this check,
							// whether or not they were added.
							if (result.size() >= maxApps) {
								break LB;
							}
						} else {
							reader.skipValue();
						}

					}

				}

				reader.endObject();
			}

			reader.endObject();
		} catch (Exception ex) {
		}

		return result;
	}

	/**
	 * Strings and numbers come back as text, so a numeric payout of 1.5 becomes "1.5"; null,
	 * booleans, arrays and objects are consumed and yield an empty string.
	 */
	private static String nextText(JsonReader reader) throws IOException {
		JsonToken token = reader.peek();
		if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
			return reader.nextString();
		}
		reader.skipValue();
		return "";
	}

	/**
	 * Linear scan by package name, so building a list of n apps costs about n²/2 comparisons; with
	 * maxApps at 50 that stays small.
	 */
	private static boolean isNewApp(App app, Vector<App> apps) {
		boolean ret = true;
		for (App temp : apps) {
			String packagename1 = temp.getPackagename();
			String packageNname2 = app.getPackagename();
			if (packagename1.equals(packageNname2)) {
				ret = false;
				return ret;
			}
		}

		return ret;
	}

	/**
	 * Works in two modes, depending on whether the fetch produced anything. A non-empty list is
	 * written to the cache and returned unchanged. A null or empty list is replaced by the cached
	 * list, or by an empty vector when the cache is missing, so after a failed fetch the static
	 * field holds the last saved list instead of null.
	 */
	final Vector<App> saveApps(Vector<App> apps, boolean fromOnline) {
		Vector<App> result = apps;

		Gson gson = new Gson();
		if (result == null || result.size() == 0) {
			String cachePath = fromOnline ? onlineCachePath : offlineCachePath;
			result = new Vector<App>();

			String cache = readCacheFile(cachePath);
			// A cache containing "campaigns":{ looks like a raw server response rather than a
			// saved list, so it is ignored and the empty vector is returned.
			if ((cache == null || !cache.contains("\"campaigns\":{"))) {
				Type type = new AppListTypeToken(this).getType();
				List<App> cachedList = null;
				if (cache != null) {
					StringReader in = new StringReader(cache);
					JsonReader jsonReader = new JsonReader(in);
					Object obj = gson.fromJson(jsonReader, type);
					cachedList = (List<App>) obj;
				}

				if (cachedList != null) {
					// Entries are copied into a Vector because callers use Vector methods such as
					// elementAt.
					for (App app : cachedList) {
						result.add(app);
					}
					cachedList.clear();
				}
			}
		} else {
			String json = null;
			if (result == null) {
				if (gson.serializeNulls() == true) {
					json = "null";
				} else {
					json = "";
				}
			} else {
				Class type = result.getClass();
				StringWriter out = new StringWriter();
				gson.toJson(result, type, out);
				json = out.toString();
			}
			String cachePath = fromOnline ? onlineCachePath : offlineCachePath;
			File cacheFile = new File(cachePath);
			// Writing to a .tmp file and then renaming it means a reader never sees a half-written
			// cache; a leftover temp file from an earlier failed save is removed first. On failure
			// the temp file is deleted, a warning is logged, and the in-memory list is still
			// returned.
			File tempFile = new File(cachePath + ".tmp");
			if (tempFile.exists()) {
				tempFile.delete();
			}

			// getBytes uses the platform default charset, which matches the default-charset reader
			// in readCacheFile.
			byte[] content = json.getBytes();
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(tempFile);
				out.write(content);
				out.flush();
				out.close();
				if (!tempFile.renameTo(cacheFile)) {
					throw new IOException("rename failed");
				}
			} catch (Exception ex) {
				StringBuilder message = new StringBuilder();
				message.append("can not save to: ");
				message.append(cachePath);
				message.append(" reason: ");
				message.append(ex.getMessage());
				Log.w("RecommendManager", message.toString());
				tempFile.delete();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return result;
	}

	private static String getCachePath(String path, boolean online) {
		String fileName = online ? "localCachedJson" : "localCachedJsonOffline";
		return path + "/" + fileName;
	}

	/**
	 * Joins lines without separators, which is enough for Gson's single-line output. Returns null
	 * for a missing file, as on the first run, or for any read error, and saveApps treats null as
	 * no cache.
	 */
	private static String readCacheFile(String cachePath) {
		String result = null;

		BufferedReader reader = null;
		InputStream in = null;

		try {
			in = new FileInputStream(cachePath);
			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder cache = new StringBuilder();
			String temp;
			while ((temp = reader.readLine()) != null) {
				cache.append(temp);
			}
			result = cache.toString();
			reader.close();
		} catch (Exception ex) {
			StringBuilder message = new StringBuilder();
			message.append("can not data from: ");
			message.append(cachePath);
			message.append(" reason: ");
			message.append(ex.getMessage());

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}

		return result;
	}

	/**
	 * parseApps treats a package name found as a key in either map as not new.
	 */
	final private ConcurrentHashMap<String, Object> pendingPackages = new ConcurrentHashMap<String, Object>();
	final private ConcurrentHashMap<String, Object> queuedPackages = new ConcurrentHashMap<String, Object>();
	Context context = null;

	/**
	 * For each ad request exactly one method is called: onSuccess from AppsJsonListener, or
	 * onFailure from either listener.
	 */
	public static interface AdCallback {
		void onFailure();

		void onSuccess(AppInfo appInfo);
	}

	public static interface AppsCallback {

		void onAppsLoaded(Vector<App> apps);

	}

	/**
	 * Sends one add-shortcut broadcast per recommended app, limited to the free slots left after
	 * the apps the launcher already shows.
	 */
	static final class RecommendNotifyTask implements Runnable {
		private final Context appContext;
		private Intent intent;
		private String[] packageNames;
		private int remaining;
		private boolean fromOnline = false;

		RecommendNotifyTask(Context context, Intent intent,
				String[] packageNames, boolean fromOnline) {
			this.appContext = context.getApplicationContext();
			this.intent = intent;
			this.packageNames = packageNames;
			this.fromOnline = fromOnline;
		}

		@Override
		public final void run() {
			if (RecommendPrefs.isRecommendEnabled(this.appContext)) {
				SharedPreferences settings = appContext
						.getSharedPreferences(
								"needProcessRecommanded",
								Context.MODE_PRIVATE);
				// The limit comes from the needProcessRecommanded preferences and defaults to 3.
				// With 3 and one app already in the folder, remaining is 2 and at most two
				// broadcasts go out; a zero or negative remaining sends none.
				int maxExistApps = settings.getInt(
						"tag-MAX_EXISTING_APPS_TAG",
						3);
				// 准备最大数量= 最大数量 - 已有推荐应用数
				remaining = maxExistApps
						- processExistingApps(this.appContext, this.intent);
				Vector<App> apps = null;
				if (fromOnline) {
					// The shared vector is copied so the loop works on a fixed snapshot; a null
					// list becomes an empty one.
					Vector<App> source = RecommendManager.onlineApps;
					apps = source == null ? new Vector<App>() : new Vector<App>(source);
				} else {
					Vector<App> source = RecommendManager.offlineApps;
					apps = source == null ? new Vector<App>() : new Vector<App>(source);
				}
				if (RecommendPrefs.isRecommendEnabled(this.appContext)) {
					String packagename = "";
					final int size = apps.size();
					for (int i = 0; i < size && i < remaining; i++) {
						App app = apps.get(i);
						packagename = "";
						// Names pair with apps by index; apps past the end of the name array, or
						// every app when the array is null, get an empty name.
						if (this.packageNames != null
								&& i < this.packageNames.length) {
							packagename = this.packageNames[i];
						}
						AppShortcutSender.sendAddRecommendBroadcast(
								this.appContext,
								buildAppInfo(app, appContext, false),
								packagename);
					}
				}
			}
		}
	}

	/**
	 * Refreshes the launcher's existing-app state, then hands the chosen list to the callback. A
	 * list with entries is passed as a copy; otherwise the shared value itself is passed, possibly
	 * null, and the callback is then dropped so this task instance cannot call it again.
	 */
	static final class AppsLoadTask implements Runnable {

		private final Context appContext;
		private AppsCallback callback;
		private Intent intent;
		private boolean fromOnline = false;
		private Vector<App> apps = new Vector<App>();

		AppsLoadTask(Context context, AppsCallback callback, Intent intent,
				boolean fromOnline) {
			this.callback = callback;
			this.appContext = context.getApplicationContext();
			this.intent = intent;
			this.fromOnline = fromOnline;
		}

		@Override
		public final void run() {
			processExistingApps(this.appContext, this.intent);
			if (fromOnline) {
				apps = onlineApps;
			} else {
				apps = offlineApps;
			}
			if (apps != null && apps.size() > 0) {
				Vector<App> apps2 = new Vector<App>(apps);
				callback.onAppsLoaded(apps2);
			} else {
				if (callback != null) {
					callback.onAppsLoaded(apps);
					callback = null;
				}
			}
		}
	}

	/**
	 * Holds the map loaded by DeletedPackageDates.loadPackageDates, keyed by package name;
	 * parseApps reads packageDates directly.
	 */
	final private class PackageDateCache {
		HashMap<String, Long> packageDates;

		public PackageDateCache(Context context) {
			packageDates = DeletedPackageDates.loadPackageDates(context);
		}

	}

	/**
	 * Sends the start-return broadcast and then the check-existing-apps broadcast, in that order
	 * and only when recommendations are enabled.
	 */
	static synchronized void broadcastRecommendStart(Context context) {
		if (RecommendPrefs.isRecommendEnabled(context)) {
			Intent intent = new Intent();
			intent.setAction("com.weldator.ioslauncher.ACTION_START_RECOMMEND_APP_RETURN");
			context.sendBroadcast(intent);
			intent = new Intent();
			intent.setAction("com.weldator.ioslauncher.ACTION_CHECK_EXISTING_APPS");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Forces the shortcut in, then marks the package removed and broadcasts the going status;
	 * resumeDownload repeats the last two steps without adding the shortcut again.
	 */
	public static void startDownload(Context context,App app){
	
		AppShortcutSender.sendAddRecommendBroadcast(context,
				buildAppInfo(app,context,true), "");
		
		Util.markRemoved(app.getPackagename());
		sendStatusGoing(context, app);
	}
	
	public static void resumeDownload(Context context,App app){
		
		Util.markRemoved(app.getPackagename());
		sendStatusGoing(context, app);
	}
	
	
	/**
	 * isAdd becomes forceAdd: the notify task passes false and startDownload passes true.
	 */
	public static AppShortcutSender.RecommendAppInfo buildAppInfo(App app,
			Context context, boolean isAdd) {
		AppShortcutSender.RecommendAppInfo info = new AppShortcutSender.RecommendAppInfo();
		info.icon = app.getIcon(context);
		info.downloadUrl = app.getDownloadUrl();
		info.packageName = app.getPackagename();
		info.gameName = app.getName();
		info.extraInfo = app.getDescription();
		info.forceAdd = isAdd;
		return info;
	}

	/**
	 * setPackage limits delivery to receivers inside this app, as in the paused, query and delete
	 * status broadcasts.
	 */
	private static void sendStatusGoing(Context context, App app) {
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_GOING");
		intent.setPackage(context.getPackageName());
		intent.putExtra("packagename", app.getPackagename());
		intent.putExtra("gamename", app.getName());
		intent.putExtra("description", app.getDescription());
		intent.putExtra("downloadUrl", app.getDownloadUrl());
		intent.putExtra("iconurl", app.getIconUrl());
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, app.checkIcon(context));
		context.sendBroadcast(intent);
	}

	public static void markStarted() {
		started = true;
	}

	/**
	 * Only the post is synchronized; the task itself runs later on the main thread.
	 */
	public static synchronized void loadAppsAsync(Context context,
			AppsCallback callback, Intent intent, boolean fromOnline) {
		handler.post(new AppsLoadTask(context, callback, intent, fromOnline));
	}

	/**
	 * Reads two ;-separated package lists from the launcher's intent. The folder list resets the
	 * added set, then marks and counts each non-empty name and records it in the installed
	 * provider with the current time, unless a positive date already exists. The other-container
	 * list is only marked, and the removed set is cleared on every call. For "a;;b" the count is
	 * 2; a missing folder list leaves the added set unchanged and returns 0.
	 */
	static synchronized int processExistingApps(Context context, Intent intent) {

		String packageNames = intent
				.getStringExtra("KEY_REQUEST_RECOMMEND_APP_APPS_IN_FOLDER");
		String packageNames1 = intent
				.getStringExtra("KEY_REQUEST_RECOMMEND_APP_APPS_IN_OTHER_CONTAINER");
		int count = 0;
		if (packageNames != null && !packageNames.isEmpty()) {
			String[] packages = packageNames
					.split(";");
			// 保存添加到添加清单缓存
			Util.clearAdded();
			for (String pkg : packages) {
				if (pkg != null && pkg.length() > 0) {
					Util.markAdded(pkg);
					count += 1;

					long packageDate = -1;
					boolean alreadyDownload = false;
					
					String[] projection = new String[] {
							"packagename",
							"packagedate" };
					Cursor cursor = context.getContentResolver().query(
							RecommendContract.Items.installedUri, projection,
							"packagename=?", new String[] { pkg }, null);
					// packagedate is stored as text and parsed here, so a non-numeric value throws
					// NumberFormatException out of this method.
					if (cursor != null && cursor.moveToFirst()) {
						packageDate = Long
								.parseLong(cursor
										.getString(cursor
												.getColumnIndexOrThrow("packagedate")));
					}

					if (cursor != null) {
						cursor.close();
					}
					// A zero or negative stored date counts as not recorded, so that package gets
					// a new row.
					alreadyDownload = packageDate > 0;
					// insert recommended information to database
					ContentValues values = new ContentValues();
					values.put("packagename",
							pkg);
					values.put("packagedate",
							System.currentTimeMillis());

					ContentResolver resolver = context.getContentResolver();

					if (!alreadyDownload) {
						Uri newUri = resolver.insert(
								RecommendContract.Items.installedUri, values);
						String idStr = newUri.getLastPathSegment();
						TextUtils.isEmpty(idStr);
						// the inserted row id is expected to be numeric
						Integer.parseInt(idStr);
					}

				}

			}

		}

		if (packageNames1 != null && !packageNames1.isEmpty()) {
			String[] packages = packageNames1.split(";");
			for (String pkg : packages) {
				// Names from other containers are marked without the empty-name check and without
				// counting, so they do not reduce the notify task's free slots.
				Util.markAdded(pkg);
			}
		}

		Util.clearRemoved();
		return count;
	}

	/**
	 * Returns true as soon as the broadcast is sent; the result says nothing about whether the
	 * receiver installed the file.
	 */
	public static boolean sendSilentInstall(Context context, String packageName,
			String apkFilePath) {

		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.ACTION_SILIENT_INSTALL");
		intent.putExtra("KEY_ACTION_SILIENT_INSTALL_ABS_PATH", apkFilePath);
		intent.putExtra("packagename", packageName);
		context.sendBroadcast(intent);
		return true;
	}

	public static void sendStatusDelete(Context context, App app) {
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_DELETE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("packagename", app.getPackagename());
		intent.putExtra("gamename", app.getName());
		context.sendBroadcast(intent);
	}

	/**
	 * Takes the first download row for the package; when no row matches, filename stays null and
	 * the returned path ends in the text "null".
	 */
	public static String getDownloadedFilePath(Context context, String packageName) {
		String filename = null;
		DownloadManager mDownloadManager = DownloadManager
				.getInstance(context);
		Cursor cursor = mDownloadManager.context.getContentResolver().query(
				DownloadContract.contentUri,
				DownloadContract.allProjection,
				"dl_package_name=?",
				new String[] { packageName }, null);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				// column 7 holds the local file name
				filename = cursor.getString(7);
			}
			cursor.close();
		}

		return DownloadUtils.getDownloadDir(mDownloadManager.context) + File.separator
				+ filename;
	}

	
	public static void sendStatusPaused(Context context, App app) {
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_PAUSED");
		intent.setPackage(context.getPackageName());
		intent.putExtra("packagename", app.getPackagename());
		intent.putExtra("gamename", app.getName());
		context.sendBroadcast(intent);
	}
	
	
	public static void sendStatusQuery(Context context, App app) {
		Intent intent = new Intent();
		intent.setAction("com.weldator.ioslauncher.ACTION_STATUS_QUERY");
		intent.setPackage(context.getPackageName());
		intent.putExtra("packagename", app.getPackagename());
		intent.putExtra("gamename", app.getName());
		context.sendBroadcast(intent);
	}

	/**
	 * Builds a GET query for five ads from fixed ids and device data (Android ID, OS version,
	 * model, product, MCC, MNC, SIM country), URL-encoding each device value, and sends it through
	 * the shared queue. AppsJsonListener picks one random ad from the JSON reply, and errors go to
	 * AppsErrorListener.
	 */
	public static void requestNativeAds(Context context,
			final AdCallback callback) {

		if (requestQueue == null) {
			synchronized (RecommendManager.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(context);
				}
			}
		}

		
		String urlString = "http://ads.native123.com/search.php";

		StringBuffer sb = new StringBuffer(urlString);
		sb.append("?");
		
		String apiId = "YOUR_SID";
		String appId = "YOUR_AID";
		
		sb.append("sid=" + DeviceInfo.urlEncode(apiId));
		sb.append("&aid=" + DeviceInfo.urlEncode(appId));
		sb.append("&udid="
				+ DeviceInfo.urlEncode(DeviceInfo.getAndroidId(context)));
		sb.append("&os=" + "1");
		sb.append("&osv=" + DeviceInfo.urlEncode(Build.VERSION.RELEASE));
		sb.append("&dt=" + "0");
		new Build();
		sb.append("&dml=" + DeviceInfo.urlEncode(Build.MODEL));
		sb.append("&dpd=" + DeviceInfo.urlEncode(Build.PRODUCT));
		sb.append("&so=" + "0");
		sb.append("&mcc=" + DeviceInfo.urlEncode(DeviceInfo.getMcc(context)));
		sb.append("&mnc=" + DeviceInfo.urlEncode(DeviceInfo.getMnc(context)));
		sb.append("&icc="
				+ DeviceInfo.urlEncode(DeviceInfo.getSimCountryIso2(context)));
		sb.append("&adnum=" + "5");
		sb.append("&ngp=" + "1");

		Uri.Builder builder = Uri.parse(sb.toString()).buildUpon();
		

		Response.Listener listener = new AppsJsonListener(context, callback);

		Response.ErrorListener errorListener = new AppsErrorListener(callback);

		// Method 0 is Volley's GET and the null body sends none. The retry policy sets a 5-second
		// timeout, one retry and a backoff multiplier of 1.0, so the retry's timeout grows to 10
		// seconds.
		Request request = new JsonObjectRequest(0, builder.toString(),
				(org.json.JSONObject) null, listener, errorListener);
		// 请求设置
		request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0F));
		request.setTag(requestTag);

		requestQueue.add(request);
	}
}
