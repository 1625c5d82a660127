/*
 * Exposes the two tables of RecommendDbHelper through content URIs, where the bare table path
 * means the whole table and a numeric suffix means one row by _id. Each operation first maps the
 * URI through s_urlMatcher to a code, with 1 and 2 for deleted and 3 and 4 for installed, and
 * throws IllegalArgumentException for any URI that matches none. The helper is built in onCreate
 * and its database is opened on each call. Delete and update notify observers of the request URI,
 * insert notifies on success, and query cursors watch their URI.
 */
package com.weldator.recommend.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.weldator.recommend.RecommendContract.Database;
import com.weldator.recommend.RecommendContract.Items;

import java.sql.SQLException;
import java.util.HashMap;

public class RecommendProvider extends ContentProvider {
	private RecommendDbHelper dbHelper;
	private static final UriMatcher s_urlMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	private static HashMap<String, String> projectionMap;

	static {
		// Codes are: 1 the whole deleted table, 2 one deleted row, 3 the whole installed table and
		// 4 one installed row; the # wildcard matches only digits, so deleted/abc gives NO_MATCH.
		RecommendProvider.s_urlMatcher.addURI(Database.databaseName,
				"deleted", 1);
		RecommendProvider.s_urlMatcher.addURI(Database.databaseName,
				"deleted/#", 2);
		
		RecommendProvider.s_urlMatcher.addURI(Database.databaseName,
				"installed", 3);
		RecommendProvider.s_urlMatcher.addURI(Database.databaseName,
				"installed/#", 4);

		// Each column maps to itself, which limits query projections to these three columns; a
		// null projection selects all three.
		RecommendProvider.projectionMap = new HashMap<String, String>();
		RecommendProvider.projectionMap
				.put("_id", "_id");
		RecommendProvider.projectionMap.put("packagename",
				"packagename");
		RecommendProvider.projectionMap.put("packagedate",
				"packagedate");
	}

