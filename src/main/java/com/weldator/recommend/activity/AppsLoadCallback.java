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
		new StringBuilder("app  = ").append(v.size());
		for (int i = 0; i < v.size(); i++) {
			new StringBuilder("app  = ").append(v.get(i).getName());
		}
	    // Posted as what 1, which ActivityHandler treats as loaded apps. v must be non-null, since
	    // size() is called above.
	    Message m = owner.handler.obtainMessage();
	    m.what = 1;
	    m.obj = v;
	    owner.handler.sendMessage(m);
	}

}
