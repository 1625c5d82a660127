package com.weldator.iosapp.kulauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.weldator.recommend.RecommendTests;
import com.weldator.stubs.StubServers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The start example, run in Robolectric as host: `mvn -B test -Dtest=StartLauncher
 * -Dsurefire.failIfNoSpecifiedTests=false` (add -Dshot=FILE for a picture of the screen). It starts
 * the stand-in servers, installs three apps as a device would have them, opens the launcher and
 * prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    /** Registers a launchable activity with the package manager, as an installed app has one. */
    public static void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /**
     * Starts Home, its servers first, and waits until Home has loaded its pages and its first
     * recommended-app list has come.
     */
    public static Home startHome() {
        return startHome(Robolectric.buildActivity(Home.class));
    }

    /**
     * Starts the Home of the controller so. Each Home fetches its list a second after it starts:
     * one whose list had not come before its test ended would bring it into a later test.
     */
    public static Home startHome(ActivityController<Home> controller) {
        try {
            StubServers.start();
            RecommendTests.forgetFileRootsAndDeadWorker();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final List<Intent> updates = new ArrayList<Intent>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.add(intent);
            }
        }, new IntentFilter("com.weldator.iosapp.recommend_list_update"));
        final Home home = controller.setup().get();
        waitFor(() -> home.getPageCount() > 0 && !updates.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    /**
     * Runs the main looper, giving the worker threads and the stand-in servers real time as well,
     * until the condition holds; fails after a minute, which a loaded machine also keeps to.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 60000000000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            LockSupport.parkNanos(10000000L);
        }
    }

    static String titles(Iterable<AppInfo> items) {
        StringBuilder line = new StringBuilder();
        for (AppInfo item : items) {
            if (item != null) {
                line.append(line.length() == 0 ? "" : ", ").append(item.resolveTitle());
            }
        }
        return line.toString();
    }

    @Test
    public void start() throws Exception {
        install("com.example.mail", "com.example.mail.Inbox", "Mail");
        install("com.example.notes", "com.example.notes.NoteList", "Notes");
        install("com.example.camera", "com.example.camera.Shutter", "Camera");
        Home home = startHome();
        for (int i = 1; i <= home.getPageCount(); i++) {
            System.out.println("Page " + i + (i == home.getCurrentPageIndex() ? " (shown)" : "") + ": "
                    + titles(home.getPage(i).getIcons()));
        }
        System.out.println("Dock: " + titles(home.dock.items));
        String shot = System.getProperty("shot");
        if (shot != null && shot.length() > 0) {
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(shot);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Picture: " + shot);
        }
    }
}
