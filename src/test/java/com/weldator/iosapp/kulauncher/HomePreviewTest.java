package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.HomeStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.activity.EffectActivity;
import com.weldator.iosapp.kulauncher.activity.GestureSettingActivity;
import com.weldator.iosapp.kulauncher.activity.SettingsActivity4Launcher;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** Preview mode, the gestures, the effect screens and the tilt, from a started Home. */
@RunWith(RobolectricTestRunner.class)
public class HomePreviewTest {

    /** One touch event with one finger per point in xy (x0, y0, x1, y1, ...). */
    static MotionEvent event(long down, long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static void doubleTap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, x, y));
        v.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y));
        v.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, x, y));
        idle(1000);
    }

    /** Two fingers push up the workspace together: the pinch in. */
    static void pinchIn(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() * 0.7f;
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, y));
        v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 200, y));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(event(t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, 100, y - 30 * i, 200, y - 30 * i));
        }
        v.dispatchTouchEvent(event(t, t + 120, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y - 120, 200, y - 120));
        v.dispatchTouchEvent(event(t, t + 130, MotionEvent.ACTION_UP, 100, y - 120));
        idle(1000);
    }

    /** The pinch in opens preview mode on its tabs, each label on one line; an effect picked there is stored and drives the pages; Back fades the panel out, and it shows again next time. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewModePicksEffect() {
        Home home = StartLauncher.startHome();
        pinchIn(home.searchBar);
        assertEquals(7, home.pageState);
        assertEquals(View.VISIBLE, home.previewPanel.getVisibility());
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.preview_tabs);
        assertEquals(5, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(((TextView) tabs.getChildAt(i)).getText().toString(), 1, ((TextView) tabs.getChildAt(i)).getLineCount());
        }
        assertEquals(R.id.preview_tab_theme, tabs.getCheckedRadioButtonId());
        assertEquals(home.themeAdapter, home.previewList.getAdapter());

        home.findViewById(R.id.preview_tab_effect).performClick();
        assertEquals(16, home.previewList.getAdapter().getCount());
        home.previewList.performItemClick(null, 4, 4);
        assertEquals("Cube", PreferenceUtil.getString(home, "conf_page_anim"));
        assertEquals(4, EffectConfig.getPageAnimId());
        View cube = home.effectAdapter.getView(4, null, home.previewList);
        assertEquals(View.VISIBLE, cube.findViewById(R.id.img_list_item_selected).getVisibility());

        home.onBackPressed();
        idle(1000);
        assertEquals(0, home.pageState);
        assertEquals(View.INVISIBLE, home.previewPanel.getVisibility());
        assertEquals(home.pageWidth, home.getPage(1).getWidth());
        // on the pages themselves Back leaves the launcher open
        home.onBackPressed();
        assertTrue(!home.isFinishing());
        pinchIn(home.searchBar);
        assertEquals(1.0f, home.previewPanel.getAlpha(), 0.0f);
    }

    /** The theme tab's first entry opens the theme store; an installed theme is applied as the store applies it. */
    @Test
    public void themeTabAppliesTheme() throws Exception {
        java.util.List<android.content.Intent> answers = com.weldator.recommend.RecommendTests.record(
                org.robolectric.RuntimeEnvironment.getApplication(), "com.weldator.ioslauncher.STATUS_QUERY_RETURN");
        Home home = StartLauncher.startHome();
        pinchIn(home.searchBar);
        home.previewList.performItemClick(null, 0, 0);
        assertEquals(com.weldator.themestore.activity.ThemeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.previewList.performItemClick(null, 1, 1);
        java.util.List<android.content.Intent> sent = shadowOf(home.getApplication()).getBroadcastIntents();
        android.content.Intent change = sent.get(sent.size() - 1);
        assertEquals("com_weldator_action_themecenter_themechange_launcher", change.getAction());
        assertEquals(home.getPackageName(), change.getStringExtra("key_change_theme_pkg_name"));
        // the pages load again with it, still in preview mode: the shown page stays where it was
        idle(100);
        PackageChangeTest.awaitStatusQueries(home, answers);
        StartLauncher.waitFor(() -> home.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
        idle(500);
        assertEquals(home.pageScrollView.getScrollX(), home.getCurrentPage().getLeft());
    }

    /** The other tab's notification switch turns the tools notification off and on again. */
    @Test
    public void otherTabTogglesNotification() {
        Home home = StartLauncher.startHome();
        pinchIn(home.searchBar);
        home.findViewById(R.id.preview_tab_other).performClick();
        home.previewList.performItemClick(null, 1, 1);
        assertTrue(!PreferenceUtil.isNotificationEnabled(home));
        android.widget.ImageView toggle = (android.widget.ImageView) home.otherAdapter.getView(1, null, home.previewList)
                .findViewById(R.id.img_list_item_switch);
        assertEquals(R.drawable.preview_mode_other_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
        shadowOf(home.getApplication()).clearStartedServices();
        home.previewList.performItemClick(null, 1, 1);
        assertTrue(PreferenceUtil.isNotificationEnabled(home));
        android.content.Intent started = shadowOf(home.getApplication()).getNextStartedService();
        assertEquals("startNotification", started.getStringExtra("control"));
    }

    /** Presses the menu key on Home; returns the grid of the workspace menu it opens. */
    static android.widget.GridView menu(Home home) {
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        home.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
        idle(500);
        return (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_gridview);
    }

    /** The menu key opens the workspace menu; its launcher settings item starts the settings screen. */
    @Test
    public void menuKeyOpensWorkspaceMenu() {
        Home home = StartLauncher.startHome();
        android.widget.GridView grid = menu(home);
        android.app.Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(6, grid.getAdapter().getCount());
        grid.performItemClick(null, 5, 5);
        assertEquals(SettingsActivity4Launcher.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(!menu.isShowing());
    }

    /** The tools tab's entries open the gesture settings and the recommended apps. */
    @Test
    public void toolsTabOpensItsScreens() {
        Home home = StartLauncher.startHome();
        pinchIn(home.searchBar);
        home.findViewById(R.id.preview_tab_tools).performClick();
        home.previewList.performItemClick(null, 2, 2);
        assertEquals(GestureSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.previewList.performItemClick(null, 3, 3);
        assertEquals("com.weldator.iosapp.action.RECOMMEND", shadowOf(home).getNextStartedActivity().getAction());
    }

    /** Double tap set to preview mode on the gesture settings screen opens it on Home. */
    @Test
    public void doubleTapRunsItsConfiguredAction() {
        GestureSettingActivity settings = Robolectric.buildActivity(GestureSettingActivity.class).setup().get();
        ListView rows = (ListView) settings.findViewById(R.id.gesture_list);
        rows.performItemClick(null, 3, 3);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.desk_setting_dialog_classify_choice_dialog_listview);
        actions.performItemClick(null, 1, 1);
        idle(500);
        assertEquals(1, EffectConfig.getGestureSetting(settings, EffectConfig.doubleClickKey));
        View row = rows.getAdapter().getView(3, null, rows);
        assertEquals("Preview", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        Home home = StartLauncher.startHome();
        doubleTap(home.searchBar, 100, home.pageHeight - 20);
        assertEquals(7, home.pageState);
    }

    /** After two fingers push up and come back below their start, one finger pushing up opens all apps, not preview mode. */
    @Test
    public void oneFingerPushUpAfterAnUndoneTwoFingerPushOpensAllApps() {
        Home home = StartLauncher.startHome();
        View v = home.searchBar;
        float y = v.getHeight() * 0.7f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, y));
        v.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y, 200, y));
        float[] steps = {y - 30, y - 60, y - 30, y + 10};
        for (int i = 0; i < steps.length; i++) {
            v.dispatchTouchEvent(event(t, t + 110 + 100 * i, MotionEvent.ACTION_MOVE, 100, steps[i], 200, steps[i]));
        }
        v.dispatchTouchEvent(event(t, t + 520, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, y + 10, 200, y + 10));
        v.dispatchTouchEvent(event(t, t + 530, MotionEvent.ACTION_UP, 100, y + 10));
        idle(1000);
        // the workspace snaps back as the screen draws
        HomeSearchTest.draw(home);

        t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, y));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(event(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y - 30 * i));
        }
        v.dispatchTouchEvent(event(t, t + 100, MotionEvent.ACTION_UP, 100, y - 120));
        idle(1000);
        assertEquals(0, home.pageState);
        assertEquals(com.weldator.iosapp.kulauncher.allapps.AllAppsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** The effects screen's page animation dialog stores its pick, and Home scrolls with it once back. */
    @Test
    public void effectScreenStoresTransition() {
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class).setup().get();
        effects.findViewById(R.id.ef_page_turning_anim).performClick();
        android.widget.GridView grid = (android.widget.GridView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.desk_transition_dialog_effect_gridview);
        grid.performItemClick(null, 15, 15);
        idle(500);
        assertEquals("Cylinder", PreferenceUtil.getString(effects, "conf_page_anim"));
        assertEquals("Cylinder", ((TextView) effects.findViewById(R.id.page_anim_summary)).getText().toString());
        // the last three are marked new and take no tap
        grid.performItemClick(null, 17, 17);
        assertEquals("Cylinder", PreferenceUtil.getString(effects, "conf_page_anim"));

        Home home = StartLauncher.startHome();
        assertEquals(15, EffectConfig.getPageAnimId());
    }

    /** With the gravity effect on, the accelerometer tilts the pages, clamped to ±9 m/s². */
    @Test
    public void orientationSensorTiltsPages() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        PreferenceUtil.putBoolean(context, "key_y_rotate_effect_enable", true);
        Home home = StartLauncher.startHome();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(1).setValues(new float[] {4.5f, 20f, 0f}).build());
        assertEquals(-5f, home.getTiltAngle(), 0.001f);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setTimestamp(2).setValues(new float[] {-30f, 0f, 0f}).build());
        assertEquals(10f, home.getTiltAngle(), 0.001f);
        assertTrue(shadowOf(sensors).hasListener(home.orientationTracker.sensorListener));
    }
}
