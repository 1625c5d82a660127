/*
 * Runs an app load on a new thread. It hands loadAppsAsync an AppsLoadCallback that posts the
 * result to handler, together with the intent and the owner's ready flag.
 */
package com.weldator.recommend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.weldator.recommend.RecommendManager;

final class LoadAppsThread extends Thread {
	final RecommendUtils owner;
	final Handler handler;
	final Context context;
	final Intent intent;
	
	LoadAppsThread(RecommendUtils owner, Handler handler, Context context, Intent intent) {
		this.owner = owner;
		this.handler = handler;
		this.context = context;
		this.intent = intent;
	}
	@Override
	public final void run() {
	    AppsLoadCallback callback = new AppsLoadCallback(this);
	    RecommendManager.loadAppsAsync(context, callback, intent, owner.ready);
	}
}
