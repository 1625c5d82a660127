package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Puts the device on Wi-Fi, where the update checks run. */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void noUpdate() {
        UmengUpdateAgent.latestVersion = "1.0";
    }

    /**
     * The daily check at the start downloads a newer version without asking; a later check shows
     * the launcher's update dialog for it, and only after a day has passed.
     */
    @Test
    public void dailyCheckDownloadsANewerVersionThenOffersIt() {
        onWifi();
        UmengUpdateAgent.latestVersion = "1.2";
        UmengUpdateAgent.latestLog = "Faster pages";
        Home home = StartLauncher.startHome();
        UpdateResponse latest = new UpdateResponse();
        latest.version = "1.2";
        assertNotNull(UmengUpdateAgent.downloadedFile(home, latest));
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_content));

        UmengUpdateHelper.checkUpdateOncePerDay(home);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.umeng_update_content)).getText().toString();
        assertTrue(text, text.contains("1.2") && text.contains(home.getString(R.string.UMDialog_InstallAPK)) && text.contains("Faster pages"));
        assertTrue(PreferenceUtil.hasUpdate(home));

        dialog.dismiss();
        UmengUpdateHelper.checkUpdateOncePerDay(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
