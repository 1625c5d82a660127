package com.weldator.themestore.activity;

import static com.weldator.themestore.TestThemes.OCEAN;
import static com.weldator.iosapp.kulauncher.StartLauncher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobvista.msdk.shell.MVActivity;
import com.weldator.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.weldator.stubs.StubServers;
import com.weldator.stubs.billing.BillingService;
import com.weldator.themestore.R;
import com.weldator.themestore.TestThemes;
import com.weldator.themestore.ThemeStoreUtils;
import com.weldator.themestore.refresh.PullToRefreshGridView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private Application app;
    private String themeUrl;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        themeUrl = System.getProperty("theme.url");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.setProperty("theme.url", themeUrl);
        BillingService.setPaidForTest(ThemeStoreUtils.PRO_SKU, false);
    }

    public static GridView grid(ThemeActivity activity, int id) {
        return ((PullToRefreshGridView) activity.findViewById(id)).getRefreshableView();
    }

    public static List<String> titles(GridView grid) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static Intent tap(ThemeActivity activity, GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the local preview of the installed test theme. */
    public static LocalPreviewActivity previewOcean(ThemeActivity activity) {
        GridView local = grid(activity, R.id.local_gridview);
        waitFor(() -> local.getChildCount() == 2);
        return Robolectric.buildActivity(LocalPreviewActivity.class, tap(activity, local, 1)).setup().get();
    }

    @Test
    public void featuredAndHotTabsListTheServedThemesAndATapOpensThePreview() throws Exception {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        GridView featured = grid(activity, R.id.featured_gridview);
        GridView hot = grid(activity, R.id.service_gridview);
        waitFor(() -> featured.getChildCount() == 2 && hot.getChildCount() == 3);
        assertEquals(Arrays.asList("Ocean", "Forest"), titles(featured));
        assertEquals(Arrays.asList("Sunset", "Ocean", "Forest"), titles(hot));
        ImageView thumbnail = featured.getChildAt(0).findViewById(R.id.thumbnail);
        waitFor(() -> thumbnail.getDrawable() instanceof BitmapDrawable);

        Intent intent = tap(activity, featured, 0);
        assertEquals(FeaturedPreviewActivity.class.getName(), intent.getComponent().getClassName());
        FeaturedPreviewActivity preview = Robolectric.buildActivity(FeaturedPreviewActivity.class, intent)
                .setup().get();
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
        preview.findViewById(R.id.download).performClick();
        Intent download = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(Uri.parse("market://details?id=" + OCEAN), download.getData());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void theAdPanelShowsAnAdUntilClosedAndTheWallEntryOpensTheWall() throws Exception {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        View panel = activity.findViewById(R.id.mob_big_show);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("Ad 1", ((TextView) panel.findViewById(R.id.mobTitle)).getText().toString());
        activity.findViewById(R.id.ad_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());

        ((View) activity.findViewById(R.id.newtip_area).getParent()).performClick();
        assertEquals(MVActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProThemeLeadsToTheUpgradeScreenUntilTheUpgradeIsPaid() throws Exception {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        GridView featured = grid(activity, R.id.featured_gridview);
        waitFor(() -> featured.getChildCount() == 2);
        HotPreviewActivity preview = Robolectric.buildActivity(HotPreviewActivity.class, tap(activity, featured, 1))
                .setup().get();
        preview.findViewById(R.id.download).performClick();
        Intent upgrade = shadowOf(preview).getNextStartedActivity();
        assertEquals(ProUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertFalse(preview.isFinishing());

        ProUpgradeActivity upgradeActivity = Robolectric.buildActivity(ProUpgradeActivity.class, upgrade)
                .setup().get();
        upgradeActivity.findViewById(R.id.buy).performClick();
        assertEquals(app.getString(R.string.pro_upgrade_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(upgradeActivity.isFinishing());

        BillingService.setPaidForTest(ThemeStoreUtils.PRO_SKU, true);
        preview.findViewById(R.id.download).performClick();
        assertEquals(Uri.parse("market://details?id=com.op.weldator.launchertheme.forest"),
                shadowOf(preview).getNextStartedActivity().getData());
    }

    /** A theme installed while the store is open joins the local tab and stays when another package goes. */
    @Test
    public void anAddedThemeStaysListedWhenAnotherGoesAndDeletingItAsksTheSystemAndDropsIt() throws Exception {
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        GridView local = grid(activity, R.id.local_gridview);
        waitFor(() -> local.getChildCount() == 1);
        TestThemes.installOcean(app);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + OCEAN)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("Default", "Ocean"), titles(local));

        LocalPreviewActivity preview = previewOcean(activity);
        preview.findViewById(R.id.delete).performClick();
        Intent delete = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals(Uri.parse("package:" + OCEAN), delete.getData());

        shadowOf(app.getPackageManager()).removePackage(OCEAN);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + OCEAN)));
        waitFor(() -> preview.isFinishing() && local.getChildCount() == 1);
        assertEquals(Arrays.asList("Default"), titles(local));
    }

    /** The preview of an installed theme still shows the theme's picture when the screen is rebuilt (a turn). */
    @Test
    public void theLocalPreviewKeepsTheThemesPictureWhenRebuilt() throws Exception {
        TestThemes.installOcean(app);
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        GridView local = grid(activity, R.id.local_gridview);
        waitFor(() -> local.getChildCount() == 2);
        ActivityController<LocalPreviewActivity> preview = Robolectric.buildActivity(LocalPreviewActivity.class,
                tap(activity, local, 1)).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preview.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewPager pager = preview.get().findViewById(R.id.pager);
        ImageView picture = pager.getChildAt(0).findViewById(R.id.preview);
        assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void aFailedLoadShowsTheEmptyViewAndATapOrAPullLoadsAgain() throws Exception {
        System.setProperty("theme.url", "http://127.0.0.1:1");
        ThemeActivity activity = Robolectric.setupActivity(ThemeActivity.class);
        PullToRefreshGridView refresh = (PullToRefreshGridView) activity.findViewById(R.id.featured_gridview);
        GridView featured = refresh.getRefreshableView();
        View empty = ((View) refresh.getParent()).findViewById(R.id.empty_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        System.setProperty("theme.url", themeUrl);
        empty.performClick();
        waitFor(() -> featured.getChildCount() == 2);
        assertEquals(View.GONE, empty.getVisibility());

        TestThemes.installOcean(app);
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 200, 0));
        waitFor(() -> featured.getChildCount() == 1);
        assertEquals(Arrays.asList("Forest"), titles(featured));
    }
}
