/*
 * Runs the launcher's settings screen, wiring each option to a click listener and enabling or
 * disabling options by locale, API level and screen layout. It also applies a wallpaper chosen in
 * another activity, either from a gallery pick or from a temporary image file. Three background
 * tasks run here. One packs the home pages' layout, custom titles, custom icons and hidden apps
 * into a zip archive in external storage. Another reads such an archive back, rebuilding the
 * launcher database from it. A third writes a report of paused and disabled apps and offers it
 * through a send chooser. Every path first fetches the shared Home from the application object and
 * gives up when it is absent or finishing.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldator.common.BitmapUtils;

/**
 * Preference screen whose options are looked up by key in onCreate, so each key must exist in the
 * preference XML or the listener wiring below fails.
 */
public class ActivityPreference extends PreferenceActivity {
	private CheckBoxPreference enableStretchPreference;
	private CheckBoxPreference highQualityPreference;
	private CheckBoxPreference tabletLayoutPreference;
	Preference changeIconPreference;
	private Preference restoreHiddenAppsPreference;
	private Preference reportMissingIconsPreference;
	private Preference rearrangeIconsPreference;
	private Preference manageFolderPreference;
	private Preference addShortcutPreference;
	private Preference exportIconsPreference;
	private Preference importIconsPreference;
	private Preference changeWallpaperPreference;
	private Preference exitLauncherPreference;

	/**
	 * Created lazily and then reused, so the path handed out before a wallpaper request is the
	 * same one read back when the result arrives with request code 2.
	 */
	private File wallpaperTempFile;

	/**
	 * Listener objects are built at field initialisation with this activity and attached to their
	 * preferences only in onCreate.
	 */
	private Preference.OnPreferenceClickListener addShortcutListener = new ShortcutManagerOpenListener(this);
	private Preference.OnPreferenceClickListener changeIconListener = new PreferenceChoiceListener(this);

	private Preference.OnPreferenceClickListener wallpaperListener = new WallpaperOptionsListener(this);
	private Preference.OnPreferenceClickListener exitLauncherListener = new ExitAppListener(this);
	private Preference.OnPreferenceClickListener exportIconsListener = new BackupNameInputListener(this);
	private Preference.OnPreferenceClickListener importIconsListener = new BackupFileListListener(this);
	private Preference.OnPreferenceClickListener manageFolderListener = new FolderManagementOpenListener(this);

	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new HideShadowPreferenceListener(this);

	private Preference.OnPreferenceClickListener rearrangeIconsListener = new ClearDesktopListener(this);
	private Preference.OnPreferenceClickListener reportMissingIconsListener = new ResetPreferenceListener(this);

	/**
	 * The mode value reaches the app management screen as the "mode" extra.
	 */
	static void startAppManagement(ActivityPreference activity, int mode) {
		Intent intent = new Intent(activity, ActivityAppManagement.class);
		intent.putExtra("mode", mode);
		activity.startActivity(intent);
	}

	/**
	 * The task's constructor shows a progress dialog on the calling thread, so this must be called
	 * from the UI thread.
	 */
	static void startMissingIconsReport(ActivityPreference activity) {
		new SendReportTask(activity).execute();
	}

