package com.weldator.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The daily fetch keeps the served apps that are no launchers, with icons, and caches them. */
	@Test
	public void fetchesFiltersAndCachesTheLists() throws Exception {
		RecommendTests.fetch(app);
		List<String> online = new ArrayList<String>();
		for (App a : RecommendManager.getApps(true)) {
			online.add(a.getPackagename());
			assertNotNull(a.checkIconOk(app));
		}
		assertEquals(10, online.size());
		assertFalse(online.contains("com.example.homescreen"));
		assertEquals("Block Puzzle", RecommendManager.getApps(false).get(0).getName());
		assertTrue(new File(app.getFilesDir(), "cached/localCachedJson").length() > 0);
	}

	/** Apps already installed with a launcher entry, and apps not offered in the network's country, are left out. */
	@Test
	public void leavesOutInstalledAppsAndOtherCountries() throws Exception {
		shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkCountryIso("de");
		ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(notes);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(notes, launcher);
		RecommendTests.fetch(app);
		List<String> online = new ArrayList<String>();
		for (App a : RecommendManager.getApps(true)) {
			online.add(a.getPackagename());
		}
		assertEquals(8, online.size());
		assertFalse(online.contains("com.example.notes"));
		assertFalse(online.contains("com.example.radio"));
	}

	/** When the server answers nothing, the lists cached by the last fetch are used. */
	@Test
	public void readsTheCacheWhenTheServerFails() throws Exception {
		RecommendTests.fetch(app);
		String address = System.getProperty("recommend.url");
		System.setProperty("recommend.url", address + "/gone");
		try {
			RecommendTests.fetch(app);
		} finally {
			System.setProperty("recommend.url", address);
		}
		assertEquals(10, RecommendManager.getApps(true).size());
		assertEquals(2, RecommendManager.getApps(false).size());
	}
}
