package com.weldator.iosapp.kulauncher;

import android.content.Intent;
import android.net.Uri;

import com.weldator.iosapp.kulauncher.Home.HomeHelper;
import com.weldator.iosapp.kulauncher.dialog.ConfirmDialog;

final class UninstallAppCallback implements ConfirmDialog.ConfirmListener {
	final HomeHelper folder;
	final AppInfo item;
	
    UninstallAppCallback(HomeHelper e, AppInfo info) {
        folder = e;
        item = info;
    }

    @Override
    public final void onConfirm() {
        Intent remover = new Intent("com_weldator_action_remove_unavailable_app");
        remover.setData(Uri.parse("package:" + item.getPackageName()));
        folder.home.getApplicationContext().sendBroadcast(remover);
    }

    @Override
    public final void onCancel() {
    }
}
