package com.weldator.iosapp.kulauncher;

import static com.weldator.iosapp.kulauncher.StartLauncher.waitFor;
import static com.weldator.themestore.TestThemes.OCEAN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.weldator.themestore.R;
import com.weldator.themestore.TestThemes;
import com.weldator.themestore.activity.LocalPreviewActivity;
import com.weldator.themestore.activity.ThemeActivity;
import com.weldator.themestore.activity.ThemeStoreTest;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeThemeTest {
    /** The colours of the compass icon and of the icon back in the test theme. */
    private static final int OCEAN_COMPASS = 0xFF00BCD4;
    private static final int OCEAN_BACK = 0xFFFFEB3B;

    /** The colour the screen shows at the icon with that title, dx and dy from its top left. */
    private static int shownAt(Home home, String title, int dx, int dy) {
        return HomeStartTest.cell(home, title).getPixel(dx, dy);
    }

    /**
     * The theme store opens from Home's menu; its local tab lists the installed theme, which the
     * featured tab no longer offers; applying it saves and broadcasts it and returns to Home, which
     * draws its icons with it and keeps the shuffle icon.
     */
    @Test
    public void theStoreOpensFromHomesMenuAndApplyingALocalThemeDrawsHomesIconsWithIt() throws Exception {
        StartLauncher.install("com.example.compass", "com.example.compass.Main", "Compass");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        TestThemes.installOcean(RuntimeEnvironment.getApplication());
        Home home = StartLauncher.startHome();
        int middle = home.screenLayout.iconWidth / 2;
        assertNotEquals(OCEAN_COMPASS, shownAt(home, "Compass", middle, middle));
        assertNotEquals(OCEAN_BACK, shownAt(home, "Notes", 3, 3));

        HomePreviewTest.menu(home).performItemClick(null, 2, 2);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());
        ThemeActivity store = Robolectric.buildActivity(ThemeActivity.class, started).setup().get();
        GridView local = ThemeStoreTest.grid(store, R.id.local_gridview);
        GridView featured = ThemeStoreTest.grid(store, R.id.featured_gridview);
        waitFor(() -> local.getChildCount() == 2 && featured.getChildCount() == 1);
        assertEquals(Arrays.asList("Default", "Ocean"), ThemeStoreTest.titles(local));
        assertEquals(Arrays.asList("Forest"), ThemeStoreTest.titles(featured));

        LocalPreviewActivity preview = ThemeStoreTest.previewOcean(store);
        assertEquals(2, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
        preview.findViewById(R.id.apply).performClick();
        Intent applied = null;
        for (Intent broadcast : shadowOf(home.getApplication()).getBroadcastIntents()) {
            if ("com_weldator_action_themecenter_themechange_launcher".equals(broadcast.getAction())) {
                applied = broadcast;
            }
        }
        assertEquals(OCEAN, applied.getStringExtra("key_change_theme_pkg_name"));
        assertEquals(OCEAN, PreferenceManager.getDefaultSharedPreferences(home).getString("applying_now", null));
        assertEquals(Home.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preview.isFinishing());
        // the theme's own icon for the compass; the notes app has none and gets the theme's back
        waitFor(() -> shownAt(home, "Compass", middle, middle) == OCEAN_COMPASS);
        assertEquals(OCEAN_BACK, shownAt(home, "Notes", 3, 3));
        assertNotNull(HomeStartTest.find(home, "Shuffle"));
    }
}
