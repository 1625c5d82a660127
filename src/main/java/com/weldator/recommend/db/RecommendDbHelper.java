/*
 * Creates and versions an SQLite database holding two tables of the same shape, deleted and
 * installed, each with an integer row id, a package name and a date kept as text.
 */
package com.weldator.recommend.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQL语句操作
 */
public final class RecommendDbHelper extends SQLiteOpenHelper {
	/**
	 * 版本
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * 数据库的名称
	 */
	private static final String DATABASE_NAME = "recommend_weldator.db";

	/**
	 * 构造构
	 */
	public RecommendDbHelper(Context context) {
		// Version 2 makes SQLiteOpenHelper call onUpgrade when an existing database file has a
		// lower version.
		super(context, RecommendDbHelper.DATABASE_NAME, null,
				RecommendDbHelper.DATABASE_VERSION);
	}

	/**
	 * 新建表
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE "
				+ "deleted"
				+ " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY, "
				+ "packagename"
				+ " TEXT, "
				+ "packagedate"
				+ " TEXT );");
		db.execSQL("CREATE TABLE "
				+ "installed"
				+ " ("
				+ "_id"
				+ " INTEGER PRIMARY KEY, "
				+ "packagename"
				+ " TEXT, "
				+ "packagedate"
				+ " TEXT );");
	}

	/**
	 * 升级方法
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Upgrading drops both tables with all their rows and then rebuilds them empty through
		// onCreate, so no data survives a version change.
		db.execSQL("DROP TABLE IF EXISTS " + "deleted");
		db.execSQL("DROP TABLE IF EXISTS " + "installed");
		onCreate(db);
	}

}
