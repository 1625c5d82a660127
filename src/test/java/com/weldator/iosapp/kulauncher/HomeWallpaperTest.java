package com.weldator.iosapp.kulauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.weldator.iosapp.kulauncher.activity.ChooserForWpActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** Wallpapers from the preview panel: a preset one, and an image picked through the chooser. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperShadow.class)
public class HomeWallpaperTest {

    @Test
    public void pickedImageBecomesWallpaper() throws Exception {
        // a gallery that picks images and sets wallpapers, as the chooser lists it under photos
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Picker");
        pm.addActivityIfNotPresent(gallery);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        pm.addIntentFilterForActivity(gallery, pick);
        IntentFilter set = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        set.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(gallery, set);

        Home home = StartLauncher.startHome();
        HomePreviewTest.pinchIn(home.searchBar);
        home.findViewById(R.id.preview_tab_wallpaper).performClick();
        home.previewList.performItemClick(null, 1, 1);
        assertEquals(90, WallpaperShadow.wallpaper.getWidth());

        home.previewList.performItemClick(null, 0, 0);
        Intent chooserIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooserForWpActivity.class.getName(), chooserIntent.getComponent().getClassName());
        ChooserForWpActivity chooser = Robolectric.buildActivity(ChooserForWpActivity.class, chooserIntent).setup().get();
        ListView photos = (ListView) chooser.findViewById(R.id.photos);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.photos_layout).getVisibility());
        photos.performItemClick(null, 0, 0);
        Intent pickIntent = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pickIntent.getAction());

        File image = new File(chooser.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(0xFFFF8800);
        try (FileOutputStream out = new FileOutputStream(image)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chooser).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.wp_preview));
        View loading = dialog.findViewById(R.id.loading);
        StartLauncher.waitFor(() -> loading.getVisibility() == View.GONE);
        dialog.findViewById(R.id.set).performClick();
        StartLauncher.waitFor(() -> !dialog.isShowing());
        assertEquals(chooser.getResources().getDisplayMetrics().widthPixels, WallpaperShadow.wallpaper.getWidth());
    }
}
