package com.weldator.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.weldator.iosapp.kulauncher.StartLauncher;
import com.weldator.recommend.RecommendTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private RecommendActivity activity;

	@Before
	public void setUp() throws Exception {
		RecommendTests.fetch(app);
		open();
		StartLauncher.waitFor(() -> activity.shelfGrid.getChildCount() > 0);
	}

	private void open() {
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		activity = Robolectric.buildActivity(RecommendActivity.class, new Intent(RecommendActivity.recommendAction)).setup().get();
	}

	/** The names on the grid, as the user reads them. */
	private List<String> shown() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < activity.shelfGrid.getChildCount(); i++) {
			names.add(((TextView) activity.shelfGrid.getChildAt(i).findViewById(activity.getIdByName("item_name"))).getText().toString());
		}
		return names;
	}

	private List<String> reshuffled(List<String> before) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> after = shown();
		assertEquals(9, after.size());
		assertNotEquals(before, after);
		return after;
	}

	/** The grid shows nine of the recommended apps; "more" shows them in another order. */
	@Test
	public void showsNineAppsAndMoreReshuffles() throws Exception {
		List<String> before = shown();
		assertEquals(9, before.size());
		assertEquals(9, new HashSet<String>(before).size());
		activity.findViewById(activity.getIdByName("btn_more_layout")).performClick();
		reshuffled(before);
	}

	/** A shake of the phone reshuffles the grid too. */
	@Test
	public void aShakeReshuffles() throws Exception {
		List<String> before = shown();
		SensorEvent event = SensorEventBuilder.newBuilder().setValues(new float[] { 30F, 0F, 9.8F })
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build();
		shadowOf(app.getSystemService(SensorManager.class)).sendSensorEventToListeners(event);
		reshuffled(before);
	}

	/** A tap shows the app's product page; its download button starts the download and adds the app to Home. */
	@Test
	public void aTapShowsTheProductPageAndItsButtonDownloads() throws Exception {
		List<Intent> added = RecommendTests.record(app, "com.weldator.ioslauncher.ACTION_ADD_RECOMMEND_APP");
		List<Intent> progress = RecommendTests.record(app, "com.weldator.iosapp.recommend_download_progress");
		String name = shown().get(0);
		activity.shelfGrid.performItemClick(activity.shelfGrid.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		TextView title = (TextView) activity.findViewById(activity.getIdByName("product_title"));
		assertEquals(name, title.getText().toString());
		activity.findViewById(activity.getIdByName("buy_button")).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		StartLauncher.waitFor(() -> !added.isEmpty() && !progress.isEmpty());
		assertEquals(name, added.get(0).getStringExtra("gamename"));
		assertTrue(progress.get(0).getIntExtra("percentage", -1) >= 0);
	}

	/** Opened before the first list has come, the grid offers a retry, which shows the list once it is there. */
	@Test
	public void beforeTheFirstListARetryLoadsIt() throws Exception {
		RecommendTests.startServer();
		open();
		StartLauncher.waitFor(() -> activity.emptyGridView != null && activity.emptyGridView.isShown());
		RecommendTests.fetch(app);
		activity.findViewById(activity.getIdByName("recommend_grid_load_failed_btn")).performClick();
		StartLauncher.waitFor(() -> activity.shelfGrid.getChildCount() == 9);
	}
}
