/*
 * Shows every launchable app in one searchable list and launches the one the user picks. onCreate
 * adds the list fragment to its container only if it is not already there, and registers this
 * activity as its click listener. The fragment also reads its data from getApps, through the
 * AppsProvider interface. getApps takes the app list from the Home object held by the application
 * and skips null entries and LauncherItem entries. It also skips the first entry matching this
 * activity, a single-hand activity and a shuffle activity. Each remaining app becomes an AppEntry
 * with a title, an intent and a bitmap icon. onItemClick launches the chosen intent, logs an
 * analytics event and closes the screen.
 */
package com.weldator.iosapp.kulauncher.allapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.weldator.iosapp.kulauncher.Home;
import com.weldator.iosapp.kulauncher.IconLoader;
import com.weldator.iosapp.kulauncher.LauncherApplication;
import com.weldator.iosapp.kulauncher.R;
import com.weldator.iosapp.kulauncher.AppInfo;
import com.weldator.iosapp.kulauncher.LauncherItem;
import com.weldator.iosapp.kulauncher.SystemAppMatcher;
import com.weldator.iosapp.kulauncher.allapps.model.AppEntry;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAppsActivity extends FragmentActivity implements AllAppsFragment.AppsProvider, AllAppsFragment.ItemClickListener {
    /**
     * Both fields are set in onCreate; getApps uses resources to wrap icon bitmaps, so it relies
     * on onCreate having run first.
     */
    Resources resources;
    PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_apps_activity_layout);
        resources = getResources();
        packageManager = getPackageManager();
        // Reusing a fragment already in the container keeps a restored fragment from being added a
        // second time after recreation.
        AllAppsFragment fragment = (AllAppsFragment) getSupportFragmentManager().findFragmentById(R.id.all_apps_container);
        if (fragment == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            fragment = AllAppsFragment.getInstance();
            ft.add(R.id.all_apps_container, fragment).commit();
        }
        // Set on both the found and the new fragment, because the fragment's onDetach clears this
        // listener.
        fragment.itemClickListener = this;
    }

    @Override
    public final List<AppEntry> getApps() {
        List<AppEntry> ret = new ArrayList<AppEntry>();

        // Each flag lets only the first matching entry be dropped. If two entries match the
        // single-hand check, the first is skipped and the second is listed.
        int singleHandFound = 0;
        int shuffleFound = 0;
        int selfFound = 0;
        Home home;
        // Any failure while reaching Home, or a null Home, gives an empty list instead of an
        // exception in the fragment.
        try {
            LauncherApplication app = (LauncherApplication) getApplication();
            home = app.homeRef.get();
            if (home == null){
                return ret;
            }
        } catch(Exception e) {
            return ret;
        } catch (Throwable e){
            return ret;
        }
        SystemAppMatcher matcher = Home.systemAppMatcher;
        for (AppInfo appInfo : home.getAllApps(true, true)) {
            if (appInfo==null){
                continue;
            }
            if (appInfo instanceof LauncherItem){
                continue;
            }
            // Skip this activity's own launcher entry once
            if (selfFound==0 && appInfo.getClassName().equals(AllAppsActivity.this.getClass().getName())){
                selfFound = 1;
                continue;
            }

            String pkg = appInfo.getPackageName();
            String act = appInfo.getClassName();
            if (singleHandFound==0 && matcher.isSingleHandActivity(pkg, act)){
                singleHandFound = 1;
                continue;
            }
            if (shuffleFound==0 && matcher.isShuffleActivity(pkg, act)){
                shuffleFound = 1;
                continue;
            }

            AppEntry entry = new AppEntry(String.valueOf(appInfo.resolveTitle()));

            entry.intent = appInfo.intent;
            // Icons not yet loaded are loaded synchronously here, so getApps can block on the
            // calling thread while icons load.
            if (appInfo.iconBitmap == null) {
                IconLoader.loadSync(appInfo);
            }
            entry.icon = new BitmapDrawable(resources, appInfo.captureBitmap());

            ret.add(entry);
        }
        return ret;
    }

    @Override
    public final void onItemClick(Intent intent) {
        boolean runsafely;
        if (intent!=null){
            runsafely = launchActivity(this, intent);
        } else {
            runsafely = false;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("runsafely,intent_null", "" + runsafely + "," + (intent == null));
        MobclickAgent.onEvent(AllAppsActivity.this, "evt_allapps_click_item", map);
        finish();
    }

    /**
     * Returns false instead of crashing when startActivity throws any Exception, for example when
     * no activity matches the intent.
     */
    private static boolean launchActivity(Context context, Intent intent){
        boolean ret = true;
        try {
            context.startActivity(intent);
        } catch (Exception e){
            ret = false;
            e.toString();
        }
        return ret;
    }
}
