package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.HomeStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

/** The pull-down search on a started Home, used as a user does: swipe, type, tap. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @After
    public void resetStatics() {
        Home.jiggleMode = false;
        HomeEditTest.shown = null;
    }

    /** A quick drag over Home, from y by dy at each of three steps. */
    static void swipe(Home home, int y, int dy) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            HomeStartTest.touch(home.rootView, action, 150, y + dy * Math.min(i, 3), now, now + 10 * i);
        }
        // the panel slides as the screen draws
        for (int i = 0; i < 6; i++) {
            idle(100);
            draw(home);
        }
    }

    static void swipeDown(Home home) {
        swipe(home, 100, 40);
    }

    /** Types into the search field and waits until the search has listed its results. */
    static void type(Home home, String text) {
        home.searchInput.searchEdit.setText(text);
        idle(600);
        StartLauncher.waitFor(() -> home.searchTask.getStatus() == AsyncTask.Status.FINISHED);
        idle(100);
        draw(home);
    }

    /** Draws the window, as the screen does, so that rows lay out their parts. */
    static void draw(Home home) {
        View root = home.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The shown row whose text is the given one. */
    static SearchItemView row(Home home, String text) {
        for (int i = 0; i < home.searchList.getChildCount(); i++) {
            SearchItemView v = (SearchItemView) home.searchList.getChildAt(i);
            if (text.equals(v.text)) {
                return v;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Presses the row at x (from its right edge when negative) and lets go after ms. */
    static void press(Home home, SearchItemView row, float x, long ms) {
        float y = row.getTop() + row.getHeight() / 2f;
        x = x < 0 ? row.getWidth() + x : x;
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.searchList, MotionEvent.ACTION_DOWN, x, y, now, now);
        idle(ms);
        HomeStartTest.touch(home.searchList, MotionEvent.ACTION_UP, x, y, now, now + ms);
    }

    @Test
    public void swipeDownOpensThePanelAndASwipeOrBackClosesIt() {
        Home home = StartLauncher.startHome();
        assertFalse(home.isSearchOpen());
        swipeDown(home);
        assertTrue(home.isSearchOpen());
        assertTrue(home.searchInput.searchEdit.hasFocus());
        swipe(home, 400, -40);
        assertFalse(home.isSearchOpen());

        swipeDown(home);
        home.onBackPressed();
        assertFalse(home.isSearchOpen());
        assertFalse(home.isFinishing());
    }

    /** The empty field lists the recent apps, a title wider than an icon (Home cut it to draw it) whole; a tap starts one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emptyFieldShowsRecentAppsAndATapStartsOne() throws Exception {
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Bamboo Notebook");
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.baseIntent = new Intent().setComponent(new ComponentName("com.example.notes", "com.example.notes.NoteList"));
        Home home = StartLauncher.startHome();
        draw(home);
        shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setRecentTasks(Arrays.asList(task));
        swipeDown(home);
        StartLauncher.waitFor(() -> home.searchLayout.recentApps.loadTask.getStatus() == AsyncTask.Status.FINISHED);
        idle(100);
        ListView recent = (ListView) home.searchLayout.recentAppView;
        assertEquals(View.VISIBLE, recent.getVisibility());
        assertEquals(home.getString(R.string.search_recent_app_title), ((TextView) recent.getChildAt(0)).getText().toString());
        TextView icon = (TextView) recent.getChildAt(1).findViewById(R.id.app_icon_1);
        assertEquals("Bamboo Notebook", icon.getText().toString());
        icon.performClick();
        assertEquals("com.example.notes.NoteList", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void typedTitleListsTheAppAndATapStartsIt() throws Exception {
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        Home home = StartLauncher.startHome();
        swipeDown(home);
        type(home, "ote");
        assertEquals(View.VISIBLE, home.searchList.getVisibility());
        assertEquals("ote", home.searchList.getKeyWord());
        press(home, row(home, "Notes"), home.searchList.getWidth() / 2f, 50);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals("com.example.notes.NoteList", started.getComponent().getClassName());

        // the web entry opens the browser with the typed words
        press(home, row(home, home.getString(R.string.search_web)), home.searchList.getWidth() / 2f, 50);
        started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("ote", started.getData().getQueryParameter("q"));

        // a long press opens the app's details
        press(home, row(home, "Notes"), home.searchList.getWidth() / 2f, 600);
        started = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.getAction());
        assertEquals("com.example.notes", started.getData().getSchemeSpecificPart());
    }

    /** After a touch that the system cancels, a drag still scrolls a long list of results. */
    @Test
    public void aLongResultListScrollsAfterACancelledTouch() throws Exception {
        for (int i = 10; i < 40; i++) {
            StartLauncher.install("com.example.tool" + i, "com.example.tool" + i + ".Main", "Tool " + i);
        }
        Home home = StartLauncher.startHome();
        swipeDown(home);
        type(home, "Tool");
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.searchList, MotionEvent.ACTION_CANCEL, 100, 300, now, now);
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            HomeStartTest.touch(home.searchList, action, 100, 400 - 50 * i, now, now + 20 * i);
        }
        idle(500);
        assertTrue(home.searchList.getFirstVisiblePosition() > 0);
    }

    @Test
    public void contactInTheProviderIsFoundAndOpens() throws Exception {
        Home home = StartLauncher.startHome();
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList("_id", "display_name", "photo_id"));
        contacts.setResults(new Object[][] {{7, "Anna Smith", 0}, {8, "Bob Jones", 0}});
        shadowOf(home.getContentResolver()).setCursor(ContactsContract.Contacts.CONTENT_URI, contacts);
        RoboCursor names = new RoboCursor();
        names.setColumnNames(Arrays.asList(StructuredName.FAMILY_NAME, StructuredName.GIVEN_NAME));
        names.setResults(new Object[][] {{"Smith", "Anna"}});
        shadowOf(home.getContentResolver()).setCursor(ContactsContract.Data.CONTENT_URI, names);

        swipeDown(home);
        type(home, "ann");
        press(home, row(home, "Anna Smith"), home.searchList.getWidth() / 2f, 50);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("content://com.android.contacts/contacts/7", started.getData().toString());
    }

    @Test
    public void clearButtonEmptiesTheField() throws Exception {
        Home home = StartLauncher.startHome();
        swipeDown(home);
        home.searchInput.searchEdit.setText("abc");
        assertNotNull(home.searchInput.clearButton.getDrawable());
        home.searchInput.clearButton.performClick();
        idle(600);
        assertEquals("", home.searchInput.getText());
        assertNull(home.searchInput.clearButton.getDrawable());
        assertEquals(View.GONE, home.searchList.getVisibility());
    }

    @Test
    public void locateOpensTheFolderHoldingTheAppAndJigglesItThere() throws Exception {
        HomeEditTest.installThree();
        Home home = HomeEditTest.start();
        long down = HomeEditTest.press(home, HomeStartTest.iconCenter(home, 0));
        HomeEditTest.moveAndRelease(home, HomeStartTest.iconCenter(home, 1), down, 3000);
        home.onNewIntent(new Intent(Intent.ACTION_MAIN));
        HomeEditTest.idle(1000);
        HomeStartTest.flush(home);
        long folderId = ((Folder) home.getCurrentPage().getIcon(0)).id;
        String title = ((Folder) home.getCurrentPage().getIcon(0)).items.get(1).resolveTitle();

        swipeDown(home);
        type(home, title);
        SearchItemView row = row(home, title);
        press(home, row, -row.getHeight() / 2f, 50);
        HomeEditTest.idle(600);
        assertEquals(folderId, home.openFolder.id);
        assertNotNull(HomeEditTest.findTitled(home.openFolder, title).pressState);
        HomeEditTest.idle(600);
        assertNull(HomeEditTest.findTitled(home.openFolder, title).pressState);
    }

    @Test
    public void locateJigglesAnAppInTheDock() throws Exception {
        HomeEditTest.installThree();
        Home home = HomeEditTest.start();
        AppInfo app = home.getCurrentPage().getIcon(0);
        home.database.setItemScreen(app, 0);
        HomeStartTest.flush(home);
        HomeStartTest.reload(home);
        HomeEditTest.idle(1000);
        app = home.dock.items.get(0);

        swipeDown(home);
        type(home, app.resolveTitle());
        SearchItemView row = row(home, app.resolveTitle());
        press(home, row, -row.getHeight() / 2f, 50);
        assertTrue(home.dock.editing);
        assertNotNull(app.pressState);
        HomeEditTest.idle(600);
        assertFalse(home.dock.editing);
    }

    @Test
    public void locateScrollsToTheAppsPageAndJigglesIt() throws Exception {
        for (int i = 0; i < ScreenLayout.pageCapacity + 1; i++) {
            StartLauncher.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        Home home = StartLauncher.startHome();
        AppInfo app = home.getPage(2).getIcon(0);
        swipeDown(home);
        type(home, app.resolveTitle());
        SearchItemView row = row(home, app.resolveTitle());
        // the location mark at the row's right end
        press(home, row, -row.getHeight() / 2f, 50);
        assertFalse(home.isSearchOpen());
        idle(600);
        assertEquals(2, home.getCurrentPageIndex());
        assertNotNull(app.pressState);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
