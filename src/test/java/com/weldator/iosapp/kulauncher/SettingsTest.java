package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldator.common.view.CommonItemLayout;

import com.umeng.update.UmengUpdateAgent;
import com.weldator.iosapp.kulauncher.activity.BadgeAppSettingsActivity;
import com.weldator.iosapp.kulauncher.activity.NotificationSettingsActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;
import com.weldator.iosapp.kulauncher.utilities.NotificationAccessibilityService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @After
    public void noUpdate() {
        UmengUpdateAgent.latestVersion = "1.0";
    }

    /** Taps the launcher settings icon on Home and opens the screen it starts. */
    static SettingsActivity4Launcher openSettings(Home home) {
        HomeStartTest.tapIcon(home, home.getCurrentPage().getIcons().indexOf(HomeStartTest.find(home, home.getString(R.string.mysettings))));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity4Launcher.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsActivity4Launcher.class, started).setup().get();
    }

    /** Picks a row of the single-choice dialog that is showing. */
    static void choose(int position) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_classify_choice_dialog_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * How page 1 draws its first row's titles: "dark" with dark pixels (black titles, or white ones'
     * shadow), "white" with white ones alone, "" with none.
     */
    static String titleLook(Home home) {
        SpringBoardPage page = home.getPage(1);
        Bitmap shot = LiveIconTest.draw(page);
        String look = "";
        for (int y = page.getIconLocation(0).y + home.screenLayout.iconHeight; y < page.getIconLocation(0).y + home.screenLayout.labelHeight; y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                int c = shot.getPixel(x, y);
                if (Color.alpha(c) > 0x40 && Color.red(c) < 0x60 && Color.green(c) < 0x60 && Color.blue(c) < 0x60) {
                    return "dark";
                } else if (Color.alpha(c) > 0x40 && Color.red(c) > 0xe0 && Color.green(c) > 0xe0 && Color.blue(c) > 0xe0) {
                    look = "white";
                }
            }
        }
        return look;
    }

    /**
     * From Home the settings screen opens; its shadow switch shows the shadow Home's titles have,
     * and turning it off, or picking black as the title colour, redraws the titles at once.
     */
    @Test
    public void titleShadowAndColourSetInSettingsReachHome() {
        Home home = StartLauncher.startHome();
        assertEquals("dark", titleLook(home));
        SettingsActivity4Launcher settings = openSettings(home);
        assertTrue(settings.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        CommonItemLayout shadow = (CommonItemLayout) settings.findViewById(R.id.title_shadow_layout);
        assertTrue(shadow.isChecked());
        assertFalse(settings.isFinishing());
        shadow.findViewById(R.id.settings_item_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        StartLauncher.waitFor(() -> "white".equals(titleLook(home)));

        settings = openSettings(home);
        settings.findViewById(R.id.title_color_layout).performClick();
        choose(1);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(settings.isFinishing());
        StartLauncher.waitFor(() -> "dark".equals(titleLook(home)));
        assertEquals(Color.BLACK, PreferenceUtil.getInt(home, "conf_title_color", Color.WHITE));
    }

    /**
     * The manual check asks for Wi-Fi; on Wi-Fi it shows the update dialog for a newer version in
     * the update service's data, and says so when there is none.
     */
    @Test
    public void manualCheckShowsTheUpdateDialogOrSaysThereIsNone() {
        SettingsActivity4Launcher settings = openSettings(StartLauncher.startHome());
        settings.findViewById(R.id.mysettings_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.update_no_wifi), ShadowToast.getTextOfLatestToast());

        UpdateCheckTest.onWifi();
        settings.findViewById(R.id.mysettings_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.update_none), ShadowToast.getTextOfLatestToast());

        UmengUpdateAgent.latestVersion = "2.0";
        UmengUpdateAgent.latestLog = "Folders in the dock";
        settings.findViewById(R.id.mysettings_check_update).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(wait.isShowing());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        String text = ((TextView) update.findViewById(R.id.umeng_update_content)).getText().toString();
        assertTrue(text, text.contains("2.0") && text.contains("Folders in the dock"));
    }

    /**
     * The badge row opens the app grid; a tap on an app puts it on the badge list, which is stored
     * when the screen closes, and the app's next notification badges its icon on Home.
     */
    @Test
    public void badgeSettingsPickAnAppForBadges() {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        Home home = StartLauncher.startHome();
        SettingsActivity4Launcher settings = openSettings(home);
        settings.findViewById(R.id.badge_app_layout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<BadgeAppSettingsActivity> badges =
                Robolectric.buildActivity(BadgeAppSettingsActivity.class, started).setup();
        assertTrue(badges.get().getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        GridView grid = (GridView) badges.get().findViewById(R.id.hide_app_gridview);
        int mail = 0;
        while (!"Mail".equals(((TextView) grid.getAdapter().getView(mail, null, grid).findViewById(R.id.app_label)).getText().toString())) {
            mail++;
        }
        assertFalse(NotificationAccessibilityService.isInBadgeList("com.example.mail"));
        grid.getAdapter().getView(mail, null, grid).performClick();
        badges.pause().stop().destroy();

        assertTrue(NotificationAccessibilityService.isInBadgeList("com.example.mail"));
        assertTrue(PreferenceUtil.getString(settings, "badge_list").contains("com.example.mail"));

        AccessibilityEvent notification = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        notification.setPackageName("com.example.mail");
        Robolectric.setupService(NotificationAccessibilityService.class).onAccessibilityEvent(notification);
        shadowOf(Looper.getMainLooper()).idle();
        AppInfo one = new AppInfo();
        one.setBadge(home.resourceCache, 1);
        assertTrue(one.badgeBitmap.sameAs(HomeStartTest.find(home, "Mail").badgeBitmap));
    }

    /** Moves the time the settings stored for the rating prompt the given days back, as if they had passed. */
    static void daysPass(int days) {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("launcher_preferences", 0);
        long last = prefs.getLong("last_show_rating_prompt_dialog", 0);
        prefs.edit().putLong("last_show_rating_prompt_dialog", last - days * 24L * 60 * 60 * 1000).commit();
    }

    /** The rating prompt comes four days after the settings first open; rate opens the store page, and it comes no more. */
    @Test
    public void ratingPromptComesAfterFourDaysUntilRated() {
        Home home = StartLauncher.startHome();
        openSettings(home);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        daysPass(4);
        SettingsActivity4Launcher settings = openSettings(home);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + home.getPackageName(),
                shadowOf(settings).getNextStartedActivity().getData().toString());

        daysPass(8);
        openSettings(home);
        assertEquals(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The notification row's screen turns the ongoing notification off and on again through the background service. */
    @Test
    public void notificationSettingsTurnTheNotificationOffAndOn() {
        SettingsActivity4Launcher settings = openSettings(StartLauncher.startHome());
        settings.findViewById(R.id.notifition_layout).performClick();
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertTrue(screen.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        CommonItemLayout toggle = (CommonItemLayout) screen.findViewById(R.id.notification_toggle_layout);
        assertTrue(toggle.isChecked());

        toggle.setChecked(false);
        assertFalse(PreferenceUtil.isNotificationEnabled(screen));
        Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals("com_weldator_action_cancel_notification", cancel.getAction());
        assertEquals(0, cancel.getIntExtra("notification_command", -1));

        toggle.setChecked(true);
        assertTrue(PreferenceUtil.isNotificationEnabled(screen));
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), start.getComponent().getClassName());
        assertEquals("startNotification", start.getStringExtra("control"));
    }
}
