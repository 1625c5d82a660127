package com.weldator.iosapp.kulauncher.activity;

import android.widget.Toast;

import com.weldator.iosapp.kulauncher.R;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * The manual update check has answered: the wait ends. A newer version shows the update dialog
 * (the update service's popup); otherwise a toast says why there is none.
 */
final class UmengUpdateHandler implements UmengUpdateListener {
    final SettingsActivity4Launcher activity;

    UmengUpdateHandler(SettingsActivity4Launcher activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        if (updateStatus == 1) {
            Toast.makeText(activity, R.string.update_none, Toast.LENGTH_SHORT).show();
        } else if (updateStatus == 2) {
            Toast.makeText(activity, R.string.update_no_wifi, Toast.LENGTH_SHORT).show();
        } else if (updateStatus != 0) {
            Toast.makeText(activity, R.string.update_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
