package com.weldator.recommend.activity;

import android.os.Message;

import com.weldator.recommend.App;
import com.weldator.recommend.RecommendManager;

import java.util.Vector;

final class AppsLoadCallback implements RecommendManager.AppsCallback {
	final LoadAppsThread owner;
	AppsLoadCallback(LoadAppsThread thread) {
		owner = thread;
	}
	@Override
	public final void onAppsLoaded(Vector<App> v) {
		final int size = v == null ? 0 : v.size();
		new StringBuilder("app  = ").append(size);
		for (int i = 0; i < size; i++) {
			new StringBuilder("app  = ").append(v.get(i).getName());
		}
	    // Posted as what 1, which ActivityHandler treats as loaded apps. v is null before the first
	    // fetch, and ActivityHandler then shows the empty view.
	    Message m = owner.handler.obtainMessage();
	    m.what = 1;
	    m.obj = v;
	    owner.handler.sendMessage(m);
	}

}
