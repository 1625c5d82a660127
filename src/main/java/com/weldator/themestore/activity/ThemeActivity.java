/*
 * Hosts the theme store's tabbed pager and two ad placements: an app wall tied to the title bar
 * and a native banner shown in an overlay layout. onCreate builds the tabs, preloads and loads the
 * wall, and then posts NativeAdLoader to the main thread's queue, so the native load runs after
 * onCreate returns. The package-private fields are shared with NativeAdLoader and
 * NativeAdCallback, which fill them when an ad arrives. The banner is dismissed by the close
 * button or by an ad click, both through hideAdView.
 */
package com.weldator.themestore.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weldator.common.click.BaseActivity;
import com.weldator.themestore.R;
import com.weldator.themestore.adapters.ThemeTabsAdapter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvNativeHandler;
import com.mobvista.msdk.out.MvWallHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.HashMap;
import java.util.Map;

public class ThemeActivity extends BaseActivity implements OnClickListener {
	RelativeLayout bigShowLayout;
	ImageView closeButton;
	Campaign campaign;
	/**
	 * Created by NativeAdLoader on its first run and released in onDestroy.
	 */
	MvNativeHandler nativeHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_activity);
		bigShowLayout = (RelativeLayout) this.findViewById(R.id.mob_big_show);
		closeButton = (ImageView) this.findViewById(R.id.ad_close);
		closeButton.setOnClickListener(this);

		ThemeTabsAdapter adapter = new ThemeTabsAdapter(
				ThemeActivity.this.getApplicationContext(),
				getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// Keeps two pages on each side of the current tab alive instead of the default one.
		pager.setOffscreenPageLimit(2);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		titleBar.setTitleText(R.string.theme_name);

		RelativeLayout titleBarButton = titleBar.getTitleBarNat();
		MobVistaSDK mf = MobVistaSDKFactory.getMobVistaSDK();
		Map<String, Object> preloadParams = new HashMap<String, Object>();
		preloadParams.put("layout_type", 3);
		preloadParams.put("unit_id", "YOUR_WALL_UNIT_ID");
		mf.preload(preloadParams);
		Map<String, Object> map = MvWallHandler.getWallProperties("YOUR_WALL_UNIT_ID");
		MvWallHandler wallHandler = new MvWallHandler(map, ThemeActivity.this,
				titleBarButton);
		LayoutInflater inflate = this.getLayoutInflater();
		View customerLayout = inflate
				.inflate(R.layout.mob_customer_entry, null);
		// The inner views get fixed string tags before the layout is passed to the wall handler.
		customerLayout.findViewById(R.id.imageview).setTag("imageview");
		customerLayout.findViewById(R.id.newtip_area).setTag("newtip");
		wallHandler.setHandlerCustomerLayout(customerLayout);
		wallHandler.load();
		Handler handler = new Handler();
		handler.post(new NativeAdLoader(ThemeActivity.this));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Any exception thrown while restoring saved state is swallowed. A failed restore then
		// leaves the activity running without that state instead of crashing.
		try {
			super.onRestoreInstanceState(savedInstanceState);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		nativeHandler.release();
	}

	/**
	 * Removes every view NativeAdCallback added and collapses the container, so a later load
	 * starts from an empty layout.
	 */
	final void hideAdView() {
		bigShowLayout.removeAllViews();
		bigShowLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view == closeButton) {
			hideAdView();
		}
	}
}
