/*
 * Dispatches control broadcasts by action string: start requests, recommendation queries,
 * removed-app records, feature switches and the result of an existing-apps check. Several branches
 * only write flags into the "needProcessRecommanded" preferences, which RecommendPrefs, Util and
 * AppChangedReceiver read later. The others forward to RecommendManager or record the removal time
 * in the deleted-packages provider.
 */
package com.weldator.recommend;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.text.TextUtils;

public class RecommendReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if ("com.weldator.ioslauncher.ACTION_START_RECOMMEND_APP".equals(intent.getAction()))
		{
			RecommendPrefs.set3gUpdateEnabled(context, intent.getBooleanExtra("com.weldator.ioslauncher.KEY_START_RECOMMEND_APP_ENABLE_3G_UPDATE", false));
			RecommendManager.broadcastRecommendStart(context);

		}
		else if ("com.weldator.ioslauncher.ACTION_REQUEST_RECOMMEND_APP".equals(intent.getAction()))
		{
			// The online extra defaults to true when the sender omits it.
			RecommendManager.queueRecommendNotify(context, intent, intent.getBooleanExtra("online", true));
		}
		else if ("com.weldator.ioslauncher.ACTION_RECOMMEND_APP_REMOVED".equals(intent.getAction()))
		{
			String packageName = intent.getStringExtra("packagename");
			ContentValues values = new ContentValues();
			// Looks up the stored removal time for this package to choose between insert and
			// update below.
			Cursor c = context.getContentResolver().query(RecommendContract.Items.deletedUri, new String[] { "packagename", "packagedate" }, "packagename=?", new String[] { packageName }, null);
			long removedVersion;
			if (c != null && c.moveToFirst())
			{
				removedVersion = Long.parseLong(c.getString(c.getColumnIndexOrThrow("packagedate")));
			}
			else
			{
				removedVersion = -1;
			}
			if (c != null)
				c.close();
			// Only a stored time above 0 counts as existing. A missing row (-1) leads to an
			// insert; a present row has its timestamp updated to now.
			boolean exist = removedVersion > 0;
			values.put("packagename", packageName);
			values.put("packagedate", System.currentTimeMillis());

			ContentResolver cr = context.getContentResolver();

			if (!exist)
			{
				// insert returns the new row's URI, whose last path segment is the row id.
				String idString = cr.insert(RecommendContract.Items.deletedUri, values).getLastPathSegment();
				TextUtils.isEmpty(idString);
				int id = Integer.parseInt(idString);
			}
			else
			{
				cr.update(RecommendContract.Items.deletedUri, values, "packagename=?", new String[] { packageName });
			}
		}
		else if ("com.weldator.ioslauncher.ACTION_SET_RECOMMEND_APP_ENABLE".equals(intent.getAction()))		
		{
			boolean isRecommendEnabled = intent.getBooleanExtra("KEY_SET_RECOMMEND_APP_ENABLE", true);
			SharedPreferences.Editor edit = context.getSharedPreferences("needProcessRecommanded", 0).edit();
			edit.putBoolean("tag-needProcessRecommanded", isRecommendEnabled);
			edit.commit();
		}
		else if ("com.weldator.ioslauncher.ACTION_CHECK_EXISTING_APPS_RETURN".equals(intent.getAction()))
		{
			// processExistingApps runs first, then notifications are queued for the same intent.
			RecommendManager.processExistingApps(context, intent);
			RecommendManager.queueRecommendNotifyAll(context, intent, intent.getBooleanExtra("online", true));
		}
		else if("com.weldator.ioslauncher.ACTION_SET_ENABLE_3G_UPDATE".equals(intent.getAction()))
		{
			RecommendPrefs.set3gUpdateEnabled(context, intent.getBooleanExtra("com.weldator.ioslauncher.KEY_START_RECOMMEND_APP_ENABLE_3G_UPDATE", false));
		}else if ("com.weldator.iosapp.recommend_install_app".equals(intent.getAction()))
		{
			
			boolean oneKeyInstallRecommend = intent.getBooleanExtra("one_key_install_recommend", false);
			SharedPreferences.Editor editor = context.getSharedPreferences("needProcessRecommanded", 0).edit();
			// AppChangedReceiver checks this key, default false, before showing an install popup.
			editor.putBoolean("tag-ENABLE_INSTALL_RECOMMEND", oneKeyInstallRecommend);
			editor.commit();
			
		}else if("com.weldator.iosapp.recommend_remove_app".equals(intent.getAction())){
			boolean oneKeyRemoveRecommend = intent.getBooleanExtra("one_key_remove_recommend", false);
			SharedPreferences.Editor editor = context.getSharedPreferences("needProcessRecommanded", 0).edit();
			// RecommendPrefs.isRemoveRecommendEnabled reads this key, which gates the removal
			// popup.
			editor.putBoolean("tag-ENABLE_REMOVE_RECOMMEND", oneKeyRemoveRecommend);
			editor.commit();
		}
	}
}
