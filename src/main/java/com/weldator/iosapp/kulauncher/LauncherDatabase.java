/*
 * Keeps an in-memory cache of launcher apps, folders and shortcuts, backed by a SQLite database
 * with one table for each, and queues a matching database write for most changes. Public methods
 * read or change cached records under a read-write lock, then pass a Runnable to enqueueTask.
 * enqueueTask either submits it to a single-thread executor, where tasks run one at a time in
 * submission order, or adds it to the batch opened by beginTransaction and sent by
 * commitTransaction. The constructor opens the database, removes rows flagged dead and queues
 * LoadDataTask first, so the caches fill before any later write runs. DatabaseHelper creates the
 * schema at version 4 and upgrades older files step by step.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.util.Pair;

import com.weldator.common.BitmapUtils;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LauncherDatabase {

	/**
	 * Empties all three tables but leaves the in-memory caches as they are; like other tasks it
	 * runs on the executor.
	 */
	final class ClearAllTablesTask implements Runnable {
		@Override
		public void run() {
			LauncherDatabase.this.database.delete("applications",
					null, null);
			LauncherDatabase.this.database.delete("folders",
					null, null);
			LauncherDatabase.this.database.delete("shortcuts",
					null, null);
		}
	}

	/**
	 * The id is a long, so it is spliced into the statement as a plain decimal number.
	 */
	final class DeleteFolderTask implements Runnable {
		private long folderId;

		DeleteFolderTask(long id) {
			this.folderId = id;
		}

		@Override
		public void run() {
			LauncherDatabase.this.database.execSQL("delete from folders where id = " + this.folderId);
		}
	}

	final class DeleteFoldersTask implements Runnable {
		private String idList;

		/**
		 * The id list is built here, not in run, so later changes to the passed set do not reach
		 * the task; for {3, 7} it becomes "3,7" in HashSet iteration order.
		 */
		DeleteFoldersTask(HashSet<Long> ids) {
			StringBuilder newStr = new StringBuilder(ids.size() * 3);
			Iterator localIterator = ids.iterator();
			while (localIterator.hasNext()) {
				Long id = (Long) localIterator.next();

				newStr.append(id.longValue()).append(',');
			}
			// An empty set leaves idList null, and run then issues no statement at all rather than
			// an "in ()" clause.
			if (newStr.length() != 0) {
				this.idList = newStr.deleteCharAt(newStr.length() - 1)
						.toString();
			}
		}

		@Override
		public void run() {
			if (this.idList != null)
				LauncherDatabase.this.database.execSQL("delete from folders where id in ("
						+ this.idList + ")");
		}
	}

	/**
	 * Only id and title are written, so a new row's location takes the column default of -1
	 * whatever the record's screen holds.
	 */
	final class InsertFolderTask implements Runnable {
		private LauncherDatabase.FolderRecord folder;

		InsertFolderTask(LauncherDatabase.FolderRecord fr) {
			this.folder = fr;
		}

		@Override
		public void run() {
			ContentValues cv = new ContentValues();
			cv.put("title", this.folder.title);
			cv.put("id", Long.valueOf(this.folder.id));
			LauncherDatabase.this.database.insert("folders",
					null, cv);
		}
	}

	final class InsertShortcutTask implements Runnable {
		private LauncherDatabase.ShortcutRecord shortcut;

		InsertShortcutTask(LauncherDatabase.ShortcutRecord record) {
			this.shortcut = record;
		}

		@Override
		public void run() {
			ContentValues cv = new ContentValues();
			cv.put("id", Long.valueOf(this.shortcut.id));
			cv.put("title", this.shortcut.title);
			// The icon column is declared not null, so a shortcut without an icon is stored as an
			// empty byte array instead of NULL.
			if (this.shortcut.icon != null)
				cv.put("icon", BitmapUtils.bitmapToPngBytes(this.shortcut.icon));
			else {
				cv.put("icon", new byte[0]);
			}
			// The intent is stored as a URI string with flags 0, the form loadShortcuts reads back
			// with Intent.parseUri; the record's intent must be non-null here.
			cv.put("intent", this.shortcut.intent.toUri(0));
			LauncherDatabase.this.database.insert("shortcuts",
					null, cv);
		}
	}

	/**
	 * Fills all three caches from the database; readers that need loaded data call awaitTasks,
	 * because a lookup made before this task runs sees empty caches.
	 */
	final class LoadDataTask implements Runnable {
		private void loadFolders() {
			Cursor cursor = null;
			try {
				cursor = LauncherDatabase.this.database.query(
						"folders", null, null, null, null, null,
						null);

				// Columns are read by position: 0 id, 1 title, 2 location, the order of the create
				// statement.
				if ((cursor != null) && (cursor.moveToFirst())) {
					do {
						FolderRecord r = new FolderRecord();
						r.id = cursor.getLong(0);
						r.title = cursor.getString(1);
						r.screen = cursor.getInt(2);
						LauncherDatabase.this.folderRecords.put(r.id, r);
						// Raises the shared counter to the largest stored id so addFolder
						// continues above it; with ids 2 and 5 it becomes 5 and the next folder
						// gets 6, while with no rows it stays 1 and the first folder gets 2.
						if (r.id > LauncherDatabase.lastFolderId)
							LauncherDatabase.lastFolderId = r.id;
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		private void loadShortcuts() {
			Cursor cursor = null;
			try {
				cursor = LauncherDatabase.this.database.query(
						"shortcuts", null, null, null, null,
						null, null);

				if ((cursor != null) && (cursor.moveToFirst())) {
					// Unlike the other two loads, the shortcut columns are looked up by name.
					int idIndex = cursor
							.getColumnIndexOrThrow("id");
					int titleIndex = cursor
							.getColumnIndexOrThrow("title");
					int locationIndex = cursor.getColumnIndexOrThrow("location");

					int iconIndex = cursor.getColumnIndexOrThrow("icon");

					int intentIndex = cursor
							.getColumnIndexOrThrow("intent");
					int folderIndex = cursor.getColumnIndexOrThrow("folder");

					do {
						ShortcutRecord r = new ShortcutRecord();
						String intent = cursor.getString(intentIndex);
						// A null or unparsable intent leaves r.intent null; the record is still
						// cached.
						if (intent != null)
							try {
								r.intent = Intent.parseUri(intent, 0);
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}

						r.id = cursor.getLong(idIndex);
						r.title = cursor.getString(titleIndex);
						r.screen = cursor.getInt(locationIndex);
						byte[] iconBytes = cursor.getBlob(iconIndex);

						// A NULL blob leaves the icon null; any stored bytes, including the empty
						// array InsertShortcutTask writes, go to the decoder.
						if (iconBytes != null) {
							r.icon = BitmapUtils.decodeByteArray(iconBytes);

						}
						r.folderId = cursor.getInt(folderIndex);
						LauncherDatabase.this.shortcutRecords.put(r.id, r);
						// Same counter rule as folders: starting from 1, the first shortcut
						// created on an empty table gets id 2.
						if (r.id > LauncherDatabase.lastShortcutId)
							LauncherDatabase.lastShortcutId = r.id;
					} while (cursor.moveToNext());
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		@Override
		public void run() {
			// The write lock is held across all three loads so no reader sees a half-filled cache,
			// and the finally block releases it even when a query throws.
			Lock lock = cacheLock.writeLock();
			lock.lock();
			Cursor cursor = null;
			try {

				cursor = LauncherDatabase.this.database
						.query("applications", null, null,
								null, null, null, null);

				if ((cursor != null) && (cursor.moveToFirst())) {
					do {
						AppRecord record = new AppRecord();
						// Positions follow the applications schema: package, activity, location,
						// icon, folder, title, dead, cached. The upgrade step's "alter table add
						// column" appends cached last, so position 7 holds in upgraded files too.
						record.packageName = cursor.getString(0);
						record.activityName = cursor.getString(1);
						record.screen = cursor.getInt(2);
						byte[] bytes = cursor.getBlob(3);
						if (bytes != null) {
							record.icon = BitmapUtils.decodeByteArray(bytes);
						}
						record.folderId = cursor.getInt(4);

						record.title = cursor.getString(5);
						record.dead = (cursor.getInt(6) != 0);
						record.cached = (cursor.getInt(7) != 0);
						// The key is the (package, activity) pair, matching the table's primary
						// key; Pair compares both members.
						appRecords.put(
								new Pair<String, String>(record.packageName,
										record.activityName), record);
					} while (cursor.moveToNext());
				}

				loadFolders();
				loadShortcuts();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				lock.unlock();
			}
		}
	}

	/**
	 * Flags every row of the package, for all of its activities, matching the cache loop in
	 * markPackageDead; the constructor deletes such rows on the next start.
	 */
	final class MarkAppDeadTask implements Runnable {
		private String packageName;

		MarkAppDeadTask(String pkg) {
			this.packageName = pkg;
		}

		@Override
		public void run() {
			ContentValues cv = new ContentValues(1);
			cv.put("dead", Integer.valueOf(1));
			LauncherDatabase.this.database.update("applications",
					cv, "package = ?", new String[] { this.packageName });
		}
	}

	/**
	 * Clears the icon and the flag only on rows whose icon was cached, so rows with cached = 0
	 * keep their stored icon.
	 */
	final class ResetCachedTask implements Runnable {
		@Override
		public void run() {
			ContentValues cv = new ContentValues();
			cv.put("cached", Integer.valueOf(0));
			cv.putNull("icon");
			LauncherDatabase.this.database.update("applications",
					cv, "cached <> 0", null);
		}
	}

	/**
	 * Runs the collected tasks in list order inside one SQLite transaction. If any task throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back the writes of all of them;
	 * the exception ends up in the executor's Future.
	 */
	final class TransactionBatch implements Runnable {
		ArrayList<Runnable> tasks = new ArrayList();

		TransactionBatch() {
		}

		@Override
		public void run() {
			LauncherDatabase.this.database.beginTransaction();
			try {
				Iterator localIterator = this.tasks.iterator();
				do {
					if (!localIterator.hasNext())
						break;
					Runnable task = (Runnable) localIterator.next();
					task.run();
				} while (true);
				LauncherDatabase.this.database.setTransactionSuccessful();
			} finally {
				LauncherDatabase.this.database.endTransaction();
			}
		}
	}

	/**
	 * The where clause overwrites only a row with no icon or an already cached one, so an icon
	 * stored with cached = 0 is not replaced. When no row matches, nothing is written.
	 */
	final class UpdateAppIconTask implements Runnable {
		LauncherDatabase.AppRecord app;

		UpdateAppIconTask(LauncherDatabase.AppRecord record) {
			this.app = record;
		}

		@Override
		public void run() {
			// A null bitmap is written as SQL NULL.
			byte[] b = this.app.icon != null ? BitmapUtils
					.bitmapToPngBytes(this.app.icon) : null;
			ContentValues cv = new ContentValues();
			cv.put("icon", b);
			cv.put("cached", Integer.valueOf(1));
			LauncherDatabase.this.database
					.update("applications", cv,
							"package = ? and activity = ? and (icon is null or cached <> 0)",
							new String[] { this.app.packageName,
									this.app.activityName });
		}
	}

	final class UpdateFolderTitleTask implements Runnable {
		private LauncherDatabase.FolderRecord folder;

		UpdateFolderTitleTask(LauncherDatabase.FolderRecord fr) {
			this.folder = fr;
		}

		@Override
		public void run() {
			ContentValues cv = new ContentValues();
			cv.put("title", this.folder.title);
			LauncherDatabase.this.database.update("folders", cv,"id = ?", new String[] { String.valueOf(this.folder.id) });
		}
	}
	/**
	 * cached true marks an icon set through cacheAppIcon, false one set through updateAppIcon;
	 * folderId -1 means no folder. Unlike the other two records, screen starts at 0 here.
	 */
	public static final class AppRecord {
		boolean cached;
		Bitmap icon;
		boolean dead;
		String packageName;
		String activityName;
		String title;
		long folderId = -1L;
		int screen;
	}

	/**
	 * onCreate runs only for a new file; a file with a lower version goes through onUpgrade. The
	 * created flag records that onCreate ran during this helper's lifetime.
	 */
	static final class DatabaseHelper extends SQLiteOpenHelper {
		private boolean created;

		public DatabaseHelper(Context context) {
			// Version 4 is the schema this class reads; the file name comes from
			// LauncherApplication.LAUNCHER_DB.
			super(context, LauncherApplication.LAUNCHER_DB, null, 4);
			this.created = false;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			this.created = true;
			// One row per launcher activity via the (package, activity) key; dead and cached hold
			// 0 or 1, and folder -1 means not in a folder.
			db.execSQL("create table applications (package varchar not null, activity varchar not null, location int not null, icon blob default null, folder int default -1, title varchar default null, dead int default 0, cached int default 0, primary key (package, activity));");

			// Ids autoincrement, but InsertFolderTask always supplies its own id from the shared
			// counter.
			db.execSQL("create table folders (id integer primary key autoincrement not null, title varchar not null, location int default -1)");

			// icon and intent are not null, which is why InsertShortcutTask falls back to an empty
			// array for a missing icon.
			db.execSQL("create table shortcuts (id integer primary key autoincrement not null, title varchar not null, location int default -1, icon blob not null, intent text not null, folder int default -1)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Each step runs in its own transaction and raises the local version only after it
			// succeeds. For oldVersion 2, the first step is skipped, the second adds cached and
			// the third rebuilds shortcuts, ending at 4.
			int version = oldVersion;
			if (version < 2) {
				db.beginTransaction();
				try {
					db
							.execSQL("create table shortcuts (id integer primary key autoincrement not null, title varchar not null, location int default -1, icon blob not null, intent text not null, folder int default -1)");

					db.setTransactionSuccessful();

					version = 2;
				} catch (Exception e) {
					// a failed step leaves the version unchanged so the tables get recreated below
				} finally {
					db.endTransaction();
				}
			}
			if (version < 3) {

				db.beginTransaction();
				try {
					db
							.execSQL("alter table applications add column cached int default 0");

					db.setTransactionSuccessful();

					version = 3;
				} catch (Exception e) {
					// a failed step leaves the version unchanged so the tables get recreated below
				} finally {
					db.endTransaction();
				}

			}

			// Rebuilds the shortcuts table so intents are stored as URIs. A database copy under
			// the external storage folder is migrated the same way, but only when that copy is
			// below version 4 and the local file came from version 3.
			if (version < 4) {
				db.beginTransaction();
				try {
					// migrateShortcutsTable opens a nested transaction; if it ends without being
					// marked successful, Android rolls back this outer one as well.
					migrateShortcutsTable(db);
					File path = new File(
							Environment.getExternalStorageDirectory(),
							"weldator_ioslauncher/databases");

					if (path.exists()) {
						SQLiteDatabase sd = SQLiteDatabase.openDatabase(path
								.getPath()
								+ File.separator + LauncherApplication.LAUNCHER_DB, null,
								0);
						try {
							if ((sd.needUpgrade(newVersion)) && (oldVersion == 3)) {
								// 当程序需要升级版本的时候，移动shortcuts表里面的数据到新的表中
								migrateShortcutsTable(sd);

								sd.setVersion(newVersion);
							}
						} finally {
							sd.close();
						}
					}

					db.setTransactionSuccessful();
					version = 4;
				} catch (Exception e) {
					// A failure leaves version below 4 and falls through to the rebuild below.
					e.printStackTrace();
				} finally {
					db.endTransaction();
				}
			}

			// Any step that failed leaves version below 4, so all three tables are dropped and
			// created again empty, which discards the saved layout.
			if (version != 4) {
				db.execSQL("drop table if exists applications");
				db.execSQL("drop table if exists folders");
				db.execSQL("drop table if exists shortcuts");
				onCreate(db);
			}
		}

		// Rebuilds the shortcuts table, converting parcelled intents into intent URIs.
		private static void migrateShortcutsTable(SQLiteDatabase db) {

			// Renaming keeps the old rows readable under a temporary name while a table of the
			// same name and layout is created; the old intent column holds Parcel bytes, which is
			// why it is read as a blob below.
			db.execSQL("ALTER TABLE shortcuts RENAME TO temp_shortcuts");

			db
					.execSQL("CREATE TABLE shortcuts (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title VARCHAR NOT NULL,location INT DEFAULT -1,icon BLOB NOT NULL,intent TEXT NOT NULL,folder INT DEFAULT -1);");

			db.beginTransaction();
			Cursor c = null;
			SQLiteStatement stmt = null;
			try {
				// Compiled once and rebound for each row.
				stmt = db
						.compileStatement("INSERT INTO shortcuts(id,title,location,icon,intent,folder) VALUES(?, ?, ?, ?, ?, ?)"
								.toString());

				c = db.rawQuery("SELECT * FROM temp_shortcuts", null);

				int idIndex = c.getColumnIndexOrThrow("id");
				int titleIndex = c.getColumnIndexOrThrow("title");
				int locationIndex = c.getColumnIndexOrThrow("location");
				int iconIndex = c.getColumnIndexOrThrow("icon");
				int intentIndex = c.getColumnIndexOrThrow("intent");

				int folderIndex = c.getColumnIndexOrThrow("folder");

				while (c.moveToNext()) {
					int id = c.getInt(idIndex);
					String title = c.getString(titleIndex);
					int location = c.getInt(locationIndex);

					byte[] icon = c.getBlob(iconIndex);

					byte[] b = c.getBlob(intentIndex);
					int folder = c.getInt(folderIndex);

					try {
						Parcel p = Parcel.obtain();
						// The bytes are unmarshalled into a fresh Parcel, and the position is
						// rewound to 0 so createFromParcel reads from the start.
						p.unmarshall(b, 0, b.length);
						p.setDataPosition(0);
						Intent intent = Intent.CREATOR.createFromParcel(p);

						String intentUri = intent.toUri(0);

						// id, title, location, icon and folder are copied unchanged; only the
						// intent changes form.
						stmt.bindLong(1, id);
						stmt.bindString(2, title);
						stmt.bindLong(3, location);
						stmt.bindBlob(4, icon);
						stmt.bindString(5, intentUri);
						stmt.bindLong(6, folder);
						stmt.execute();
						p.recycle();
					} catch (Exception e) {
					}
				}

				// An error before or outside the row loop, such as a missing column, skips this
				// call, so the nested transaction ends unsuccessful and the inserts roll back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				db.endTransaction();
				if (stmt != null) {
					stmt.close();
				}

				if (c != null) {
					c.close();
				}
			}

			// The temporary table is dropped whatever happened above.
			db.execSQL("DROP TABLE IF EXISTS temp_shortcuts");
		}
	}

	/**
	 * screen stays -1 until the folder is placed; getFolderItems removes folders still at a
	 * negative screen.
	 */
	public static final class FolderRecord {
		long id;
		String title;
		int screen = -1;
	}

	/**
	 * isInFolder treats only positive ids as folders, so both -1 and 0 mean no folder; toString
	 * gives "screen,folderId", for example "3,-1".
	 */
	public static final class ItemPlacement {
		public long folderId;
		public int screen;

		public final boolean isInFolder() {
			return this.folderId > 0L;
		}

		public final boolean isUnplaced() {
			return this.screen < 0;
		}

		@Override
		public final String toString() {
			return this.screen + "," + this.folderId;
		}
	}

	public static final class ShortcutRecord {
		Bitmap icon;
		Intent intent;
		long id;
		String title;
		long folderId = -1L;
		int screen = -1;
	}

	/**
	 * Only one batch may be open; until commitTransaction, enqueueTask adds tasks to it instead of
	 * submitting them.
	 */
	public final synchronized void beginTransaction() {
		if (this.pendingBatch != null)
			throw new IllegalStateException("A transaction has already been started");
		this.pendingBatch = new TransactionBatch();
	}

	/**
	 * Drops the icon and cached flag of every app record in memory, then queues ResetCachedTask
	 * for the stored rows.
	 */
	public final void clearCachedIcons() {
		Lock writeLock = this.cacheLock.writeLock();
		writeLock.lock();
		Iterator objItr = this.appRecords.values().iterator();
		do {
			if (!objItr.hasNext())
				break;
			AppRecord r = (AppRecord) objItr.next();
			r.cached = false;
			r.icon = null;
		} while (true);
		writeLock.unlock();
		enqueueTask(new ResetCachedTask());
	}

	/**
	 * The new id is the shared counter plus one, taken under the write lock. The record starts at
	 * screen -1, so it is pruned by getFolderItems unless setItemScreen places it first.
	 */
	public final Folder addFolder(String title) {
		Lock lock = this.cacheLock.writeLock();
		lock.lock();
		FolderRecord fr = new FolderRecord();
		LauncherDatabase.lastFolderId += 1L;
		fr.id = LauncherDatabase.lastFolderId;
		fr.title = title;

		fr.screen = -1;
		this.folderRecords.put(fr.id, fr);
		lock.unlock();
		enqueueTask(new InsertFolderTask(fr));
		Folder f = new Folder();
		f.title = title;
		f.id = fr.id;
		return f;
	}

	/**
	 * Throws when no record exists. A copy of the bitmap is cached so the caller's bitmap can
	 * change later, and cached = true makes hasCustomIcon report false for it.
	 */
	public final void cacheAppIcon(String packageName, String activityName,
			Bitmap icon) {
		AppRecord curRecord = findAppRecord(packageName, activityName);
		if (curRecord == null) {
			throw new IllegalStateException(String.format(
					"The app with pkg: %s, act: %s doesn't exist.",
					packageName, activityName));
		}
		curRecord.icon = (icon != null ? icon.copy(icon.getConfig(), false)
				: null);
		curRecord.cached = true;
		enqueueTask(new UpdateAppIconTask(curRecord));
	}

	/**
	 * cached = false makes the icon count as custom. The task is queued even when no cached record
	 * exists, and it receives the caller's bitmap, not the copy.
	 */
	public final void updateAppIcon(String packageName, String activityName,
			Bitmap icon) {
		AppRecord curRecord = findAppRecord(packageName, activityName);
		if (curRecord != null) {
			curRecord.icon = (icon != null ? icon.copy(icon.getConfig(), false)
					: null);
			curRecord.cached = false;
		}
		enqueueTask(new UpdateIconTask(this, icon, packageName, activityName));
	}

	/**
	 * The whole batch is submitted as one task, so its writes stay in order with other queued
	 * tasks and share one SQLite transaction. Clearing pendingBatch sends later tasks straight to
	 * the executor; without an open batch this throws.
	 */
	public final void commitTransaction() {
		if (this.pendingBatch == null)
			throw new IllegalStateException("no transaction available now");

		this.executor.submit(this.pendingBatch);
		this.pendingBatch = null;
	}

	/**
	 * Every queued write passes through here, so the executor's submission order is the order of
	 * the writes.
	 */
	final void enqueueTask(Runnable task) {
		if (this.pendingBatch != null)
			this.pendingBatch.tasks.add(task);
		else
			this.executor.submit(task);
	}

	/**
	 * Returns the shared cached object, not a copy; callers change its fields after the lock has
	 * been released.
	 */
	private AppRecord findAppRecord(String packageName, String activityName) {
		Lock readLock = this.cacheLock.readLock();
		readLock.lock();
		AppRecord record = this.appRecords.get(new Pair<String, String>(
				packageName, activityName));
		
		readLock.unlock();
		if (record != null)
			return record;
		return null;
	}

	private FolderRecord findFolderRecord(long id) {
		Lock lock = cacheLock.readLock();
		lock.lock();
		FolderRecord folderRecord = folderRecords.get(id);
		lock.unlock();
		return folderRecord;
	}

	final ShortcutRecord findShortcutRecord(long id) {
		Lock lock = cacheLock.readLock();
		lock.lock();
		ShortcutRecord localShortcutRecord = (ShortcutRecord) this.shortcutRecords

		.get(id);
		lock.unlock();
		return localShortcutRecord;
	}

	/**
	 * The screen is set only on the returned Folder's pageIndex; the cached record and its row
	 * keep -1 until setItemScreen is called.
	 */
	public final Folder addFolderToScreen(String title, int screen) {
		Lock lock = cacheLock.writeLock();
		lock.lock();
		FolderRecord fr = new FolderRecord();
		LauncherDatabase.lastFolderId += 1L;
		fr.id = LauncherDatabase.lastFolderId;
		fr.title = title;
		fr.screen = -1;

		folderRecords.put(fr.id, fr);
		lock.unlock();
		enqueueTask(new InsertFolderTask(fr));
		Folder folder = new Folder();
		folder.title = title;
		folder.id = fr.id;
		folder.pageIndex = screen;
		return folder;
	}

	/**
	 * The cache keeps a copy of the icon while the returned item gets the caller's bitmap. The
	 * intent must be non-null, since its "type" extra is read after the insert has been queued.
	 */
	public final LauncherItem addShortcut(String title, Bitmap icon,
			Intent intent) {
		Lock lock = cacheLock.writeLock();
		lock.lock();
		ShortcutRecord record = new ShortcutRecord();
		lastShortcutId += 1L;
		record.id = lastShortcutId;
		record.title = title;
		record.icon = (icon != null ? icon.copy(icon.getConfig(), false) : null);

		record.intent = intent;
		record.screen = -1;
		shortcutRecords.put(record.id, record);
		lock.unlock();
		enqueueTask(new InsertShortcutTask(record));
		String intentType = intent.getStringExtra("type");
		LauncherItem item = LauncherItem.createItem(intentType);
		item.title = title;
		item.itemId = record.id;
		item.iconBitmap = icon;
		item.intent = intent;
		return item;
	}

	/**
	 * Counts every cached app record, dead and unplaced ones included.
	 */
	public final int getAppCount() {
		Lock curLock = cacheLock.readLock();
		curLock.lock();
		int size = appRecords.size();
		curLock.unlock();
		return size;
	}

	public final String getFolderTitle(long id) {
		FolderRecord curFolder = findFolderRecord(id);
		String title = null;
		if (curFolder != null) {
			title = curFolder.title;
		}
		return title;
	}

	/**
	 * Works in two phases: under the write lock it prunes folders and queues their row deletions,
	 * then under the read lock it builds a (Folder, screen) pair for each remaining folder.
	 */
	public final Vector<Pair<Folder, Integer>> getFolderItems() {

		Lock writeLock = cacheLock.writeLock();
		writeLock.lock();

		// collect every folder id that still holds an app or a shortcut
		HashSet<Long> parentIds = new HashSet(this.folderRecords.size());
		Iterator appIter = appRecords.values().iterator();
		while (appIter.hasNext()) {
			AppRecord record = (AppRecord) appIter.next();

			// Dead app records still count as folder contents here.
			parentIds.add(record.folderId);
		}
		int nScIndex = this.shortcutRecords.size();
		for (int i = 0; i < nScIndex; ++i) {
			ShortcutRecord scRecord = this.shortcutRecords.valueAt(i);
			parentIds.add(scRecord.folderId);
		}

		// folders that are unplaced or empty get removed
		HashSet<Long> deadIds = new HashSet(this.folderRecords.size());
		int nCount = this.folderRecords.size();
		for (int i = 0; i < nCount; ++i) {
			Long folderId = Long.valueOf(this.folderRecords.keyAt(i));
			FolderRecord folderRecord = (FolderRecord) this.folderRecords
					.valueAt(i);
			// For example, folder 5 on screen 2 that holds an app is kept, folder 6 at screen -1
			// is dropped even if apps point to it, and folder 7 on screen 1 that nothing points to
			// is dropped. Apps inside a dropped folder keep their folderId.
			if (folderRecord.screen < 0) {
				deadIds.add(folderId);
			} else if (!parentIds.contains(folderId)) {
				deadIds.add(folderId);
			}
		}

		Iterator folderIds = deadIds.iterator();
		Long folderId = null;
		while (folderIds.hasNext()) {
			folderId = (Long) folderIds.next();
			this.folderRecords.delete(folderId.longValue());
		}
		writeLock.unlock();
		// The ids are already gone from the cache; an empty set queues a task that runs no SQL.
		enqueueTask(new DeleteFoldersTask(deadIds));
		Lock lock = cacheLock.readLock();
		lock.lock();
		String title = null;
		Vector folderItems = new Vector();
		Configuration curConfig = null;
		try {
			// The country code of the current locale decides which spelling of the built-in titles
			// is shown.
			curConfig = LauncherApplication.context.getResources()
					.getConfiguration();
			String countryCode = curConfig.locale.getCountry();

			int folderCount = this.folderRecords.size();
			for (int i = 0; i < folderCount; ++i) {
				FolderRecord folderRecord = (FolderRecord) this.folderRecords
						.valueAt(i);
				Folder folder = new Folder();

				title = folderRecord.title;
				// Four built-in titles are stored in either spelling and shown in the one the
				// country picks: a folder saved as "Tool" shows its other form when the country is
				// "cn" or "CN". Any other title passes through unchanged.
				if ((title.equals("文件夹")) || (title.equals("Folder"))) {
					if ((countryCode.equals("cn")) || (countryCode.equals("CN"))) {
						title = "文件夹";
					} else {
						title = "Folder";
					}
				} else if ((title.equals("工具")) || (title.equals("Tool"))) {
					if ((countryCode.equals("cn")) || (countryCode.equals("CN"))) {
						title = "工具";
					} else {
						title = "Tool";
					}
				} else if ((title.equals("游戏")) || (title.equals("Game"))) {
					if ((countryCode.equals("cn")) || (countryCode.equals("CN"))) {
						title = "游戏";
					} else {
						title = "Game";
					}
				} else if ((title.equals("更多应用")) || (title.equals("More"))) {
					if ((countryCode.equals("cn")) || (countryCode.equals("CN"))) {
						title = "更多应用";
					} else
						title = "More";
				}

				folder.id = folderRecord.id;
				folder.title = title;
				folderItems.add(Pair.create(folder, Integer.valueOf(folderRecord.screen)));
			}

		} finally {
			lock.unlock();
		}
		return folderItems;
	}

	/**
	 * Takes the launcher activities from PackageManager and keeps those whose cached record has a
	 * negative screen. Activities with no record and placed ones are left out.
	 */
	public final Vector<AppInfo> getUnplacedItems(Home home,
			boolean includeLongSwitch) {

		Vector items = new Vector();
		PackageManager packageManager = home.getPackageManager();
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		List<ResolveInfo> filteredList = packageManager.queryIntentActivities(intent, 0);
		int nListSize = filteredList.size();
		for (int i = 0; i < nListSize; i++) {
			ResolveInfo resInfo = filteredList.get(i);
			AppRecord curRecord = findAppRecord(resInfo.activityInfo
					.applicationInfo.packageName, resInfo.activityInfo.name);

			if ((curRecord == null) || (curRecord.screen >= 0))
				continue;
			AppInfo info = home.createAppInfo(resInfo, packageManager, true,
					includeLongSwitch);
			items.add(info);
		}

		return items;
	}

	/**
	 * The launchable apps and their places, for the analytics reports, read once the load has run:
	 * the page is screen / pageCapacity (0 the dock), an app in a folder stands on its folder's page,
	 * an app with no place (hidden) on -1.
	 */
	public final List<com.weldator.common.model.AppInfo> getItems(PackageManager pm) {
		awaitTasks();
		List<com.weldator.common.model.AppInfo> items = new ArrayList<com.weldator.common.model.AppInfo>();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
			AppRecord r = findAppRecord(info.activityInfo.packageName, info.activityInfo.name);
			FolderRecord folder = r == null ? null : findFolderRecord(r.folderId);
			// A folder's screen overrides the app's own; if pageCapacity were 20, screen 45 would
			// give page 2.
			int screen = folder != null ? folder.screen : r != null ? r.screen : -1;
			items.add(new com.weldator.common.model.AppInfo(info.activityInfo.packageName, info.activityInfo.name,
					folder == null ? null : folder.title, screen < 0 ? -1 : screen / ScreenLayout.pageCapacity,
					(info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0));
		}
		return items;
	}

	/** Waits until the tasks queued so far have run, the load first among them. */
	final void awaitTasks() {
		try {
			executor.submit(new Runnable() {
				@Override
				public void run() {
				}
			}).get();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike getUnplacedItems, this includes records whose activity is no longer installed or is
	 * flagged dead.
	 */
	public final Vector<ComponentName> getUnplacedComponents() {
		Vector unplacedComps = new Vector();
		Lock curLock = cacheLock.readLock();
		curLock.lock();
		Iterator appItr = appRecords.values().iterator();
		while (appItr.hasNext()) {
			AppRecord curRecord = (AppRecord) appItr.next();
			if (curRecord.screen < 0) {
				ComponentName comp = new ComponentName(curRecord.packageName,
						curRecord.activityName);
				unplacedComps.add(comp);
			}
		}
		curLock.unlock();
		return unplacedComps;
	}

	/**
	 * Shortcuts are looked up by itemId and apps by package and class; returns null when either
	 * name is null or no record exists.
	 */
	public final ItemPlacement getItemPlacement(AppInfo appInfo) {
		if (appInfo instanceof LauncherItem) {
			ShortcutRecord r = findShortcutRecord(((LauncherItem) appInfo).itemId);
			if (r != null) {
				ItemPlacement p = new ItemPlacement();
				p.screen = r.screen;
				p.folderId = r.folderId;
				return p;
			}
		} else {
			String pkg = appInfo.getPackageName();
			String act = appInfo.getClassName();
			if ((pkg != null) && (act != null)) {
				AppRecord r = findAppRecord(pkg, act);
				if (r != null) {
					ItemPlacement p = new ItemPlacement();
					p.screen = r.screen;
					p.folderId = r.folderId;
					return p;
				}
			}
		}

		return null;
	}

	/**
	 * The icon is scaled when its size differs from the layout's, so a 96x96 icon with a 72x72
	 * layout is scaled; at a matching size it is copied. A null icon stays null.
	 */
	public final LauncherItem getShortcutItem(long id, ScreenLayout layout) {
		ShortcutRecord r = findShortcutRecord(id);
		if (r != null) {
			String intentType = r.intent
					.getStringExtra("type");
			LauncherItem item = LauncherItem.createItem(intentType);
			item.itemId = id;
			item.title = r.title;
			item.intent = r.intent;
			Bitmap src = r.icon;
			if ((src != null) && (src.getWidth() != layout.iconWidth
					|| src.getHeight() != layout.iconHeight)) {

				src = BitmapUtils.scaleBitmap(src, layout.iconWidth,
						layout.iconHeight);
			} else {
				if (src != null) {
					src = src.copy(src.getConfig(), false);
				}
			}
			item.iconBitmap = src;
			return item;
		}

		return null;
	}

	/**
	 * A snapshot of the keys, in LongSparseArray's ascending key order.
	 */
	public final List<Long> getShortcutIds() {
		Lock lock = cacheLock.readLock();
		lock.lock();
		List result = new ArrayList(shortcutRecords.size());
		int size = shortcutRecords.size();
		for (int i = 0; i < size; ++i) {
			Long id = Long.valueOf(shortcutRecords.keyAt(i));
			result.add(id);
		}
		lock.unlock();
		return result;
	}

	public final String getShortcutTitle(long id) {
		ShortcutRecord r = findShortcutRecord(id);
		return r != null ? r.title : null;
	}

	public final String getAppTitle(String packageName, String activityName) {
		AppRecord curRecord = findAppRecord(packageName, activityName);
		String title = null;
		if (curRecord != null) {
			title = curRecord.title;
		}
		return title;
	}

	/**
	 * An icon counts as custom only when it is present and not flagged as cached. updateAppIcon
	 * sets an icon and clears the flag.
	 */
	public final boolean hasCustomIcon(String packageName, String activityName) {
		AppRecord curRecord = findAppRecord(packageName, activityName);
		boolean ret = false;
		if ((curRecord != null) && (curRecord.icon != null))
			ret = !curRecord.cached;
		return ret;
	}

	/** A copy of the icon the user picked for the app, or null when it has none. */
	public final Bitmap getCustomIcon(String packageName, String activityName) {
		return hasCustomIcon(packageName, activityName)
				? findAppRecord(packageName, activityName).icon.copy(Bitmap.Config.ARGB_8888, false) : null;
	}

	/**
	 * Flags all cached activities of the package; the records stay in the cache until the
	 * constructor purges their rows on the next start. A null package does nothing.
	 */
	public final void markPackageDead(String pkg) {
		if (pkg != null) {
			Lock lock = cacheLock.writeLock();
			lock.lock();
			Iterator objItr = appRecords.entrySet().iterator();
			do {
				if (!objItr.hasNext())
					break;
				Map.Entry e = (Map.Entry) objItr.next();
				if (!pkg.equals(((Pair) e.getKey()).first))
					continue;
				AppRecord r = (AppRecord) e.getValue();
				r.dead = true;
			} while (true);
			lock.unlock();
			enqueueTask(new MarkAppDeadTask(pkg));
		}
	}

	/**
	 * Removes the folder and moves its apps out with folderId -1 while keeping their screen;
	 * shortcut records pointing at the folder are left as they are.
	 */
	public final void removeFolder(Folder f) {
		long id = f.id;
		Lock lock = cacheLock.writeLock();
		lock.lock();
		folderRecords.delete(id);
		Iterator i = appRecords.values().iterator();
		// continue in a do-while jumps to the while(true) test, so the loop repeats until the
		// iterator is exhausted, then unlocks and queues the delete once.
		do {
			if (i.hasNext()) {
				AppRecord r = (AppRecord) i.next();
				if (r.folderId != id)
					continue;
				r.folderId = -1L;
				continue;
			}
			lock.unlock();
			this.enqueueTask(new FolderDeleteRunnable(this, id));
			return;
		} while (true);
	}

	/**
	 * The cached title is changed in place before the update is queued; an unknown id throws.
	 */
	public final void renameFolder(Folder folder, String newtitle) {
		long id = folder.id;
		FolderRecord record = findFolderRecord(id);
		if (record != null) {
			record.title = newtitle;
			enqueueTask(new UpdateFolderTitleTask(record));
		} else {
			throw new IllegalStateException(String.format(
					"The folder with id: %d doesn't exist.",
					new Object[] { Long.valueOf(folder.id) }));
		}

	}

	/**
	 * Clearing the flag keeps the row from the constructor's purge of dead rows; the task is
	 * queued even without a cached record.
	 */
	public final void restoreItem(AppInfo appInfo) {
		String packageName = appInfo.getPackageName();
		String activityName = appInfo.getClassName();
		AppRecord curRecord = findAppRecord(packageName, activityName);
		if (curRecord != null)
			curRecord.dead = false;
		enqueueTask(new ClearDeadFlagTask(this, packageName, activityName));
	}

	/**
	 * An existing record gets the new place; otherwise a record is created with a null title and
	 * icon and both flags false, then inserted.
	 */
	public final void setAppLocation(String pkg, String cls, long folderId,
			int screen) {
		AppRecord curRecord = findAppRecord(pkg, cls);
		if (curRecord != null) {
			curRecord.folderId = folderId;
			curRecord.screen = screen;
			enqueueTask(new UpdateAppPlacementTask(this, folderId, screen, pkg,
					cls));
		} else {
			AppRecord record = new AppRecord();
			record.packageName = pkg;
			record.activityName = cls;
			record.folderId = folderId;
			record.screen = screen;
			Lock lock = cacheLock.writeLock();
			lock.lock();
			appRecords.put(
					new Pair<String, String>(pkg, cls), record);
			lock.unlock();
			enqueueTask(new InsertAppTask(this, pkg, cls, folderId, screen));
		}
	}

	/**
	 * A shortcut with no cached record is ignored; other items are handled as apps by package and
	 * class.
	 */
	public final void setItemLocation(AppInfo appInfo, long folderId, int screen) {
		if (appInfo instanceof LauncherItem) {
			LauncherItem item = (LauncherItem) appInfo;
			ShortcutRecord curRecord = findShortcutRecord(item.itemId);
			if (curRecord != null) {
				curRecord.folderId = folderId;
				curRecord.screen = screen;
				long itemId = item.itemId;
				enqueueTask(new UpdateShortcutPlacementTask(this, folderId,
						screen, itemId));
			}
		} else {
			String pkg = appInfo.getPackageName();
			String act = appInfo.getClassName();
			setAppLocation(pkg, act, folderId, screen);
		}
	}

	public final void setAppScreen(String pkg, String cls, int screen) {
		// Folder id -1 takes the app out of any folder.
		setAppLocation(pkg, cls, -1L, screen);
	}

	/**
	 * Folders keep only a screen; any other item is also taken out of its folder. The folder
	 * update is queued even when no record is cached.
	 */
	public final void setItemScreen(AppInfo appInfo, int screen) {
		if (appInfo instanceof Folder) {
			long folderId = ((Folder) appInfo).id;
			FolderRecord curRecord = findFolderRecord(folderId);
			if (curRecord != null) {

				curRecord.screen = screen;
				
			}
			enqueueTask(new UpdateFolderLocationTask(this, screen, folderId));
		} else {
			setItemLocation(appInfo, -1L, screen);
		}
	}

	/**
	 * An unknown id does nothing; the cache keeps a copy while the task gets the caller's bitmap.
	 */
	public final void setShortcutIcon(long id, Bitmap icon) {
		ShortcutRecord r = findShortcutRecord(id);
		if (r != null) {
			r.icon = (icon != null ? icon.copy(icon.getConfig(), false) : null);
			enqueueTask(new UpdateShortcutIconTask(this, icon, id));
		}
	}

	public final void setShortcutIntent(long id, Intent intent) {
		ShortcutRecord r = findShortcutRecord(id);
		if (r != null) {
			r.intent = intent;
			enqueueTask(new ShortcutIntentUpdater(this, intent, id));
		}
	}

	public final void setAppTitle(String pkg, String cls, String title) {
		AppRecord r = findAppRecord(pkg, cls);
		if (r != null) {
			r.title = title;
			enqueueTask(new AppTitleUpdater(this, title, pkg, cls));
		}
	}

	/**
	 * Reads the database directly on the calling thread, outside the cache and the executor, so a
	 * screen set with setItemScreen shows here only after its queued task has run. Returns -1 when
	 * no row matches.
	 */
	public final int getFolderScreen(long folderId) {
		Cursor cur = this.database.query("folders", new String[] { "location" }, "id = ?",
				new String[] { Long.toString(folderId) }, null, null,
				null);
		int screen = -1;
		try {
			if (cur.moveToNext()) {

				screen = cur.getInt(0);
			}

		} finally {

			cur.close();
		}
		return screen;
	}

	/**
	 * Static, so these counters are shared across instances; both start at 1 and are raised by
	 * each load.
	 */
	private static volatile long lastShortcutId;
	private static volatile long lastFolderId;
	/**
	 * Single-threaded: all queued database work runs here, one task at a time, in submission
	 * order.
	 */
	ExecutorService executor;
	Map<Pair<String, String>, AppRecord> appRecords;
	android.util.LongSparseArray<FolderRecord> folderRecords;
	android.util.LongSparseArray<ShortcutRecord> shortcutRecords;
	/**
	 * Guards adding, removing and reading entries in the three collections; several methods change
	 * record fields after the lock has been released.
	 */
	ReadWriteLock cacheLock;
	/**
	 * Non-null between beginTransaction and commitTransaction.
	 */
	TransactionBatch pendingBatch;
	DatabaseHelper dbHelper;
	SQLiteDatabase database;

	static {
		lastFolderId = 1L;

		lastShortcutId = 1L;
	}

	/**
	 * Opens the database on the calling thread, creating or upgrading it, and deletes rows flagged
	 * dead before the load. LoadDataTask is submitted before any other method can queue work, so
	 * it runs ahead of every later task.
	 */
	public LauncherDatabase(Activity activity) {
		this.executor = Executors.newSingleThreadExecutor();
		this.appRecords = new Hashtable(100);

		this.folderRecords = new android.util.LongSparseArray(50);
		this.shortcutRecords = new android.util.LongSparseArray(10);
		this.cacheLock = new ReentrantReadWriteLock();
		this.dbHelper = new DatabaseHelper(activity);
		this.database = this.dbHelper.getWritableDatabase();
		this.database.delete("applications", "dead <> 0", null);
		this.executor.submit(new LoadDataTask());
	}
}
