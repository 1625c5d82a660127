/*
 * Maps an app's package name to a coarse category by looking up a numeric code in a bundled SQLite
 * file. getDatabaseFile unpacks that file from a zipped asset when it is missing. openDatabase
 * opens it and starts a transaction that closeDatabase commits and closes, so callers wrap
 * getCategory calls in that pair. Package names are hashed before the lookup, so the table is
 * keyed by the hash and not by plain names.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.weldator.iosapp.kulauncher.utilities.Util;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public final class CategoryManager {
    private static boolean initialized = false;
    private static boolean assetsCopied = false;
    private static final String DATABASE_NAME = "local_category.db";
    private static final Map<String, Category> categoryCache = new HashMap<String, Category>();
    private static int openCount = 0;
    
    /**
     * The category of apps. Each category code may carry sub-category digits,
     * which are stripped before mapping.
     * 
     */
    public enum Category {
        COMMON, // 常用应用 From 101
        GAME, // 游戏 From 102
        SOCIALITY, // 社交 From 103
        MEDIA, // MEDIA 104
        LIFE, // 生活 From 105
        TOOL, // 工具 From 106
        UNKNOW
    }
    
    /**
     * Appends a fixed suffix to the text, hashes it with MD5 and prints the digest in base 16.
     * BigInteger reads the digest as signed, so the result may begin with '-' and has no leading
     * zeros. On failure it returns null.
     */
    private static String md5Hex(String orig) {
        byte[] bSign = null;
        String sign = null;
        try {
            bSign = new StringBuilder(String.valueOf(orig)).append("UPrui").toString().getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bSign);
            byte[] digest = md5.digest();
            sign = new BigInteger(digest).toString(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
    
    public static SQLiteDatabase openDatabase(Context context) {
        long start, end;
        SQLiteDatabase db = null;
            start = System.currentTimeMillis();
            db = SQLiteDatabase.openOrCreateDatabase(getDatabaseFile(context), null);
            // The transaction stays open until closeDatabase, so every openDatabase needs a
            // matching closeDatabase on the same handle.
            db.beginTransaction();
            end = System.currentTimeMillis();

            new StringBuilder("openDataBase lasts = ").append(end - start);

        return db;
    }

    public static Category getCategory(SQLiteDatabase db, String packageName) {
        int category = queryCategoryCode(packageName, db);

        // Codes of a million or more lose two extra trailing digits, then two more are dropped to
        // leave the three-digit group. For example, 10523 gives 105, LIFE. 1020345 gives 10203,
        // then 102, GAME. A missing row (-1) gives 0, UNKNOW.
        switch ((category / 1000000 > 0 ? category / 100 : category) / 100) {
            case 101:
                return Category.COMMON;

            case 102:
                return Category.GAME;

            case 103:
                return Category.SOCIALITY;

            case 104:
                return Category.MEDIA;

            case 105:
                return Category.LIFE;

            case 106:
                return Category.TOOL;

            default:
                return Category.UNKNOW;

        }
    }

    public static void closeDatabase(SQLiteDatabase db) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
    }
    
    private static int queryCategoryCode(String packageName, SQLiteDatabase db) {
        packageName = md5Hex(packageName);
        // Stays -1 when no row matches or when the query or number parse throws, and getCategory
        // maps that to UNKNOW.
        int category = -1;
        String columns[] = new String[] { "category" };
        String selection = "packageName=?";
        String[] selectionArgs = new String[] { packageName }; 
        try {
            Cursor cursor = db.query("category", columns, selection, selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                category = Integer.parseInt(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return category;
    }

    private static File getDatabaseFile(Context context) {
        // Builds the path of the app's private databases folder under the system data directory.
        // mkdir creates only that last folder.
        String path = new StringBuilder(String.valueOf(Environment.getDataDirectory().getPath()))
                .append("/data/")
                .append(context.getPackageName())
                .append("/databases/")
                .toString();
        File c = new File(path);
        if (!c.exists()) {
            c.mkdir();
        }
        File dbFile = new File(c, DATABASE_NAME);
        if (!dbFile.exists()) {
            try {
                // Unpacks the bundled archive into that folder only when the database file is
                // absent. If unpacking fails, the file is still returned, and openOrCreateDatabase
                // then creates an empty database there.
                Util.unzip(context.getAssets().open("local_category.zip"), path);
            } catch(IOException e) {
                e.printStackTrace();
            }
        }
        return dbFile;
    }
}
