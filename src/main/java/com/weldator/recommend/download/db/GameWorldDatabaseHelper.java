/*
 * Creates and migrates the SQLite file "game_world" that backs the tables named in GameDbContract.
 * One shared instance comes from getInstance. SQLiteOpenHelper then calls onCreate on a fresh
 * file, or onUpgrade when the stored schema version is below 10. onCreate builds all eight tables
 * and then their indices through the static create helpers. onUpgrade replays those same helpers
 * step by step from the stored version, and falls back to recreateTables, which drops tables and
 * reruns onCreate, when a step throws.
 */
package com.weldator.recommend.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class GameWorldDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Set on the first getInstance call and then shared by every caller; the synchronized accessor
	 * keeps two threads from creating two helpers.
	 */
	private static GameWorldDatabaseHelper instance = null;

	private GameWorldDatabaseHelper(Context context)
	{
		// Version 10 is the schema target; raising it makes SQLiteOpenHelper call onUpgrade with
		// the stored version as oldVersion.
		super(context, "game_world", null, 10);
	}

	public final synchronized static GameWorldDatabaseHelper getInstance(
			Context context)
	{
		// The first caller's context is the one kept; contexts passed on later calls are ignored.
		if (instance == null)
		{
			instance = new GameWorldDatabaseHelper(context);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		createGameTable(db);
		createInstalledTable(db);
		createDownloadTable(db);
		createAlbumTable(db);
		createNotGameTable(db);
		createNotExistTable(db);
		createSearchHistoryTable(db);
		createGameListTable(db);
		// Indices come last because each index statement names a table that must already exist.
		createIndices(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		try
		{
			// Each block advances oldVersion so the following blocks run in turn; for example a
			// stored version 6 runs the 6, 7, 8 and 9 blocks, while 9 runs only the last.
			if (oldVersion < 4)
			{
				db.execSQL("DROP TABLE IF EXISTS tb_category_detail");
				db.execSQL("DROP TABLE IF EXISTS tb_game");
				db.execSQL("DROP TABLE IF EXISTS tb_installed");
				db.execSQL("DROP TABLE IF EXISTS tb_downloading");
				db.execSQL("DROP TABLE IF EXISTS tb_apkid");
				db.execSQL("DROP TABLE IF EXISTS tb_banner_data");
				db.execSQL("DROP TABLE IF EXISTS tb_album");
				db.execSQL("DROP TABLE IF EXISTS tb_news");
				// recreateTables leaves the full current schema, so the later steps from version 4
				// mostly hit IF NOT EXISTS guards, though the 5 and 8 steps still drop and rebuild
				// tb_download and the 7 step rebuilds tb_game.
				recreateTables(db);
				oldVersion = 4;
			}
			if (oldVersion == 4)
			{
				createNotGameTable(db);
				createNotGameTableIdx(db);
				oldVersion = 5;
			}
			if (oldVersion == 5)
			{
				// Dropping first is what applies the new column layout, since CREATE TABLE IF NOT
				// EXISTS leaves an existing table as it is; the table's rows are lost.
				db.execSQL("DROP TABLE IF EXISTS tb_download");
				createDownloadTable(db);
				createDownloadTableIdx(db);
				oldVersion = 6;
			}
			if (oldVersion == 6)
			{
				db.execSQL("DROP TABLE IF EXISTS tb_search_history");
				createSearchHistoryTable(db);
				createSearchHistoryTableIdx(db);
				oldVersion = 7;
			}
			if (oldVersion == 7)
			{
				db.execSQL("DROP TABLE IF EXISTS tb_game");
				createGameTable(db);
				createGameTableIdx(db);
				createNotExistTable(db);
				createNotExistIdx(db);
				oldVersion = 8;
			}
			if (oldVersion == 8)
			{
				db.execSQL("DROP TABLE IF EXISTS tb_download");
				createDownloadTable(db);
				createDownloadTableIdx(db);
				oldVersion = 9;
			}
			if (oldVersion == 9)
			{
				// Only adds the new table and its index; no data is dropped at this step.
				createGameListTable(db);
				createGameListTableIdx(db);
			}
		} catch (SQLiteException ex)
		{
			new StringBuilder(
					"SQLiteException -> onUpgrade, recreating db. (oldVersion was ")
							.append(oldVersion).append(")");
			// Any SQL failure in a step falls back to a full rebuild, discarding the data in the
			// dropped tables instead of stopping at a half-migrated schema.
			recreateTables(db);
		}
	}

	/**
	 * Drops tables by name and calls onCreate; because every create uses IF NOT EXISTS, any table
	 * not dropped here keeps its rows and layout.
	 */
	private void recreateTables(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS tb_game");
		db.execSQL("DROP TABLE IF EXISTS tb_installed");
		db.execSQL("DROP TABLE IF EXISTS tb_download");
		db.execSQL("DROP TABLE IF EXISTS tb_album");
		db.execSQL("DROP TABLE IF EXISTS tb_notgame");
		db.execSQL("DROP TABLE IF EXISTS tb_search_history");
		db.execSQL("DROP TABLE IF EXISTS tb_gamelist");
		onCreate(db);
	}

	private static void createGameTable(SQLiteDatabase db)
	{
		// Column order matches GameContract.projection; the NOT NULL text columns (package name,
		// game name, version name, icon address, download count) make inserts that omit them fail.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_game (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + ", " + "gm_app_type_code TEXT" + ", " + "gm_package_name TEXT NOT NULL" + ", " + "gm_game_name TEXT NOT NULL" + ", " + "gm_version_name TEXT NOT NULL" + ", " + "gm_version_code INTEGER DEFAULT 0" + ", " + "gm_rating REAL" + ", "
				+ "gm_supported_language TEXT" + ", " + "gm_excellent INTEGER DEFAULT 0" + ", " + "gm_offical INTEGER DEFAULT 0" + ", "
				+ "gm_chinesize INTEGER DEFAULT 0" + ", " + "gm_no_add INTEGER DEFAULT 0" + ", " + "gm_description TEXT" + ", " + "gm_short_desc TEXT" + ", " + "gm_first_publish INTEGER DEFAULT 0" + ", " + "gm_version_code_num INTEGER DEFAULT 0" + ", "
				+ "gm_developer_id TEXT" + ", " + "gm_developer_name TEXT" + ", " + "gm_author_pro_num INTEGER DEFAULT 0" + ", " + "gm_icon_addr TEXT NOT NULL" + ", " + "gm_publish_date INTEGER DEFAULT 0" + ", "
				+ "gm_definition TEXT" + ", " + "gm_download_count TEXT NOT NULL" + ", " + "gm_comments_num INTEGER DEFAULT 0" + ", " + "gm_language INTEGER DEFAULT 0" + ", " + "gm_lca_id INTEGER DEFAULT 0" + ", " + "gm_size INTEGER DEFAULT 0" + ", "
				+ "gm_price TEXT" + ", " + "gm_discount TEXT" + ", " + "gm_hot INTEGER DEFAULT 0" + ", " + "gm_snap_list TEXT" + ", " + "gm_full_snap_list TEXT" + ", " + "gm_real_down_count INTEGER DEFAULT 0" + ", " + "gm_overflow_rice TEXT" + ", "
				+ "gm_sms_support INTEGER DEFAULT 0" + ", " + "gm_is_pay INTEGER DEFAULT 0" + ", " + "gm_brief_commnets TEXT" + ", " + "gm_one_Star INTEGER DEFAULT 0" + ", " + "gm_two_stars INTEGER DEFAULT 0" + ", " + "gm_three_stars INTEGER DEFAULT 0" + ", "
				+ "gm_four_stars INTEGER DEFAULT 0" + ", " + "gm_five_stars INTEGER DEFAULT 0" + ", " + "gm_recommend TEXT" + ", " + "gm_favorite INTEGER DEFAULT 0" + ", " + "gm_check_time INTEGER DEFAULT 0" + ");");
	}

	private static void createGameTableIdx(SQLiteDatabase db)
	{
		// The unique index allows at most one row per package name, so a second insert of the same
		// name fails unless the caller uses a replace or ignore conflict rule. The favorite index
		// is not unique and only speeds lookups by that column.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_game_packge_name ON tb_game(gm_package_name);");
		db.execSQL("CREATE INDEX IF NOT EXISTS idx_game_favorite ON tb_game(gm_favorite);");
	}

	private static void createInstalledTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_installed (_id INTEGER PRIMARY KEY AUTOINCREMENT" + ",it_package_name TEXT NOT NULL" + ", " + "it_upgradable INTEGER DEFAULT 0" + ", " + "it_new_version_name TEXT" + ", " + "it_new_version_code INTEGER DEFAULT 0" + ","
				+ " it_new_app_size INTEGER DEFAULT 0" + ", " + "it_publish_date INTEGER DEFAULT 0" + ", " + "it_is_smart INTEGER DEFAULT 0" + ", " + "it_lmd5 TEXT" + ", " + "it_tmd5 TEXT" + ", " + "it_patch_size INTEGER DEFAULT 0" + ");");
	}

	private static void createInstalledTableIdx(SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_installed_packge_name ON tb_installed(it_package_name);");
	}

	private static void createDownloadTable(SQLiteDatabase db)
	{
		// dl_type defaults to 1 while every other numeric column here defaults to 0, so a row
		// inserted without a type gets 1.
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_download (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "dl_package_name TEXT NOT NULL" + ", " + "dl_game_name TEXT NOT NULL" + ", " + "dl_version_code INTEGER DEFAULT 0" + ", " + "dl_type INTEGER DEFAULT 1" + ", " + "dl_icon_addr TEXT"
				+ ", " + "dl_lca_file_name TEXT" + ", " + "dl_apk_file_name TEXT" + ", " + "dl_file_size INTEGER DEFAULT 0" + ", " + "dl_url TEXT" + ", " + "dl_md5 TEXT" + ", " + "dl_status INTEGER DEFAULT 0" + ", " + "dl_offset INTEGER DEFAULT 0" + ", "
				+ "dl_percentage INTEGER DEFAULT 0" + ", " + "dl_is_smart INTEGER DEFAULT 0" + ", " + "dl_start_time INTEGER DEFAULT 0" + ");");
	}

	private static void createDownloadTableIdx(SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_download_pn ON tb_download(dl_package_name);");
	}

	private static void createAlbumTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_album (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ "," + "ab_album_uuid TEXT NOT NULL" + "," + "ab_album_detail TEXT NOT NULL" + "," + "ab_check_time INTEGER DEFAULT 0" + ");");
	}

	private static void createAlbumTableIdx(SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_album_uuid ON tb_album(ab_album_uuid);");
	}

	private static void createNotGameTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_notgame (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "ng_package_name TEXT NOT NULL" + ");");
	}

	private static void createNotGameTableIdx(SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_notgame_packge_name ON tb_notgame(ng_package_name);");
	}

	private static void createNotExistTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_notexist (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "ne_package_name TEXT NOT NULL"
				+ ", " + "ne_version_code INTEGER DEFAULT 0" + ");");
	}

	private static void createNotExistIdx(SQLiteDatabase db)
	{
		// The unique key is the pair, so one package may be stored under several version codes but
		// each code only once.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_notexist_pkgvc ON tb_notexist(ne_package_name, ne_version_code);");
	}

	private static void createSearchHistoryTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_search_history (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT"
				+ "," + "sh_keyword TEXT NOT NULL" + ", " + "sh_add_time INTEGER DEFAULT 0" + ");");
	}

	private static void createSearchHistoryTableIdx(SQLiteDatabase db)
	{
		// Each keyword is stored once; repeating a search has to update or replace the existing
		// row, since a plain insert fails.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_search_history_keyword ON tb_search_history(sh_keyword);");
	}
	
	private static void createGameListTable(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS tb_gamelist (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT" + "," + "gl_package_name TEXT NOT NULL" + ");");
	}

	private static void createGameListTableIdx(SQLiteDatabase db)
	{
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_gamelist_packge_name ON tb_gamelist(gl_package_name);");
	}

	/**
	 * Called only from onCreate; onUpgrade calls the single-table index helpers for the tables
	 * each step creates.
	 */
	private static void createIndices(SQLiteDatabase db)
	{
		createGameTableIdx(db);
		createInstalledTableIdx(db);
		createDownloadTableIdx(db);
		createAlbumTableIdx(db);
		createNotGameTableIdx(db);
		createNotExistIdx(db);
		createSearchHistoryTableIdx(db);
		createGameListTableIdx(db);
	}
}
