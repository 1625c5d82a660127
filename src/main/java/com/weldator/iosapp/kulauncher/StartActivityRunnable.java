package com.weldator.iosapp.kulauncher;

import android.content.Intent;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;

final class StartActivityRunnable implements Runnable {
	final HomeHelper folder;
	final Intent intent;
	
    StartActivityRunnable(HomeHelper h, Intent it) {
        folder = h;
        intent = it;
    }

    @Override
	public final void run() {
        folder.home.startActivity(intent);
    }
}