	/**
	 * Creates the file once in the default temporary directory. If creation throws, null is
	 * returned and the field stays null, so the next call tries again.
	 */
	final File getTempWallpaperFile() {
		try {
			if (wallpaperTempFile == null) {
				wallpaperTempFile = File.createTempFile("aiLauncher_temp_wallpaper_", ".png");
			}

			return wallpaperTempFile;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Request code 1 resolves a picked image URI to a file path through the MediaStore DATA
	 * column. Request code 2 reads the cached temporary file. Both then hand the image stream to
	 * WallpaperManager.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// 使用System Pick时调用。
			case 1:
				// With no data or URI, this returns early and super.onActivityResult is not
				// reached.
				if (null == data || null == data.getData()) {
					return;
				}

				Cursor c = getContentResolver().query(data.getData(),
						new String[] { MediaStore.Images.Media.DATA }, null, null, null);

				if (c == null) {
					return;
				}

				try {
					// Only the first row of the query is used.
					if (c.moveToNext()) {
						String path = c.getString(0);
						WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
						wallpaperManager.setStream(new FileInputStream(path));
					}
				} catch (Exception e) {
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				} finally {
					c.close();
				}

				break;

			// Apply the temporary wallpaper file, then delete it.
			case 2:
				final File file = getTempWallpaperFile();

				// The file is applied only if it exists. It is deleted even when setStream throws,
				// but the field keeps the same path for later requests.
				if (file.exists()) {
					try {
						WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
						wallpaperManager.setStream(new FileInputStream(file));
					} catch (IOException e) {
					}

					file.delete();
				}

				break;

			default:
				break;
		}

		// Reached for every request code except the early returns in case 1.
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);

		// Without a live Home there is no screen layout to base the options on, so the activity
		// closes itself before touching any preference.
		Home home = ((LauncherApplication)getApplication()).getHome();

		if ((home == null) || home.isFinishing()) {
			finish();
			return;
		}

		// Marks on Home that the settings screen has been opened.
		home.preferencesOpened = true;

		PreferenceManager preferenceManager = getPreferenceManager();
		changeIconPreference = preferenceManager.findPreference("changeIcon");
		restoreHiddenAppsPreference = preferenceManager.findPreference("restoreHiddenApps");
		reportMissingIconsPreference = preferenceManager.findPreference("reportMissingIcons");
		rearrangeIconsPreference = preferenceManager.findPreference("rearrangeIconsByName");
		manageFolderPreference = preferenceManager.findPreference("manageFolder");
		addShortcutPreference = preferenceManager.findPreference("addShortcut");
		exportIconsPreference = preferenceManager.findPreference("exportIcons");
		importIconsPreference = preferenceManager.findPreference("importIcons");
		changeWallpaperPreference = preferenceManager.findPreference("changeWallpaper");
		enableStretchPreference = (CheckBoxPreference)preferenceManager.findPreference("enableStretch");
		highQualityPreference = (CheckBoxPreference)preferenceManager.findPreference("highQuality");
		tabletLayoutPreference = (CheckBoxPreference)preferenceManager.findPreference("tabletLayout");
		exitLauncherPreference = preferenceManager.findPreference("exitLauncher");

		changeIconPreference.setOnPreferenceClickListener(changeIconListener);
		// Both preferences share one listener instance.
		restoreHiddenAppsPreference.setOnPreferenceClickListener(changeIconListener);
		reportMissingIconsPreference.setOnPreferenceClickListener(reportMissingIconsListener);
		rearrangeIconsPreference.setOnPreferenceClickListener(rearrangeIconsListener);
		manageFolderPreference.setOnPreferenceClickListener(manageFolderListener);
		addShortcutPreference.setOnPreferenceClickListener(addShortcutListener);
		exportIconsPreference.setOnPreferenceClickListener(exportIconsListener);
		importIconsPreference.setOnPreferenceClickListener(importIconsListener);
		changeWallpaperPreference.setOnPreferenceClickListener(wallpaperListener);
		exitLauncherPreference.setOnPreferenceClickListener(exitLauncherListener);

		String language = getResources().getConfiguration().locale.getLanguage();

		// Reporting missing icons stays enabled only when the locale language is "en" or "ko".
		if ((!language.equals("en")) && (!language.equals("ko"))) {
			reportMissingIconsPreference.setEnabled(false);
		}

		CheckBoxPreference highQuality = highQualityPreference;

