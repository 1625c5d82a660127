package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    /**
     * The older preferences, which the system opens for the launcher, arrange the icons of the
     * pages by name.
     */
    @Test
    public void preferencesArrangeTheIconsByName() {
        StartLauncher.install("com.example.zeta", "com.example.zeta.Main", "Zeta");
        StartLauncher.install("com.example.alpha", "com.example.alpha.Main", "Alpha");
        StartLauncher.install("com.example.mike", "com.example.mike.Main", "Mike");
        Home home = StartLauncher.startHome();
        Intent system = new Intent(Intent.ACTION_APPLICATION_PREFERENCES).setPackage(home.getPackageName());
        ResolveInfo info = home.getPackageManager().resolveActivity(system, 0);
        assertEquals(ActivityPreference.class.getName(), info.activityInfo.name);
        ActivityPreference preferences = Robolectric.buildActivity(ActivityPreference.class, system).setup().get();

        Preference arrange = preferences.getPreferenceManager().findPreference("rearrangeIconsByName");
        arrange.getOnPreferenceClickListener().onPreferenceClick(arrange);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> titles = new ArrayList<String>();
        for (AppInfo item : home.getPage(1).getIcons()) {
            if (item != null) {
                titles.add(item.resolveTitle());
            }
        }
        for (int i = 1; i < titles.size(); i++) {
            assertTrue(titles.toString(), titles.get(i - 1).compareTo(titles.get(i)) <= 0);
        }
        assertTrue(titles.toString(), titles.indexOf("Alpha") < titles.indexOf("Mike") && titles.indexOf("Mike") < titles.indexOf("Zeta"));
    }

    /** The missing icons report reaches the mail app as a zip that it may read. */
    @Test
    public void theMissingIconsReportIsSentAsAFileTheMailAppMayRead() throws Exception {
        Home home = StartLauncher.startHome();
        ActivityPreference preferences = Robolectric.buildActivity(ActivityPreference.class).setup().get();

        Preference report = preferences.getPreferenceManager().findPreference("reportMissingIcons");
        report.getOnPreferenceClickListener().onPreferenceClick(report);
        StartLauncher.waitFor(() -> shadowOf(preferences).peekNextStartedActivity() != null);

        Intent email = shadowOf(preferences).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = email.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipInputStream zip = new ZipInputStream(home.getContentResolver().openInputStream(stream))) {
            assertEquals("report.txt", zip.getNextEntry().getName());
        }
    }
}