	@Override
	public boolean onCreate() {
		dbHelper = new RecommendDbHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		String type = null;
		switch (RecommendProvider.s_urlMatcher.match(uri)) {
		case 1:
			type = "vnd.android.cursor.dir/vnd.lenovo.delete";
			break;
		case 2:
			type = "vnd.android.cursor.item/vnd.lenovo.delete";
			break;
		
		case 3:
			type = "vnd.android.cursor.dir/vnd.lenovo.delete";
			break;
		case 4:
			type = "vnd.android.cursor.item/vnd.lenovo.delete";
			break;
		default:
			throw new IllegalArgumentException("Unknow uri "
					+ uri);
		}
		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		Uri insertUri = null;
		// Only whole-table URIs (codes 1 and 3) get past this check, so cases 2 and 4 of the
		// switch below never run.
		if (RecommendProvider.s_urlMatcher.match(uri) != 1
				&& RecommendProvider.s_urlMatcher.match(uri) != 3) {
			throw new IllegalArgumentException("insert Unknow uri " + uri);
		}
		ContentValues newContentValues;
		// Copying leaves the caller's values untouched when the defaults below are added.
		if (values != null)
			newContentValues = new ContentValues(values);
		else
			newContentValues = new ContentValues();

		// A missing name or date is stored as an empty string, so every inserted row has both
		// columns set.
		if (!newContentValues.containsKey("packagename"))
			newContentValues.put("packagename", "");
		if (!newContentValues.containsKey("packagedate"))
			newContentValues.put("packagedate", "");
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String currentTable = "deleted";
		Uri tmpUri = null;
		switch(RecommendProvider.s_urlMatcher.match(uri)){
		case 1:
		case 2:
			currentTable = "deleted";
			tmpUri = Items.deletedUri;
			break;
		case 3:
		case 4:
			currentTable = "installed";
			tmpUri = Items.installedUri;
			break;
		}
		long rowId = db.insert(currentTable, "packagename", newContentValues);
		// db.insert returns -1 on failure, and in that case nothing is notified and null is
		// returned; on success the row id is appended to the table URI, e.g. row 7 gives the
		// deleted URI followed by /7.
		if (rowId > 0) {
			insertUri = ContentUris.withAppendedId(tmpUri, rowId);
			getContext().getContentResolver().notifyChange(insertUri, null);
		} else
			try {
				throw new SQLException("Failed to insert row into " + uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return insertUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int delCount = 0;
		switch (RecommendProvider.s_urlMatcher.match(uri)) {
		case 1:
			delCount = db.delete("deleted", selection, selectionArgs);
			break;
		case 2:
			// The second path segment is the row id, and the caller's selection is ANDed in
			// parentheses, e.g. deleted/5 with packagename=? becomes _id=5 AND (packagename=?), so
			// OR terms in the selection cannot widen the match.
			String insertID = uri.getPathSegments().get(1);
			delCount = db.delete("deleted", "_id="
					+ insertID + (!TextUtils.isEmpty(selection) ? " AND ("
					+ selection + ")" : ""), selectionArgs);
			break;
		
		
		case 3:
			delCount = db.delete("installed", selection, selectionArgs);
			break;
		case 4:
			String insertIDShape = uri.getPathSegments().get(1);
			delCount = db.delete("installed", "_id="
					+ insertIDShape + (!TextUtils.isEmpty(selection) ? " AND ("
					+ selection + ")" : ""), selectionArgs);
			break;
		
		default:
			throw new IllegalArgumentException(" delete Unknow uri " + uri);
		}
		// Observers are notified with the request URI even when the count is zero.
		getContext().getContentResolver().notifyChange(uri, null);
		return delCount;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// deleted is the default table and cases 3 and 4 switch it to installed; calling
		// appendWhere before setTables makes no difference because the SQL is only built when
		// query runs.
		qb.setTables("deleted");
		switch (RecommendProvider.s_urlMatcher.match(uri)) {
		case 1:
			// 查询所有记录
			qb.setProjectionMap(RecommendProvider.projectionMap);
			break;
		case 2:
			qb.setProjectionMap(RecommendProvider.projectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			break;
		case 3:
			qb.setProjectionMap(RecommendProvider.projectionMap);
			qb.setTables("installed");
			break;
		case 4:
			qb.setProjectionMap(RecommendProvider.projectionMap);
			qb.appendWhere("_id="
					+ uri.getPathSegments().get(1));
			qb.setTables("installed");
			break;
		default:
			throw new IllegalArgumentException(" delete Unknow uri " + uri);
		}
		String orderby = sortOrder;
		// A null or empty sort order falls back to the contract's default ordering.
		if (TextUtils.isEmpty(sortOrder))
			orderby = Items.RECOMMEND_DEFAULT_SORT_ORDER;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb
				.query(db, projection, selection, selectionArgs, null, null,
						orderby);
		// A cursor registered on a table URI also hears notifications sent for row URIs beneath
		// it, such as those sent by insert.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = 0;
		switch (RecommendProvider.s_urlMatcher.match(uri)) {
		case 1:
			count = db.update("deleted", values, selection, selectionArgs);
			break;
		case 2:
			// This uses the same id-plus-selection rule as delete, and the count is zero when no
			// row has that id.
			String insertID = uri.getPathSegments().get(1);
			count = db.update("deleted", values, "_id="
					+ insertID
					+ (!TextUtils.isEmpty(selection) ? " AND ("
					+ selection + ")" : ""), selectionArgs);
			break;
		
		case 3:
			count = db.update("installed", values, selection, selectionArgs);
			break;
		case 4:
			String insertIDShape = uri.getPathSegments().get(1);
			count = db.update("installed", values, "_id="
					+ insertIDShape
					+ (!TextUtils.isEmpty(selection) ? " AND ("
					+ selection + ")" : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException(" update Unknow uri " + uri);
		}
		// As in delete, observers are notified whatever the count.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

}
