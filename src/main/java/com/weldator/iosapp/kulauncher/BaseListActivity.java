/*
 * Base activity for list screens: it shows the list layout and takes the drag layout and font
 * provider from the running Home. It then prepares Home's workspace and waits for each page's
 * pending async drawing.
 */
package com.weldator.iosapp.kulauncher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

public class BaseListActivity<T extends IconItem> extends Activity {

	protected ListView listView;
	protected ScreenLayout dragController;
	protected FontProvider model;
	protected AppListAdapter<T> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		listView = (ListView) findViewById(R.id.list);

		final LauncherApplication app = ((LauncherApplication) getApplication());
		Home home = app.getHome();
		// Without a live Home there is nothing to take from, so the activity closes itself at
		// once.
		if (home == null || home.isFinishing()) {
			finish();
			return;
		}
		dragController = home.screenLayout;
		model = home.fontProvider;

		home.prepareWorkspace();

		for (int i = 1; i <= home.getPageCount(); i++) {
			SpringBoardPage c = home.getPage(i);
			c.waitForAllAsyncDraw();
		}

	}

}
