package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeEditTest {

    @After
    public void resetStatics() {
        Home.jiggleMode = false;
        shown = null;
    }

    static Home start() {
        shown = StartLauncher.startHome();
        return shown;
    }

    static Home shown;

    /** Lets time pass while the screen is drawn, as the display does every frame. */
    static void idle(long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(40, millis - t)));
            if (shown != null) {
                shown.getWindow().getDecorView().draw(canvas);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String titles(SpringBoardPage page) {
        return StartLauncher.titles(page.getIcons());
    }

    /** Presses on a point of the shown page and holds it past the long-press time. */
    static long press(Home home, Point p) {
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        idle(1000);
        return now;
    }

    static void moveAndRelease(Home home, Point to, long down, long restMillis) {
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_MOVE, to.x, to.y, down, now);
        idle(restMillis);
        now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_UP, to.x, to.y, down, now);
        idle(1000);
    }

    static void tap(Home home, View view, Point p) {
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(view, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        HomeStartTest.touch(view, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
        idle(500);
    }

    static void installThree() {
        StartLauncher.install("com.example.a", "com.example.a.Main", "Alpha");
        StartLauncher.install("com.example.b", "com.example.b.Main", "Beta");
        StartLauncher.install("com.example.c", "com.example.c.Main", "Gamma");
    }

    /** The delete badges show in edit mode and are gone from the screen once it ends. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressStartsEditModeAndATapOnEmptySpaceEndsIt() throws Exception {
        installThree();
        Home home = start();
        SpringBoardPage page = home.getCurrentPage();
        // a delete badge's disc covers the top-left corner of the icon's cell
        Point corner = HomeStartTest.iconCenter(home, 4);
        corner.offset(3 - home.screenLayout.iconWidth / 2, 3 - home.screenLayout.iconHeight / 2);
        int plain = HomeStartTest.shownAt(home, corner);

        long down = press(home, HomeStartTest.iconCenter(home, 0));
        assertTrue(Home.jiggleMode);
        assertNotNull(home.draggingItem);
        moveAndRelease(home, HomeStartTest.iconCenter(home, 0), down, 0);
        assertTrue(Home.jiggleMode);
        for (AppInfo item : page.getIcons()) {
            assertTrue(item.pressState instanceof FloatingBitmapItem);
        }
        assertTrue(plain != HomeStartTest.shownAt(home, corner));

        tap(home, home.pageScrollView, new Point(home.pageWidth / 2, home.pageHeight - 5));
        assertFalse(Home.jiggleMode);
        assertEquals(null, page.getIcon(0).pressState);
        assertEquals(plain, HomeStartTest.shownAt(home, corner));
    }

    static void moveTo(Home home, Point to, long down, long restMillis) {
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_MOVE, to.x, to.y, down, SystemClock.uptimeMillis());
        idle(restMillis);
    }

    /**
     * An icon held at the right edge turns one page, onto a new one only while the last page holds
     * icons, and no more once the finger has left the edge; a page the drag leaves empty goes.
     */
    @Test
    public void anIconHeldAtAScreenEdgeTurnsThePagesItIsHeldFor() throws Exception {
        for (int i = 0; i < ScreenLayout.pageCapacity; i++) {
            StartLauncher.install("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        Home home = start();
        assertEquals(2, home.getPageCount());
        String moved = home.getCurrentPage().getIcon(0).resolveTitle();
        Point right = new Point(home.pageWidth - 3, home.pageHeight - 5);
        Point middle = new Point(home.pageWidth / 2, home.pageHeight - 5);

        long down = press(home, HomeStartTest.iconCenter(home, 0));
        // the finger leaves the edge once the page has started to turn
        moveTo(home, right, down, 0);
        StartLauncher.waitFor(() -> home.screenSwitching);
        moveTo(home, middle, down, 1500);
        assertEquals(2, home.getCurrentPageIndex());
        assertEquals(2, home.getPageCount());

        moveTo(home, right, down, 2000);
        assertEquals(3, home.getCurrentPageIndex());
        assertEquals(3, home.getPageCount());

        // back onto page 2 from the left edge, and dropped there: page 3 is left empty
        moveTo(home, new Point(3, middle.y), down, 500);
        moveTo(home, middle, down, 1000);
        moveAndRelease(home, middle, down, 300);
        assertEquals(2, home.getPageCount());
        assertEquals(2, home.getCurrentPageIndex());
        assertTrue(HomeStartTest.slotOf(home.getPage(2), moved) >= 0);
    }

    @Test
    public void aDraggedIconKeepsItsNewPlaceAfterARestart() throws Exception {
        installThree();
        Home home = start();
        SpringBoardPage page = home.getCurrentPage();
        String first = page.getIcon(0).resolveTitle();
        String last = page.getIcon(2).resolveTitle();

        long down = press(home, HomeStartTest.iconCenter(home, 0));
        // the right edge of the third icon's cell makes room there
        Point third = HomeStartTest.iconCenter(home, 2);
        moveAndRelease(home, new Point(third.x + home.screenLayout.iconWidth / 2 + 2, third.y), down, 500);
        assertEquals(2, HomeStartTest.slotOf(page, first));
        assertEquals(1, HomeStartTest.slotOf(page, last));
        HomeStartTest.flush(home);

        Home again = start();
        assertEquals(titles(page), titles(again.getPage(1)));
        assertEquals(2, HomeStartTest.slotOf(again.getPage(1), first));
    }

    @Test
    public void restingOnAnIconMakesAFolderThatOpensAndTakesANewTitle() throws Exception {
        installThree();
        Home home = start();
        SpringBoardPage page = home.getCurrentPage();
        String dragged = page.getIcon(0).resolveTitle();
        String target = page.getIcon(1).resolveTitle();
        int count = page.getCount();

        long down = press(home, HomeStartTest.iconCenter(home, 0));
        moveAndRelease(home, HomeStartTest.iconCenter(home, 1), down, 3000);

        Folder folder = null;
        for (AppInfo item : page.getIcons()) {
            if (item instanceof Folder) {
                folder = (Folder) item;
            }
        }
        assertNotNull(folder);
        assertEquals(2, folder.getItemCount());
        assertTrue(folder.containsItem(findTitled(folder, dragged)));
        assertTrue(folder.containsItem(findTitled(folder, target)));
        assertEquals(count - 1, page.getCount());

        home.onNewIntent(new Intent(Intent.ACTION_MAIN));
        idle(1000);
        assertFalse(Home.jiggleMode);
        tap(home, home.pageScrollView, HomeStartTest.iconCenter(home, page.indexOf(folder)));
        assertTrue(folder == home.openFolder);
        assertEquals(View.VISIBLE, home.folderContainer.getVisibility());
        assertEquals(2, home.folderPage.getCount());
        // the folder's grid shows on the screen under its title, and a tap there starts the app
        Point first = inFolder(home, 0);
        assertTrue(first.y < home.folderContainer.getHeight());
        tap(home, home.folderContainer, first);
        assertEquals(folder.getItem(0).intent.getComponent(), shadowOf(home).getNextStartedActivity().getComponent());

        home.folderView.titleEdit.setText("Work");
        home.onNewIntent(new Intent(Intent.ACTION_MAIN));
        idle(1000);
        HomeStartTest.flush(home);
        assertEquals(null, home.openFolder);
        assertEquals("Work", home.database.getFolderTitle(folder.id));
        LauncherDatabase.ItemPlacement placement = home.database.getItemPlacement(findTitled(folder, dragged));
        assertEquals(folder.id, placement.folderId);
    }

    @Test
    public void anIconDraggedIntoTheDockStaysThereAfterARestart() throws Exception {
        installThree();
        Home home = start();
        String moved = home.getCurrentPage().getIcon(0).resolveTitle();

        long down = press(home, HomeStartTest.iconCenter(home, 0));
        moveAndRelease(home, new Point(home.pageWidth / 2, home.dock.getTop() + home.dock.getHeight() / 2), down, 300);
        assertEquals(moved, home.dock.items.get(0).resolveTitle());
        assertEquals(-1, HomeStartTest.slotOf(home.getCurrentPage(), moved));
        HomeStartTest.flush(home);

        Home again = start();
        assertEquals(moved, again.dock.items.get(0).resolveTitle());
    }

    @Test
    public void anIconDraggedOutOfTheDockOntoAPageStaysThereAfterARestart() throws Exception {
        installThree();
        Home first = start();
        first.database.setAppScreen("com.example.a", "com.example.a.Main", 0);
        HomeStartTest.flush(first);
        Home home = start();
        assertEquals("Alpha", home.dock.items.get(0).resolveTitle());

        Point icon = home.dock.getIconLocation(0);
        long down = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.dock, MotionEvent.ACTION_DOWN, icon.x + home.screenLayout.iconWidth / 2,
                icon.y + home.screenLayout.iconHeight / 2, down, down);
        idle(1000);
        moveAndRelease(home, new Point(home.pageWidth / 2, home.pageHeight - 5), down, 300);
        assertEquals(0, home.dock.items.size());
        assertTrue(HomeStartTest.slotOf(home.getCurrentPage(), "Alpha") >= 0);
        HomeStartTest.flush(home);

        Home again = start();
        assertEquals(0, again.dock.items.size());
        assertTrue(HomeStartTest.slotOf(again.getPage(1), "Alpha") >= 0);
    }

    @Test
    public void aDropOnAnIconThatGrewMakesAFolderAndADropOnAFolderThatGrewJoinsIt() throws Exception {
        installThree();
        Home home = start();
        SpringBoardPage page = home.getCurrentPage();
        String dragged = page.getIcon(0).resolveTitle();
        String target = page.getIcon(1).resolveTitle();
        String third = page.getIcon(2).resolveTitle();

        // long enough for the icon under it to grow, not for a folder to open
        long down = press(home, HomeStartTest.iconCenter(home, 0));
        moveAndRelease(home, HomeStartTest.iconCenter(home, 1), down, 1000);
        assertEquals(null, home.openFolder);
        Folder folder = (Folder) page.getIcon(0);
        assertEquals(2, folder.getItemCount());
        assertNotNull(findTitled(folder, dragged));
        assertNotNull(findTitled(folder, target));

        down = press(home, HomeStartTest.iconCenter(home, 1));
        moveAndRelease(home, HomeStartTest.iconCenter(home, 0), down, 1000);
        assertEquals(null, home.openFolder);
        assertEquals(-1, HomeStartTest.slotOf(page, third));
        assertEquals(3, folder.getItemCount());
        HomeStartTest.flush(home);
        assertEquals(folder.id, home.database.getItemPlacement(findTitled(folder, third)).folderId);
    }

    @Test
    public void anIconDraggedOutOfAFolderOfTwoLeavesTheOtherInItsPlace() throws Exception {
        installThree();
        Home home = start();
        SpringBoardPage page = home.getCurrentPage();
        String dragged = page.getIcon(0).resolveTitle();
        String target = page.getIcon(1).resolveTitle();
        long down = press(home, HomeStartTest.iconCenter(home, 0));
        moveAndRelease(home, HomeStartTest.iconCenter(home, 1), down, 3000);
        Folder folder = (Folder) page.getIcon(0);
        assertEquals(target, folder.getItem(0).resolveTitle());
        assertTrue(folder == home.openFolder);

        // in the open folder, the first item is dragged out onto the pages; the other takes the
        // folder's slot
        Point p = inFolder(home, 0);
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.folderContainer, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        idle(1000);
        assertEquals(null, home.openFolder);
        Point free = HomeStartTest.iconCenter(home, page.getCount() - 1);
        moveAndRelease(home, free, now, 300);

        for (AppInfo item : page.getIcons()) {
            assertFalse(item instanceof Folder);
        }
        assertEquals(0, HomeStartTest.slotOf(page, dragged));
        assertTrue(HomeStartTest.slotOf(page, target) > 0);
        HomeStartTest.flush(home);
        assertEquals(-1L, home.database.getItemPlacement(page.getIcon(0)).folderId);
    }

    /** Where the icon in the given slot of the open folder is, in the folder layer's coordinates. */
    static Point inFolder(Home home, int slot) {
        Point p = home.folderPage.getIconLocation(slot);
        View panel = (View) home.folderPage.getParent();
        return new Point(panel.getLeft() + home.folderPage.getLeft() + p.x + home.screenLayout.iconWidth / 2,
                panel.getTop() + home.folderPage.getTop() + p.y + home.screenLayout.iconHeight / 2);
    }

    static AppInfo findTitled(Folder folder, String title) {
        for (AppInfo item : folder.getItems()) {
            if (item != null && title.equals(item.resolveTitle())) {
                return item;
            }
        }
        return null;
    }

    /** The delete badge sits at the icon cell's top-left corner. */
    static Point badge(Home home, int slot) {
        SpringBoardPage page = home.getCurrentPage();
        Point p = page.getIconLocation(slot);
        return new Point(p.x + page.getLeft() - home.pageScrollView.getScrollX() + 3, p.y - home.screenLayout.paddingTop + 3);
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.desk_setting_dialog_ok).performClick();
        idle(500);
    }

    @Test
    public void theDeleteBadgeRemovesAShortcutAndAsksTheSystemToUninstallAnApp() throws Exception {
        StartLauncher.install("com.example.a", "com.example.a.Main", "Alpha");
        Home home = start();
        long id = HomeStartTest.addItem(home, "Cleaner", "cleanMemory").itemId;
        SpringBoardPage page = home.getCurrentPage();
        int shortcut = HomeStartTest.slotOf(page, "Cleaner");
        assertTrue(shortcut >= 0);

        long down = press(home, HomeStartTest.iconCenter(home, shortcut));
        moveAndRelease(home, HomeStartTest.iconCenter(home, shortcut), down, 0);
        tap(home, home.pageScrollView, badge(home, HomeStartTest.slotOf(page, "Cleaner")));
        confirm();
        assertEquals(-1, HomeStartTest.slotOf(page, "Cleaner"));
        HomeStartTest.flush(home);
        assertFalse(home.database.getShortcutIds().contains(id));

        tap(home, home.pageScrollView, badge(home, HomeStartTest.slotOf(page, "Alpha")));
        confirm();
        Intent uninstall = shadowOf(home).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.a", uninstall.getDataString());
    }
}
