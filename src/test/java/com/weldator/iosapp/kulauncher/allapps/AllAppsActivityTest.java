package com.weldator.iosapp.kulauncher.allapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.Folder;
import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.ScreenLayout;
import com.weldator.iosapp.kulauncher.SpringBoardPage;
import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;
import com.weldator.iosapp.kulauncher.allapps.model.AppSection;
import com.weldator.iosapp.kulauncher.allapps.view.AppsListItemView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AllAppsActivityTest {
    static final String[][] APPS = {
            {"Notes", "com.example.notes"}, {"Camera", "com.example.camera"}, {"微信", "com.example.wechat"},
            {"Maps", "com.example.maps"}, {"Books", "com.example.books"}, {"Files", "com.example.files"},
            {"Radio", "com.example.radio"}, {"Voice", "com.example.voice"}, {"Games", "com.example.games"},
            {"Mail", "com.example.mail"}, {"Photos", "com.example.photos"}, {"Key Chain Vault", "com.example.keys"},
            {"Mint", "com.example.mint"}, {"Melon", "com.example.melon"},
    };

    Home home;
    ActivityController<AllAppsActivity> controller;
    AllAppsFragment fragment;

    @Before
    public void openAllApps() {
        for (String[] app : APPS) {
            StartLauncher.install(app[1], app[1] + ".Main", app[0]);
        }
        home = StartLauncher.startHome();
        // Home draws its pages, fitting each title to its icon
        View root = home.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        controller = Robolectric.buildActivity(AllAppsActivity.class).setup();
        fragment = AllAppsFragment.getInstance();
        waitForRows("Books");
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }

    /** The filter works on its own thread and publishes on the main one: waits until the rows hold the text and the list shows them. */
    void waitForRows(String text) {
        StartLauncher.waitFor(() -> rows().toString().contains(text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "[letter] title, title", the letter only on a section's first row. */
    List<String> rows() {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < fragment.adapter.getCount(); i++) {
            AppSection section = fragment.adapter.getItem(i);
            StringBuilder row = new StringBuilder(section.type == 1 ? "[" + section.label + "]" : "");
            for (AppEntry entry : section.items) {
                if (entry != null) {
                    row.append(" ").append(entry.text);
                }
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    public void listsTheAppsFromAToZUnderTheirLetters() {
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.containsAll(java.util.Arrays.asList("[B] Books", "[C] Camera", "[F] Files",
                "[G] Games", "[K] Key Chain Vault", "[N] Notes", "[P] Photos", "[R] Radio", "[V] Voice", "[W] 微信")));
        assertTrue(rows.toString(), rows.indexOf("[M] Mail Maps Melon") + 1 == rows.indexOf(" Mint"));
        assertTrue(rows.indexOf("[B] Books") < rows.indexOf("[C] Camera"));
        assertTrue(rows.indexOf("[V] Voice") < rows.indexOf("[W] 微信"));
        // an entry's picture is the icon alone, its title shows once, under it
        Bitmap icon = ((BitmapDrawable) fragment.adapter.getItem(rows.indexOf("[B] Books")).items[0].icon).getBitmap();
        assertEquals(ScreenLayout.cellBounds.height(), icon.getHeight());
        // the list shows the header rows with their letters, the index bar the same letters
        String[] letters = (String[]) fragment.indexBar.sectionIndexer.getSections();
        int headers = 0;
        for (String row : rows) {
            headers += row.startsWith("[") ? 1 : 0;
        }
        assertEquals(headers, letters.length);
        assertEquals("W", letters[letters.length - 1]);
    }

    @Test
    public void listsTheAppsInsideFoldersButNotTheFolders() {
        // Radio and Voice go into a folder on the first page
        SpringBoardPage page = home.getPage(1);
        Folder folder = new Folder();
        folder.title = "Tools";
        for (AppInfo app : new ArrayList<AppInfo>(page.getIcons())) {
            if (app != null && (app.resolveTitle().equals("Radio") || app.resolveTitle().equals("Voice"))) {
                page.removeIcon(app);
                folder.addItem(app);
            }
        }
        page.addIcon(folder);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(AllAppsActivity.class).setup();
        waitForRows("Radio");

        assertTrue(rows().toString(), rows().containsAll(java.util.Arrays.asList("[R] Radio", "[V] Voice")));
        assertFalse(rows().toString(), rows().toString().contains("Tools"));
    }

    @Test
    public void theIndexBarJumpsToALetter() {
        String[] letters = (String[]) fragment.indexBar.sectionIndexer.getSections();
        int w = java.util.Arrays.asList(letters).indexOf("T");
        float slot = (fragment.indexBar.getHeight() - fragment.indexBar.getPaddingTop()
                - fragment.indexBar.getPaddingBottom()) / letters.length;
        float y = fragment.indexBar.getPaddingTop() + slot * w + slot / 2;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        fragment.indexBar.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idle();

        int first = fragment.listView.getFirstVisiblePosition();
        assertEquals("T", fragment.adapter.getItem(first).label);
        assertEquals(1, fragment.adapter.getItem(first).type);
    }

    @Test
    public void theHeaderRowStaysPinnedOverItsSectionAndTakesTheTap() {
        List<String> rows = rows();
        fragment.listView.setSelectionFromTop(rows.indexOf(" Mint"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // the M header row is drawn over the top row, Mint's: a tap on its first app starts Mail
        float x = fragment.listView.getWidth() * 1.5f / 4;
        float y = fragment.listView.getChildAt(0).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        fragment.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        fragment.listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.example.mail.Main", started.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchFindsAnAppByTitleOrPinyinAndATapStartsIt() {
        fragment.searchView.setText("cam");
        StartLauncher.waitFor(() -> fragment.adapter.getCount() == 1);
        assertEquals("[[C] Camera]", rows().toString());

        // a title wider than an icon, which Home cut to draw it, is found by a word of it
        fragment.searchView.setText("vault");
        waitForRows("Vault");
        assertEquals("[[K] Key Chain Vault]", rows().toString());

        fragment.searchView.setText("wx");
        waitForRows("微信");
        assertEquals("[[W] 微信]", rows().toString());

        AppsListItemView row = (AppsListItemView) fragment.listView.getChildAt(0).findViewById(
                com.weldator.iosapp.kulauncher.R.id.apps_list_item);
        TextView cell = (TextView) row.body.getChildAt(1);
        assertEquals("微信", cell.getText().toString());
        cell.performClick();

        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.example.wechat.Main", started.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }
}
