package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.HomeStartTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ManagementTest {

    /** The list row that shows the title, header rows counted. */
    static int rowOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof IconItem && title.equals(((IconItem) item).getTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses the action of that index (pick icon, rename, reset icon) for the app in the app management screen. */
    static void choose(Home home, String title, int action) {
        ActivityAppManagement management = Robolectric.buildActivity(ActivityAppManagement.class,
                new Intent(home, ActivityAppManagement.class).putExtra("mode", 0)).setup().get();

        shadowOf(management.listView).performItemClick(rowOf(management.listView, title));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
    }

    static void rename(Home home, String title, String newTitle) {
        choose(home, title, 1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText(newTitle);
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void renamingAnAppInAppManagementChangesItsTitleOnHomeAndInTheDatabase() throws Exception {
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        rename(home, "Notes", "Memo");

        assertNotNull(find(home, "Memo"));
        assertNull(find(home, "Notes"));
        HomeStartTest.flush(home);
        Cursor row = home.database.database.query("applications", new String[] {"title"}, "package = ?",
                new String[] {"com.example.notes"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("Memo", row.getString(0));
        row.close();
    }

    /** A title too long for Home, renamed to another such title, is the new one once Home has cut it to fit. */
    @Test
    public void aLongTitleRenamedToAnotherLongOneStaysTheNewOneWhenCut() {
        String notes = "Notes ".repeat(30).trim();
        String memo = "Memo ".repeat(30).trim();
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", notes);
        Home home = StartLauncher.startHome();
        AppInfo item = find(home, notes);
        HomeStartTest.shownAt(home, new Point(0, 0));
        assertTrue(item.textFitted);
        rename(home, notes, memo);
        // its icon reset, Home draws it again with the new title cut to fit
        choose(home, memo, 2);
        StartLauncher.waitFor(() -> item.textFitted);

        assertEquals(memo, item.getTitle());
    }

    /** Whether the screen shows a red picture in the icon's place of the item with that title, down to its foot, and a title under it. */
    static boolean shownRed(Home home, String title) {
        Bitmap cell = HomeStartTest.cell(home, title);
        int foot = home.screenLayout.iconHeight;
        boolean titled = false;
        for (int x = 0; x < cell.getWidth(); x++) {
            for (int y = foot; y < cell.getHeight(); y++) {
                titled |= cell.getPixel(x, y) != cell.getPixel(0, foot);
            }
        }
        return titled && cell.getPixel(cell.getWidth() / 2, foot - 5) == Color.RED;
    }

    /** With the graphics of the start example, where the icon file is read for real. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedIconShowsOnHomeAndStaysWhenHomeStartsAgain() throws Exception {
        Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        FileOutputStream out = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // a gallery that gives the file path of its one picture
        RowsProvider.rows = new Object[][] {{file.getPath()}};
        Robolectric.setupContentProvider(RowsProvider.class, "com.example.gallery");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        ActivityAppManagement management = Robolectric.buildActivity(ActivityAppManagement.class,
                new Intent(home, ActivityAppManagement.class).putExtra("mode", 0)).setup().get();

        shadowOf(management.listView).performItemClick(rowOf(management.listView, "Notes"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(management).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        management.onActivityResult(pick.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.gallery/images/1")));
        idle();

        // drawn as the loader draws icons, in the icon's place with the title under it
        assertTrue(shownRed(home, "Notes"));
        HomeStartTest.flush(home);
        assertTrue(home.database.hasCustomIcon("com.example.notes", "com.example.notes.NoteList"));
        Home again = StartLauncher.startHome();
        assertTrue(shownRed(again, "Notes"));
    }

    @Test
    public void aFolderMadeInFolderManagementShowsOnHome() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        ActivityFolderManagement folders = Robolectric.buildActivity(ActivityFolderManagement.class,
                new Intent(home, ActivityFolderManagement.class)).setup().get();

        // the header row asks for an app to put in a new folder
        shadowOf(folders.listView).performItemClick(0);
        ShadowActivity.IntentForResult pick = shadowOf(folders).getNextStartedActivityForResult();
        assertEquals(2, pick.intent.getIntExtra("mode", -1));
        ActivityAppManagement picker = Robolectric.buildActivity(ActivityAppManagement.class, pick.intent).setup().get();
        shadowOf(picker.listView).performItemClick(rowOf(picker.listView, "Mail"));
        assertTrue(picker.isFinishing());
        shadowOf(folders).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();

        AppInfo folder = find(home, "Folder");
        assertTrue(folder instanceof Folder);
        assertEquals("Mail", ((Folder) folder).getItem(0).resolveTitle());
        assertNull(find(home, "Mail"));
        assertEquals(1, folders.adapter.getCount());
        HomeStartTest.flush(home);
        assertEquals(((Folder) folder).id, home.database.getItemPlacement(((Folder) folder).getItem(0)).folderId);
    }

    @Test
    public void anAppAddedInAFoldersManagementJoinsTheFolder() throws Exception {
        StartLauncher.install("com.example.mail", "com.example.mail.Inbox", "Mail");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        Home home = StartLauncher.startHome();
        Folder folder = home.database.addFolder("Work");
        AppInfo mail = find(home, "Mail");
        home.removeItem(mail);
        folder.addItem(mail);
        home.database.setItemLocation(mail, folder.id, 0);
        home.addApp(folder);
        ActivityFolderManagement folders = Robolectric.buildActivity(ActivityFolderManagement.class,
                new Intent(home, ActivityFolderManagement.class)).setup().get();

        // the folder's row opens its contents: the add row, the rename row, then Mail
        shadowOf(folders.listView).performItemClick(1);
        ShadowActivity.IntentForResult edit = shadowOf(folders).getNextStartedActivityForResult();
        ActivityAppManagement contents = Robolectric.buildActivity(ActivityAppManagement.class, edit.intent).setup().get();
        assertEquals(3, contents.listView.getAdapter().getCount());
        shadowOf(contents.listView).performItemClick(0);
        Intent pick = shadowOf(contents).getNextStartedActivityForResult().intent;
        assertEquals(2, pick.getIntExtra("mode", -1));
        AppInfo notes = find(home, "Notes");
        contents.onActivityResult(2, Activity.RESULT_CANCELED, new Intent()
                .putExtra("package", notes.getPackageName()).putExtra("activity", notes.getClassName()));

        assertEquals(2, folder.getItemCount());
        assertNull(find(home, "Notes"));
        assertEquals(1, shadowOf(contents).getResultCode());

        // the rename row refuses a blank title, as the folder's own title editor does
        shadowOf(contents.listView).performItemClick(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("  ");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(folder, find(home, "Work"));
        HomeStartTest.flush(home);
        assertEquals("Work", home.database.getFolderTitle(folder.id));
        assertEquals(folder.id, home.database.getItemPlacement(notes).folderId);
        assertEquals(1, home.database.getItemPlacement(notes).screen);
    }

    @Test
    public void theShortcutThatAShortcutAppReturnsLandsOnHome() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName maker = new ComponentName("com.example.contacts", "com.example.contacts.MakeShortcut");
        pm.addActivityIfNotPresent(maker).nonLocalizedLabel = "Direct dial";
        IntentFilter filter = new IntentFilter(Intent.ACTION_CREATE_SHORTCUT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(maker, filter);
        Home home = StartLauncher.startHome();
        ActivityShortcutManagement shortcuts = Robolectric.buildActivity(ActivityShortcutManagement.class,
                new Intent(home, ActivityShortcutManagement.class).putExtra("mode", 1)).setup().get();

        shadowOf(shortcuts.listView).performItemClick(rowOf(shortcuts.listView, "Direct dial"));
        ShadowActivity.IntentForResult asked = shadowOf(shortcuts).getNextStartedActivityForResult();
        assertEquals(maker, asked.intent.getComponent());
        assertEquals(0, asked.requestCode);
        shortcuts.onActivityResult(0, Activity.RESULT_OK, installIntent("Call Mom", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"))));
        idle();

        AppInfo shortcut = find(home, "Call Mom");
        assertTrue(shortcut instanceof ShortcutInfo);
        home.openItem(shortcut, 0);
        assertEquals(Uri.parse("tel:123"), shadowOf(home).getNextStartedActivity().getData());
    }

    static Intent installIntent(String name, Intent shortcut) {
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        return new Intent("com.android.launcher.action.INSTALL_SHORTCUT")
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, name)
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut)
                .putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
    }

    /** A request that names no intent to start is turned away, and Home goes on. */
    @Test
    public void anInstallShortcutBroadcastWithoutItsIntentAddsNothing() {
        Home home = StartLauncher.startHome();
        home.prefs.edit().putBoolean("allowShortcut", true).commit();
        Intent request = installIntent("No target", new Intent(Intent.ACTION_DIAL));
        request.removeExtra(Intent.EXTRA_SHORTCUT_INTENT);
        home.sendBroadcast(request);
        idle();
        assertNull(find(home, "No target"));
    }

    /** The shortcut shows in its cell with its title, as the launcher items do, and looks the same when Home starts again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anInstallShortcutBroadcastAddsTheShortcutOnlyWhenShortcutsAreAllowed() throws Exception {
        Home home = StartLauncher.startHome();
        home.sendBroadcast(installIntent("Refused", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:1"))));
        idle();
        assertNull(find(home, "Refused"));

        // the older preferences' switch lets apps add shortcuts
        ActivityPreference preferences = Robolectric.buildActivity(ActivityPreference.class).setup().get();
        ListView list = preferences.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preferences.findPreference("allowShortcut")) {
                shadowOf(list).performItemClick(i);
            }
        }
        home.sendBroadcast(installIntent("Call Mom", new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123"))));
        idle();

        AppInfo shortcut = find(home, "Call Mom");
        assertTrue(shortcut instanceof ShortcutInfo);
        assertTrue(shownRed(home, "Call Mom"));
        Bitmap shown = HomeStartTest.cell(home, "Call Mom");
        HomeStartTest.flush(home);
        assertEquals("Call Mom", home.database.getShortcutTitle(((LauncherItem) shortcut).itemId));
        assertTrue(home.database.getItemPlacement(shortcut).screen >= ScreenLayout.pageCapacity);
        assertTrue(shown.sameAs(HomeStartTest.cell(StartLauncher.startHome(), "Call Mom")));
    }
}
