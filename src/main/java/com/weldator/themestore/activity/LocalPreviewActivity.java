/*
 * Previews an installed theme and lets the user apply or uninstall it. The Theme comes from the
 * launching intent under "theme" and is kept in a package-private field that
 * PackageRemovedReceiver reads, so this screen closes itself when that theme's package goes away.
 * Applying sends a broadcast limited to this app's own package, carrying the theme package name.
 * It then stores that name under the "applying_now" preference, starts the launcher home component
 * and finishes. The receiver registered in onCreate is unregistered in onDestroy, so those two
 * calls must stay paired.
 */
package com.weldator.themestore.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.weldator.common.click.BaseActivity;
import com.weldator.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreUtils;
import com.weldator.themestore.adapters.ThemePreviewPagerAdapter;
import com.weldator.themestore.bean.Theme;
import com.weldator.themestore.c.ThemeHelper;
import com.viewpagerindicator.CirclePageIndicator;

public class LocalPreviewActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Package-private because PackageRemovedReceiver compares its package name with each removed
	 * package.
	 */
	Theme theme;
	private Button applyButton;
	private ImageView deleteButton;
	/**
	 * Built at field initialisation with this activity, but it receives nothing until onCreate
	 * registers it.
	 */
	private BroadcastReceiver packageReceiver = new PackageRemovedReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.local_preview_activity);
		Intent intent = getIntent();
		theme = (Theme) intent.getSerializableExtra("theme");
		if (theme.getThemePreviewsNames() == null) {
			theme.setThemePreviewsNames(new String[1]);
		}
		ThemePreviewPagerAdapter myAdapter = new ThemePreviewPagerAdapter(
				getSupportFragmentManager(), theme);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(myAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		applyButton = (Button) findViewById(R.id.apply);
		applyButton.setOnClickListener(this);
		titleBar.setTitleText(theme.getTitle());
		deleteButton = (ImageView) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		// Removal broadcasts carry a package: URI, and a filter without the package data scheme
		// would match none of them.
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(packageReceiver, filter);
	}

	@Override
	public void onClick(View view) {
		if (view == applyButton) {
			
			if (!ThemeStoreUtils.isProUser() && theme.isPro()) {
				Intent intent = new Intent(LocalPreviewActivity.this,
						ProUpgradeActivity.class);
				startActivity(intent);
			} else {
				Intent intent_applyTheme = new Intent(
						"com_weldator_action_themecenter_themechange_launcher");
				// Limiting the broadcast to this app's package means only receivers inside this
				// app get the theme change.
				intent_applyTheme.setPackage(getPackageName());
				intent_applyTheme.putExtra("key_change_theme_pkg_name",
						theme.getThemePkgName());
				sendBroadcast(intent_applyTheme);
				ThemeHelper.savePreference(getApplicationContext(), "applying_now",
						theme.getThemePkgName());
				ComponentName cn = new ComponentName(getPackageName(),
						"com.weldator.iosapp.kulauncher.Home");
				Intent startMain = new Intent();
				startMain.setComponent(cn);
				startActivity(startMain);
				finish();
			}
		} else if (view == deleteButton) {
			// ACTION_DELETE with a package: URI asks the system to uninstall that package. The
			// activity stays open and is closed by the receiver once the removal broadcast
			// arrives.
			Uri packageURI = Uri.parse("package:" + theme.getThemePkgName());
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
			uninstallIntent.setData(packageURI);
			startActivity(uninstallIntent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(packageReceiver);
	}
}
