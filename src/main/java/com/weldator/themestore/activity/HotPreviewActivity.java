/*
 * Preview screen for a theme from the hot list, running the same flow as FeaturedPreviewActivity
 * but inflated from the service_preview_activity layout. The Theme is read from the intent extra
 * "theme" and drives the preview pager, indicator and title. A tap on download by a non-pro user
 * on a pro theme opens the upgrade screen without leaving. Otherwise the download URL is opened
 * with a VIEW intent and this screen finishes.
 */
package com.weldator.themestore.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.weldator.common.click.BaseActivity;
import com.weldator.launcher.pro.upgrade.ui.ProUpgradeActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.ThemeStoreUtils;
import com.weldator.themestore.adapters.ThemePreviewsAdapter;
import com.weldator.themestore.bean.Theme;
import com.viewpagerindicator.CirclePageIndicator;

public class HotPreviewActivity extends BaseActivity implements OnClickListener {

	private Theme theme;
	private Button downloadButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features can only be requested before content is set, so this call has to stay
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_preview_activity);
		Intent intent = getIntent();
		theme = (Theme) intent.getSerializableExtra("theme");
		// new String[1] gives a non-null array of length one, so a theme without previews still
		// gets an array to page over.
		if (theme.getThemePreviewsNames() == null) {
			theme.setThemePreviewsNames(new String[1]);
		}
		ThemePreviewsAdapter myAdapter = new ThemePreviewsAdapter(
				getSupportFragmentManager(), theme);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(myAdapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		downloadButton = (Button) findViewById(R.id.download);
		downloadButton.setOnClickListener(this);
		titleBar.setTitleText(theme.getTitle());
	}

	@Override
	public void onClick(View view) {
		if (view == downloadButton) {
			if (!ThemeStoreUtils.isProUser() && theme.isPro()) {
				Intent intent = new Intent(HotPreviewActivity.this,
						ProUpgradeActivity.class);
				startActivity(intent);
			} else {
				Uri uri = Uri.parse(theme.getDownloadUrl());
				Intent mintent = new Intent("android.intent.action.VIEW", uri);
				// NEW_TASK lets the viewing app start in its own task, and this screen finishes
				// right after.
				mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(mintent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(),
							"Sorry,Not able to open!", Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		}
	}
}
