package com.weldator.iosapp.kulauncher;

import static com.weldator.themestore.TestThemes.waitFor;
import static org.junit.Assert.assertEquals;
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
    /** The colour of the compass icon in the test theme. */
    private static final int OCEAN_COMPASS = 0xFF00BCD4;

    private static int slotOf(Home home, String title) {
        SpringBoardPage page = home.getCurrentPage();
        for (int i = 0; i < page.getCount(); i++) {
            if (page.getIcon(i) != null && title.equals(page.getIcon(i).resolveTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the screen shows the colour at the centre of the icon with that title. */
    private static boolean showsIconColor(Home home, String title, int color) {
        int slot = slotOf(home, title);
        if (slot < 0) {
            return false;
        }
        Point p = HomeStartTest.iconCenter(home, slot);
        View root = home.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        home.pageScrollView.getLocationInWindow(at);
        return shot.getPixel(at[0] + p.x, at[1] + p.y) == color;
    }

    @Test
    public void theStoreOpensFromHomeAndApplyingALocalThemeDrawsHomesIconsWithIt() throws Exception {
        StartLauncher.install("com.example.compass", "com.example.compass.Main", "Compass");
        TestThemes.installOcean(RuntimeEnvironment.getApplication());
        Home home = StartLauncher.startHome();
        assertEquals(false, showsIconColor(home, "Compass", OCEAN_COMPASS));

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
        waitFor(() -> showsIconColor(home, "Compass", OCEAN_COMPASS));
    }
}
