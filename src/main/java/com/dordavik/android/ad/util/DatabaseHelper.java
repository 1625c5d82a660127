/*
 * Singleton SQLite helper that records each ad impression or click as its own row in campain_impr
 * and later turns the rows into reports. impressionLog and clickLog store the encrypted campaign
 * id, the time in milliseconds and an MD5 salt of that time. queryLog sums clicks and impressions
 * per stored id up to a cutoff time and encrypts each summary line. It then Base64-encodes each
 * line into a JSON array, and removeLog deletes rows by the same cutoff. checkHasTranslog reports
 * when at least 100 rows are waiting.
 */
package com.dordavik.android.ad.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static String dbPath = "/data/data/YOUR_PACKAGE/databases/";
	private static String DB_NAME = "umobiad";
	public static String TB_NAME = "campain_impr";
	public static int TYPE_CLICK = 2;
	public static int TYPE_IMPR = 1;
	
	private SQLiteDatabase myDataBase; 
 
	private Context myContext;

	/**
 	* 在SQLiteOpenHelper的子类当中，必须有该构造函数
 	* @param context	上下文对象
 	*/	
	public DatabaseHelper(Context context) {
		// Version 1 with an empty onUpgrade, so raising the version here alone leaves existing
		// tables unchanged.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		dbPath = "/data/data/"+context.getPackageName()+"/databases/";
		
	}	

	private static DatabaseHelper dbHelper = null;
	
	/**
	 * Synchronized lazy singleton: the context from the first call is kept, and contexts passed
	 * later are ignored.
	 */
	public static synchronized DatabaseHelper getHelper(Context context) {   
        if(dbHelper == null) {   
        	dbHelper = new DatabaseHelper(context);   
        }   
        return dbHelper;   
	} 
	
 	@Override
 	public void onCreate(SQLiteDatabase db) {
 		// click and impr default to 0, so each row sets just one of them to 1 and sums count
 		// events.
 		String sql="CREATE TABLE IF NOT EXISTS \"campain_impr\" (\"_id\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"cid\" TEXT NOT NULL,\"atime\" integer NOT NULL, \"click\" integer NOT NULL DEFAULT 0,\"impr\" integer NOT NULL DEFAULT 0,\"isonline\" integer NOT NULL DEFAULT 0,\"salt\" TEXT NOT NULL);";
		db.execSQL(sql);

		String sql1 = "CREATE TABLE IF NOT EXISTS \"banchmark\" (\"_cid\" INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\"atime\" INTEGER NOT NULL,\"dtime\" REAL NOT NULL,\"host\" TEXT NOT NULL,\"type\" INTEGER NOT NULL,\"ntype\" INTEGER NOT NULL);"
				;
		db.execSQL(sql1);
		db.execSQL("CREATE INDEX \"type_ntype\" ON banchmark (\"type\" ASC, \"ntype\" ASC);");
 	}
 
 	/**
 	* 这个函数主要用来跟踪新版本当中数据库表的调整的
 	*/
 	@Override
 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
 	}
 	/**
 	* 当数据库被打开的时候，执行什么样的操作
 	*/
 	@Override
 	public void onOpen(SQLiteDatabase db){
 		super.onOpen(db);
 	}
 	
 	// ad log code here
 	
 	public void impressionLog(String campaign_id,Context context){
 		// isonline records whether the network was available when the impression was logged.
 		boolean netStatus = DeviceInfoManager.getTheManager().isNetworkAvailable(context);
 		int is_online=0;
 		if(netStatus){
 			is_online=1;
 		}
 		SQLiteDatabase dbWrite=null;
 		long logtime=Calendar.getInstance().getTime().getTime(); 
 		Timestamp tstamp  = new Timestamp(logtime);
 		ContentValues values = new ContentValues();
 		try {
 			// The encrypted bytes are decoded as UTF-8 text to fit the TEXT column.
 			values.put("cid",new String(EncryptUtil.getMyEncryptFactory().encrypt(campaign_id.getBytes()),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			values.put("cid",campaign_id);
		}
 		values.put("atime", tstamp.getTime());
 		values.put("impr", 1);
 		values.put("isonline", is_online);
 		// The salt is UtilTools.md5 of the millisecond time as a decimal string, for example the
 		// md5 of "1000" for time 1000.
 		values.put("salt", UtilTools.md5(String.valueOf(tstamp.getTime())));
 		// SQLiteOpenHelper caches the open database, so calling this per insert reuses one
 		// connection.
 		dbWrite = getWritableDatabase();
 		dbWrite.insert(TB_NAME, null, values);
 		
 	}
	
 	/**
 	 * Unlike impressionLog, no network check is made, so click rows keep the isonline default of
 	 * 0.
 	 */
 	public void clickLog(String campaign_id){
 		SQLiteDatabase dbWrite=null;
 		long logtime=Calendar.getInstance().getTime().getTime(); 
 		Timestamp tstamp  = new Timestamp(logtime);
 		ContentValues values = new ContentValues();
 		try {
 			values.put("cid",new String(EncryptUtil.getMyEncryptFactory().encrypt(campaign_id.getBytes()),"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			values.put("cid",campaign_id);
		}
 		values.put("atime", tstamp.getTime());
 		values.put("click", 1);
 		values.put("salt", UtilTools.md5(String.valueOf(tstamp.getTime())));
 		dbWrite = getWritableDatabase();
 		dbWrite.insert(TB_NAME, null, values);
 	}
 	
 	public JSONArray queryLog(long deltime){
 		String deleteTime = String.valueOf(deltime);
 		// Rows are grouped by the stored cid text, so rows merge only where that text matches, and
 		// only rows with atime at or before the cutoff count.
 		Cursor resCur = getReadableDatabase().query(TB_NAME, new String[]{"cid as campaign_id","sum(click) as click","sum(impr) as impr"}, "atime<=?", new String[]{deleteTime}, "cid", null,"cid");
 		JSONArray jsonArray = new JSONArray();
 		while(resCur.moveToNext()){
 			StringBuilder stringBuilder = new StringBuilder();
 			String campaign_id=resCur.getString(resCur.getColumnIndex("campaign_id"));
 			String click=resCur.getString(resCur.getColumnIndex("click"));
 			String impr=resCur.getString(resCur.getColumnIndex("impr"));
 			// Each summary reads like cid=<id>`click=3`impr=10 before encryption.
 			stringBuilder.append("cid="+new String(EncryptUtil.getMyEncryptFactory().decrypt(campaign_id.getBytes()))).append("`click="+click).append("`impr="+impr);
 			String encode=String.valueOf(stringBuilder);
 			byte [] enc =EncryptUtil.getMyEncryptFactory().encrypt(encode.getBytes());
 			EncryptUtil.getMyEncryptFactory().decrypt(enc);
 			// NO_WRAP keeps each Base64 string on one line as a single JSON element.
 			String tostring = Base64.encodeToString(enc, Base64.NO_WRAP);
 			EncryptUtil.getMyEncryptFactory().decrypt(Base64.decode(tostring, Base64.NO_WRAP));
 			jsonArray.put(tostring);
 		}
 		resCur.close();
		return jsonArray;
 		
 	}
 	
 	/**
 	 * Passing the cutoff given to queryLog deletes the rows it summarised, plus any with an equal
 	 * or earlier atime inserted since.
 	 */
 	public void removeLog(long deltime){
 		String deleteTime = String.valueOf(deltime);
 		getWritableDatabase().delete(TB_NAME, "atime<=?", new String[]{deleteTime});
 	}
 	
 	public boolean checkHasTranslog(){
		// Counts pending rows by fetching every _id. With 99 rows the result is false, and with
		// 100 it is true.
		Cursor resCur = getReadableDatabase().query(TB_NAME, new String[]{"_id"}, null, null, null, null, null);
		int count = resCur.getCount();
		resCur.close();
		boolean checkreturn=false;
		if(count >= 100){
			checkreturn = true;
		}else{
			checkreturn=false;
		}
		return checkreturn; 
	}
 	
}