		// The high-quality option is enabled only on Honeycomb (API 11) or later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			highQuality.setEnabled(true);
		} else {
			highQuality.setEnabled(false);
		}

		// Stretching is offered only on small tablets or large screens. Elsewhere it is also
		// forced unchecked, and CheckBoxPreference persists that value to shared preferences.
		if ((!home.screenLayout.isSmallTablet) && (!home.screenLayout.isLargeScreen)) {
			enableStretchPreference.setEnabled(false);
			enableStretchPreference.setChecked(false);
		} else {
			enableStretchPreference.setEnabled(true);
		}

		// The tablet layout option needs a large screen. Otherwise it is disabled and forced
		// unchecked.
		if (home.screenLayout.isLargeScreen) {
			tabletLayoutPreference.setEnabled(true);
		} else {
			tabletLayoutPreference.setEnabled(false);
			tabletLayoutPreference.setChecked(false);
		}

		// From here on, every change to the shared preferences reaches preferenceChangeListener.
		preferenceManager.getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
	}

	/**
	 * Takes a snapshot of the page items on the UI thread in the constructor. The background step
	 * serialises them to JSON and writes the zip archive, and onPostExecute reports the outcome as
	 * a toast.
	 */
	static final class ExportIconsTask extends AsyncTask<Object, Object, Object> {
		private String exportName;
		private SoftReference<Activity> activityRef;
		private ProgressDialog progressDialog;
		private Vector<Vector<AppInfo>> groups = new Vector<Vector<AppInfo>>();

		public ExportIconsTask(ActivityPreference activity, String exportName) {
			Home home = ((LauncherApplication)activity.getApplication()).getHome();

			if (home == null) {
				// With no Home, the task is cancelled before any field is set, so activityRef, the
				// dialog and the name all stay null.
				cancel(false);
				return;
			}

			activityRef = new SoftReference<Activity>(activity);
			this.exportName = exportName;
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.message_exporting_icons));
			groups = home.getPageItems();
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return exportIcons();
		}

		/**
		 * Returns null on success, or when the activity or Home has gone away. Otherwise it
		 * returns a message string shown to the user. It builds one JSON array per page and
		 * collects the items whose icons must be stored as PNG entries.
		 */
		private String exportIcons() {
			Activity activity = activityRef.get();

			if ((activity == null) || activity.isFinishing()) {
				return null;
			}

			Home home = ((LauncherApplication)activity.getApplication()).getHome();

			if ((home == null) || home.isFinishing()) {
				return null;
			}

			LauncherDatabase database = home.database;
			Vector<AppInfo> pictures = new Vector<AppInfo>();
			Iterator<Vector<AppInfo>> groupIterator = groups.iterator();
			JSONArray allGroups = new JSONArray();

			try {
				while (groupIterator.hasNext()) {
					List<AppInfo> group = groupIterator.next();
					JSONArray groupArray = new JSONArray();

					for (AppInfo item : group) {
						if (item == null) {
							continue;
						}

						// A folder becomes {"folderName", "applications": [{"package", "activity",
						// "title"?}]}. A folder member's icon is packed only when the database
						// holds a custom icon for it.
						if (item instanceof Folder) {
							JSONObject app = new JSONObject();

							app.put("folderName", item.resolveTitle());

							JSONArray folderApps = new JSONArray();

							for (AppInfo folderApp : ((Folder)item).getItems()) {
								String packageName = folderApp.getPackageName();
								String className = folderApp.getClassName();
								JSONObject folderAppObject = new JSONObject();

								folderAppObject.put("package", packageName);
								folderAppObject.put("activity", className);

								String title = database.getAppTitle(packageName, className);

								if (title != null) {
									folderAppObject.put("title", title);
								}

								folderApps.put(folderAppObject);

								if (database.hasCustomIcon(packageName, className)) {
									pictures.add(folderApp);
								}
							}

							app.put("applications", folderApps);
							groupArray.put(app);
						} else {
							String packageName;
							String className;
							String title;
							boolean custom = false;
							JSONObject app = new JSONObject();

							// A shortcut is stored under the pseudo package with its id as the
							// activity. For example, itemId 42 gives activity "42" and later the
							// icon entry ".shortcuts/42.png". Its Intent is flattened through a
							// Parcel and Base64-encoded with flags 0 (DEFAULT).
							if (item instanceof LauncherItem) {
								LauncherItem shortcut = (LauncherItem)item;

								// Shortcuts are stored under a pseudo package, keyed by item id.
								packageName = ".shortcuts";
								className = Long.toString(shortcut.itemId);
								title = database.getShortcutTitle(shortcut.itemId);

								Intent intent = shortcut.intent;
								Parcel parcel = Parcel.obtain();

								intent.writeToParcel(parcel, 0);
								parcel.setDataPosition(0);

								app.put("intent", Base64.encodeToString(parcel.marshall(), 0));
								// Shortcut icons are always packed, because import only recreates
								// a shortcut when its PNG is present.
								custom = true;
							} else {
								packageName = item.getPackageName();
								className = item.getClassName();
								title = database.getAppTitle(packageName, className);
								custom = database.hasCustomIcon(packageName, className);
							}

							app.put("package", packageName);
							app.put("activity", className);

							if (title != null) {
								app.put("title", title);
							}

							groupArray.put(app);

							if (custom) {
								pictures.add(item);
							}
						}
					}

					allGroups.put(groupArray);
				}
			} catch (Exception e) {
				return e.getMessage();
			}

			String groupIcons = allGroups.toString();
			JSONArray hiddenApps = new JSONArray();

			// Items that are installed but not placed on any page are listed as hidden, with only
			// their package and activity.
			for (AppInfo app : database.getUnplacedItems(home, false)) {
				try {
					JSONObject hiddenApp = new JSONObject();

					hiddenApp.put("package", app.getPackageName());
					hiddenApp.put("activity", app.getClassName());
					hiddenApps.put(hiddenApp);
				} catch (JSONException e) {
					return e.getMessage();
				}
			}

			String hidden = hiddenApps.toString();

			File root = Environment.getExternalStorageDirectory();
			File path = new File(root, "aiLauncher");

			try {
				// The export folder is created on external storage if it is missing. A failed
				// mkdir returns a localised error message.
				if ((!path.exists()) && (!path.mkdir())) {
					return activity.getString(R.string.message_failed_to_create_folder);
				}

				File file = new File(path, exportName + ".aiLauncher");

				// createNewFile returns false when the name is already taken, so an existing
				// backup is never overwritten and the user is told instead.
				if (file.createNewFile()) {
					FileOutputStream out = new FileOutputStream(file);
					ZipOutputStream zout = new ZipOutputStream(out);

					// Level 9 is the strongest Deflater compression.
					zout.setLevel(9);

					// Entries are written in this order: ver.txt holding "1", icons.json, one PNG
					// per custom icon, then hidden.json. Import requires ver.txt and icons.json,
					// and treats hidden.json as optional.
					ZipEntry versionEntry = new ZipEntry("ver.txt");

					zout.putNextEntry(versionEntry);
					zout.write("1".getBytes());
					zout.closeEntry();

					ZipEntry jsonEntry = new ZipEntry("icons.json");

					zout.putNextEntry(jsonEntry);
					zout.write(groupIcons.getBytes());
					zout.closeEntry();

					for (AppInfo app : pictures) {
						Bitmap icon = app.iconBitmap;

						// Items with no bitmap in memory get no PNG entry, so import will clear
						// their custom icon.
						if (icon != null) {
							ZipEntry entry;

							if (app instanceof LauncherItem) {
								LauncherItem shortcut = (LauncherItem)app;

								entry = new ZipEntry(".shortcuts" + "/" + shortcut.itemId + ".png");
							} else {
								// The entry name is package/class.png, the same path
								// loadIconBitmap looks up during import.
								entry = new ZipEntry(app.getPackageName() + "/" + app.getClassName() + ".png");
							}

							zout.putNextEntry(entry);

							// Bitmap.compress writes the PNG straight into the open zip entry. The
							// quality value is ignored for lossless PNG.
							icon.compress(Bitmap.CompressFormat.PNG, 100, zout);

							zout.closeEntry();
						}
					}

					ZipEntry hiddenEntry = new ZipEntry("hidden.json");

					zout.putNextEntry(hiddenEntry);
					zout.write(hidden.getBytes());
					zout.closeEntry();
					zout.close();
				} else {
					return String.format(activity.getString(R.string.message_file_already_exists), file.getName());
				}
			} catch (Exception e) {
				return e.getMessage();
			}

			return null;
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Reuses onCancelled to clear the snapshot and dismiss the dialog before reporting.
			onCancelled();

			Activity activity = activityRef.get();

			if ((activity == null) || activity.isFinishing()) {
				return;
			}

			// A null result means success, unless the activity or Home vanished during the
			// background step. That case has already returned above, or produces no toast.
			if (result == null) {
				Home home = ((LauncherApplication)activity.getApplication()).getHome();

				if ((home != null) && (!home.isFinishing())) {
					Toast.makeText(activity,
							activity.getString(R.string.message_icons_exported),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, (String)result, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onCancelled() {
			if (groups != null) {
				groups.clear();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * List label for a backup file. toString drops everything from the last dot, so
	 * "work.aiLauncher" gives "work" and "a.b.c" gives "a.b". A name with no dot is returned
	 * unchanged, and ".x" gives an empty label.
	 */
	static final class FileLabel {
		File file;

		public FileLabel(File file) {
			this.file = file;
		}

		public final String toString() {
			String filename = file.getName();
			int extensionStart = filename.lastIndexOf('.');

			if (extensionStart >= 0) {
				return filename.substring(0, extensionStart);
			}

			return filename;
		}
	}

	/**
	 * Rebuilds the launcher database from an exported archive in the background, then reloads
	 * Home. A null result means success, and a string is the message to show.
	 */
	static final class ImportIconsTask extends AsyncTask<Object, Object, Object> {
		private ProgressDialog progressDialog;
		private SoftReference<Activity> activityRef;
		private String wrongFileMessage;
		private File importFile;

		/**
		 * As with export, a missing Home cancels the task and leaves its fields null.
		 */
		public ImportIconsTask(ActivityPreference activity, File importFile) {
			Home home = ((LauncherApplication)activity.getApplication()).getHome();

			if (home == null) {
				cancel(false);
				return;
			}

			activityRef = new SoftReference<Activity>(activity);
			this.importFile = importFile;
			progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.message_importing_icons));
			wrongFileMessage = activity.getString(R.string.message_wrong_file);
		}

		/**
		 * Restores one item. position is a page slot when folder is null, and otherwise the index
		 * inside that folder.
		 */
		private static void importIconEntry(Home home, ZipFile zip, JSONObject entry, Folder folder, int position) throws JSONException {
			LauncherDatabase database = home.database;
			String pkg = entry.getString("package");
			String cls = entry.getString("activity");
			String customTitle = null;

			if (entry.has("title")) {
				customTitle = entry.getString("title");
			}

			// A shortcut is recreated only if its PNG entry exists. Without an icon the entry is
			// skipped entirely.
			if (pkg.equals(".shortcuts")) {
				Bitmap bitmap = loadIconBitmap(zip, pkg, cls);

				if (bitmap != null) {
					// Reverses the export encoding: Base64 back to Parcel bytes, rewind to
					// position 0, then rebuild the Intent through Intent.CREATOR.
					byte[] intentData = Base64.decode(entry.getString("intent"), 0);
					Parcel parcel = Parcel.obtain();

					parcel.unmarshall(intentData, 0, intentData.length);
					parcel.setDataPosition(0);

					Intent intent = Intent.CREATOR.createFromParcel(parcel);
					LauncherItem shortcut = database.addShortcut(
							customTitle,
							bitmap,
							intent);

					if (folder == null) {
						database.setItemScreen(shortcut, position);
					} else {
						database.setItemLocation(shortcut, folder.id, position);
					}
				}
			} else {
				// The app's placement and title are written to the database even when findApp
				// returns no in-memory item.
				AppInfo item = home.findApp(new Object[] { pkg, cls });

				if (folder == null) {
					database.setAppScreen(pkg, cls, position);
				} else {
					database.setAppLocation(pkg, cls, folder.id, position);
				}

				if (customTitle != null) {
					if (item != null) {
						item.setTitle(customTitle);
					}

					database.setAppTitle(pkg, cls, customTitle);
				}

				Bitmap bitmap = loadIconBitmap(zip, pkg, cls);

				if (bitmap != null) {
					ScreenLayout layout = home.screenLayout;

					// Icons whose size differs from the current layout's icon size are rescaled,
					// so archives taken on another screen size still fit.
					if ((bitmap.getWidth() != layout.iconWidth) ||
						(bitmap.getHeight() != layout.iconHeight)) {
						bitmap = BitmapUtils.scaleBitmap(bitmap, layout.iconWidth, layout.iconHeight);
					}

					// Clearing scaledIcon drops any cached scaled copy so the new bitmap is used.
					if (item != null) {
						item.scaledIcon = null;
						item.iconBitmap = bitmap;
					}

					database.updateAppIcon(pkg, cls, bitmap);
				} else {
					if (item != null) {
						item.iconBitmap = null;
						item.scaledIcon = null;
					}

					database.updateAppIcon(pkg, cls, null);
				}
			}
		}

		/**
		 * Looks up pkg/cls.png and decodes it as ARGB_8888. Returns null when the entry is absent
		 * or reading throws IOException.
		 */
		private static Bitmap loadIconBitmap(ZipFile zip, String pkg, String cls) {
			ZipEntry iconEntry = zip.getEntry(pkg + "/" + cls + ".png");
			Bitmap bitmap = null;

			if (iconEntry != null)
			{
				try
				{
					InputStream input = zip.getInputStream(iconEntry);
					BitmapFactory.Options options = new BitmapFactory.Options();

					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = BitmapUtils.decodeStream(input, options);

					input.close();
				}
				catch (IOException e)
				{
				}
			}

			return bitmap;
		}

		private String importIcons()
		{
			Activity activity = activityRef.get();

			if ((activity == null) || activity.isFinishing())
			{
				return null;
			}

			Home home = ((LauncherApplication)activity.getApplication()).getHome();

			if ((home == null) || home.isFinishing())
			{
				return null;
			}

			// Home is refreshed, and then the back buffer of every page from 1 to getPageCount()
			// is released, since the pages are numbered from 1.
			home.homeHelper.refreshHome();

			int total = home.getPageCount();

			for (int i = 1; i <= total; ++i)
			{
				SpringBoardPage board = home.getPage(i);

				if (board != null)
				{
					board.releaseBackBuffer();
				}
			}

			LauncherDatabase database = home.database;
			ZipFile zip = null;

			try {
				zip = new ZipFile(importFile);

				{
					// Only the presence of ver.txt is checked. Its stream is opened and closed
					// without being read.
					ZipEntry verEntry = zip.getEntry("ver.txt");

					if (verEntry == null)
					{
						return wrongFileMessage;
					}

					InputStream verInputStream = zip.getInputStream(verEntry);

					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(verInputStream));

						reader.close();
					}
				}

				JSONArray hiddenApps = null;

				// hidden.json is optional. When it is present, it is read line by line into a JSON
				// array.
				ZipEntry hidden = zip.getEntry("hidden.json");

				if (hidden != null)
				{
					BufferedReader hiddenReader = new BufferedReader(new InputStreamReader(zip.getInputStream(hidden)));
					StringBuilder hiddenBuffer = new StringBuilder();
					String line;

					while ((line = hiddenReader.readLine()) != null)
					{
						hiddenBuffer.append(line).append('\n');
					}

					hiddenApps = new JSONArray(hiddenBuffer.toString());
				}

				// icons.json is required, and without it the file is rejected with the wrong-file
				// message.
				ZipEntry jsonEntry = zip.getEntry("icons.json");

				if (jsonEntry == null)
				{
					return wrongFileMessage;
				}

				BufferedReader reader = new BufferedReader(new InputStreamReader(zip.getInputStream(jsonEntry)));
				StringBuilder jsonBuffer = new StringBuilder();
				String line;

				while ((line = reader.readLine()) != null)
				{
					jsonBuffer.append(line).append('\n');
				}

				JSONArray groups = new JSONArray(jsonBuffer.toString());

				// The transaction starts before anything is cleared. The in-memory caches are
				// emptied under the write lock so readers never see a half-cleared set. A
				// table-clearing task is then queued.
				database.beginTransaction();

				Lock writeLock = database.cacheLock.writeLock();

				writeLock.lock();

				database.appRecords.clear();
				database.shortcutRecords.clear();
				database.folderRecords.clear();

				writeLock.unlock();

				database.enqueueTask(database.new ClearAllTablesTask());

				if (hiddenApps != null)
				{
					// Hidden apps are recorded with screen -1, which keeps them in the database
					// but off every page.
					for (int j = 0, n = hiddenApps.length(); j < n; ++j)
					{
						JSONObject hiddenApp = hiddenApps.getJSONObject(j);

						database.setAppScreen(
								hiddenApp.getString("package"),
								hiddenApp.getString("activity"),
								-1);
					}
				}

				// Page i, item j maps to slot pageCapacity * i + j. For example, with a capacity
				// of 20, page 1 item 3 lands in slot 23.
				for (int i = 0, m = groups.length(); i < m; ++i)
				{
					JSONArray apps = groups.getJSONArray(i);

					for (int j = 0, n = apps.length(); j < n; ++j)
					{
						JSONObject entry = (JSONObject)apps.get(j);

						if (entry.has("folderName"))
						{
							Folder folder = database.addFolder(entry.getString("folderName"));
							// The folder takes the page slot, and its members are numbered 0, 1, 2
							// and so on inside it.
							database.setItemScreen(folder, ScreenLayout.pageCapacity * i + j);

							JSONArray items = entry.getJSONArray("applications");

							for (int k = 0, o = items.length(); k < o; ++k)
							{
								JSONObject app = items.getJSONObject(k);

								importIconEntry(home, zip, app, folder, k);
							}
						}
						else
						{
							importIconEntry(home, zip, entry, null, ScreenLayout.pageCapacity * i + j);
						}
					}
				}

				// After commit, pendingBatch is cleared and the archive is closed before Home
				// reloads its content and refreshes from the rebuilt database.
				database.commitTransaction();

				database.pendingBatch = null;

				zip.close();

				Home.loadContent(home);
				home.homeHelper.refreshHome();
			} catch (Exception e) {
				database.pendingBatch = null;

				if (zip != null) {
					try {
						zip.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}

				return e.getMessage();
			}

			return null;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return importIcons();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Dismisses the progress dialog through onCancelled, then shows either the success
			// text or the error message.
			onCancelled();

			String errorMessage = (String)result;
			Activity activity = activityRef.get();

			if ((activity == null) || activity.isFinishing()) {
				return;
			}

			if (errorMessage == null) {
				Home home = ((LauncherApplication)activity.getApplication()).getHome();

				if ((home != null) && !home.isFinishing()) {
					Toast.makeText(activity,
							activity.getString(R.string.message_icons_imported),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected final void onCancelled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Builds a plain-text report of paused and disabled apps inside a zip in the cache directory,
	 * then opens a send chooser with it attached.
	 */
	private static final class SendReportTask extends AsyncTask<Object, Object, Object> {
		private ProgressDialog progressDialog;
		private WeakReference<ActivityPreference> activityRef;
		private Vector<AppInfo> items;

		public SendReportTask(ActivityPreference activity) {
			// Reads homeRef directly. Without a Home the settings activity is finished, and the
			// fields stay null.
			Home home = ((LauncherApplication)activity.getApplication()).homeRef.get();

			if (home == null) {
				activity.finish();
				return;
			}

			// The app list is captured on the calling thread so the background step only has to
			// format it.
			items = home.getAllApps(true, true);
			activityRef = new WeakReference<ActivityPreference>(activity);
			progressDialog = ProgressDialog.show(activity,
					null,
					activity.getString(R.string.creating_report_file));

			progressDialog.setCancelable(false);
		}

		@Override
		protected final Object doInBackground(Object... params) {
			try {
				// The report goes into the app's cache directory and is marked for deletion when
				// the VM exits.
				File file = File.createTempFile("aiLauncher", ".report", activityRef.get().getCacheDir());

				file.deleteOnExit();

				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));

				out.setLevel(9);
				out.putNextEntry(new ZipEntry("report.txt"));

				byte newline[] = new byte[1];

				newline[0] = '\n';

				// Layout: device model, a blank line, then "[Special]" with one
				// title/package/class line per paused app. After another blank line comes
				// "[Non-Special]", listing apps that are disabled but not paused.
				out.write(Build.MODEL.getBytes());
				out.write(newline);
				out.write(newline);
				out.write("[Special]".getBytes());
				out.write(newline);

				for (AppInfo item : items) {
					if (item.paused) {
						String packageName = item.getPackageName();
						String className = item.getClassName();

						out.write((item.resolveTitle() + "/" +
								packageName + "/" + className).getBytes());
						out.write(newline);
					}
				}

				out.write(newline);
				out.write("[Non-Special]".getBytes());
				out.write(newline);

				for (AppInfo item : items) {
					if (!item.paused && item.disabled) {
						String packageName = item.getPackageName();
						String className = item.getClassName();

						out.write((item.resolveTitle() + "/" +
								packageName + "/" + className).getBytes());
						out.write(newline);
					}
				}

				out.closeEntry();
				out.finish();
				out.close();

				// The File signals success to onPostExecute, and a String carries an error
				// message.
				return file;
			} catch (Exception e) {
				return e.getMessage();
			}
		}

		@Override
		protected final void onPostExecute(Object result) {
			// If the activity has been collected, nothing runs here and the dialog is not
			// dismissed.
			ActivityPreference activity = activityRef.get();

			if (activity != null) {
				progressDialog.dismiss();
				progressDialog = null;

				if (result instanceof String) {
					Toast.makeText(activity, (String)result, Toast.LENGTH_SHORT).show();

					activityRef = null;
				} else {
					activityRef = null;

					if (result instanceof File) {
						Intent email = new Intent(Intent.ACTION_SEND);

						email.setType("plain/text");
						// The recipient is a single fixed address, and the subject line is fixed
						// as well.
						email.putExtra(Intent.EXTRA_EMAIL, new String[] { "reports@example.com" });
						email.putExtra(Intent.EXTRA_SUBJECT, "Reporting missing icons");
						// The attachment is shared through a FileProvider URI with authority
						// package name + ".fileprovider", and the read grant lets the chosen mail
						// app open it.
						email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity,
								activity.getPackageName() + ".fileprovider", (File)result));
						email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						activity.startActivity(Intent.createChooser(email, "Send mail..."));
					}
				}
			}
		}

		/**
		 * Dismisses the non-cancelable progress dialog when the task is cancelled.
		 */
		@Override
		protected final void onCancelled() {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
