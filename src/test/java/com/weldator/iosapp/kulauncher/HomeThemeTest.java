package com.weldator.iosapp.kulauncher;

import static com.weldator.themestore.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.weldator.themestore.R;
import com.weldator.themestore.TestThemes;
import com.weldator.themestore.activity.LocalPreviewActivity;
import com.weldator.themestore.activity.ThemeActivity;
import com.weldator.themestore.refresh.PullToRefreshGridView;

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

    private static int slotOf(Home home, String title) {
        SpringBoardPage page = home.getCurrentPage();
        for (int i = 0; i < page.getCount(); i++) {
            if (page.getIcon(i) != null && title.equals(page.getIcon(i).resolveTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** The colour the screen shows at the icon with that title, dx and dy from its top left. */
    private static int shownAt(Home home, String title, int dx, int dy) {
        Point p = HomeStartTest.iconCenter(home, slotOf(home, title));
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        home.pageScrollView.getLocationInWindow(at);
        return shot.getPixel(at[0] + p.x - home.screenLayout.iconWidth / 2 + dx,
                at[1] + p.y - home.screenLayout.iconHeight / 2 + dy);
    }

    @Test
    public void theStoreOpensFromHomeAndApplyingALocalThemeDrawsHomesIconsWithIt() throws Exception {
        StartLauncher.install("com.example.compass", "com.example.compass.Main", "Compass");
        StartLauncher.install("com.example.notes", "com.example.notes.NoteList", "Notes");
        TestThemes.installOcean(RuntimeEnvironment.getApplication());
        Home home = StartLauncher.startHome();
        int middle = home.screenLayout.iconWidth / 2;
        assertNotEquals(OCEAN_COMPASS, shownAt(home, "Compass", middle, middle));
        assertNotEquals(OCEAN_BACK, shownAt(home, "Notes", 3, 3));

        Point p = HomeStartTest.iconCenter(home, slotOf(home, "Themes"));
        long now = SystemClock.uptimeMillis();
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_DOWN, p.x, p.y, now, now);
        HomeStartTest.touch(home.pageScrollView, MotionEvent.ACTION_UP, p.x, p.y, now, now + 50);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());

        ThemeActivity store = Robolectric.buildActivity(ThemeActivity.class, started).setup().get();
        GridView local = ((PullToRefreshGridView) store.findViewById(R.id.local_gridview)).getRefreshableView();
        waitFor(() -> local.getChildCount() == 2);
        local.performItemClick(local.getChildAt(1), 1, 1);
        LocalPreviewActivity preview = Robolectric
                .buildActivity(LocalPreviewActivity.class, shadowOf(store).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.apply).performClick();
        assertEquals(Home.class.getName(), shadowOf(preview).getNextStartedActivity().getComponent().getClassName());
        // the theme's own icon for the compass; the notes app has none and gets the theme's back
        waitFor(() -> shownAt(home, "Compass", middle, middle) == OCEAN_COMPASS);
        assertEquals(OCEAN_BACK, shownAt(home, "Notes", 3, 3));
    }
}
