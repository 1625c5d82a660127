/*
 * Forwards notification events from selected apps as broadcasts and keeps that app list in
 * preferences. The list lives in the static badgePackages Vector, filled from the "badge_list"
 * preference by loadBadgeList and written back by saveBadgeList as a "|"-joined string. Until
 * loadBadgeList runs, the list is null, so isInBadgeList returns false and nothing is broadcast.
 * saveBadgeList assumes the list was loaded first.
 */
package com.weldator.iosapp.kulauncher.utilities;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.PreferenceUtil;

import java.util.Vector;

public class NotificationAccessibilityService extends AccessibilityService {
	private static NotificationAccessibilityService instance = null;
	public static Vector<String> badgePackages = null;
	@SuppressLint("NewApi")
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) { 
			String pkg = event.getPackageName().toString();
			if(isInBadgeList(pkg)){
				// The broadcast carries only the package name, under the "notification_pkg" extra.
				Intent intent = new Intent("com.weldator.notification_info");
				intent.putExtra("notification_pkg", pkg);
				sendBroadcast(intent);
			}			
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onServiceConnected() {
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
		// The system waits 100 ms after the latest event of this type before notifying the
		// service.
		info.notificationTimeout = 100;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;		
		setServiceInfo(info);
	}

	@Override
	public void onInterrupt() {
		
	}
	
	public static boolean isInBadgeList(String pkg){
		boolean ret = false;
		if(badgePackages != null){
			for(int n=0;n<badgePackages.size();n++){
				if(pkg.equals(badgePackages.elementAt(n))){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Returns null unless a service is currently alive between onCreate and onDestroy.
	 */
	public static NotificationAccessibilityService getInstance(){
        return instance;
    }
	
	@Override
	public void onCreate() {	
		instance = this;
		super.onCreate();
	}

	@Override
	public void onDestroy() {		
		instance = null;
		super.onDestroy();
	}
	
	public static void loadBadgeList(){
		// Loads once: later calls keep the in-memory list even if the preference changed.
		if(badgePackages == null)
		{
			//load badge packages here
			badgePackages = new Vector<String>();			
			String badge = PreferenceUtil.getStringOr(LauncherApplication.context, "badge_list", null);
			if(badge == null){
				badge = "com.facebook.orca|com.facebook.katana|com.instagram.android|com.twitter.android|com.tencent.mm|com.whatsapp";
			}else if(badge.equals("none")){
				// "none" leaves the list empty but non-null, so it is not reloaded.
				return;
			}
			int index = 0;
			// For "a|b|c" the loop adds "a" and "b", leaving "c" for the final add.
			while((index=badge.indexOf("|")) != -1){
				badgePackages.add(badge.substring(0, index));
				badge = badge.substring(index+1, badge.length());
			}			
			// the part after the last separator is an entry too
			badgePackages.add(badge);
			
		}		
	}
	
	public static void saveBadgeList(){
		// An empty list saves "none", which loadBadgeList reads back as an empty list.
		String badge = "none";
		for(int n=0;n<badgePackages.size();n++){
			if(badge.equals("none")){
				badge = badgePackages.elementAt(n);
			}else{
				badge += "|"+badgePackages.elementAt(n);
			}			
		}
		PreferenceUtil.putString(LauncherApplication.context, "badge_list", badge);		
	}	
		
}
