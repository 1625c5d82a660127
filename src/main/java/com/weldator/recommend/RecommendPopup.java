/*
 * A panel that its owner adds to a WindowManager, offering one app to start and up to four
 * recommended apps to download. The caller must set apps, launchPackage and recommendType and call
 * setWindowManager before the user interacts, because clicks and dismissal read them directly.
 * Tapping an icon opens that app's download URL and reports an install or remove recommendation
 * event. The start button launches launchPackage, while background taps and Back remove the panel.
 * The showing flag makes sure the view is removed from the window only once.
 */
package com.weldator.recommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldator.common.stats.StatsManager;
import com.weldator.recommand.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

public final class RecommendPopup extends FrameLayout implements View.OnClickListener {
	Button startButton;
	ImageView appIcon1;
	ImageView appIcon2;
	ImageView appIcon3;
	ImageView appIcon4;
	Context context;
	String launchPackage;
	/**
	 * 20001 selects the install-recommendation events in onAppClicked; any other value reports
	 * remove-recommendation events.
	 */
	int recommendType;
	/**
	 * Starts true, so the first dismiss always calls removeView and later calls do nothing.
	 */
	private boolean showing = true;
	RelativeLayout bgLayout;
	TextView appNameText;
	Vector<App> apps;
	private WindowManager windowManager;

	/**
	 * Inflates the layout into this view and routes every clickable child to onClick; the byte and
	 * char overloads only chain to this one.
	 */
	private RecommendPopup(final Context context, char c) {
		super(context, null, 0);
		final View inflate = inflate(context, R.layout.popup_recommend_window, this);
		bgLayout = (RelativeLayout) inflate.findViewById(R.id.popup_recommends_layout_bg);
		appNameText = (TextView) inflate.findViewById(R.id.popup_new_app_name);
		startButton = (Button) inflate.findViewById(R.id.popup_new_app_start);
		appIcon1 = (ImageView) inflate.findViewById(R.id.popup_recommends_app_1);
		appIcon2 = (ImageView) inflate.findViewById(R.id.popup_recommends_app_2);
		appIcon3 = (ImageView) inflate.findViewById(R.id.popup_recommends_app_3);
		appIcon4 = (ImageView) inflate.findViewById(R.id.popup_recommends_app_4);
		appIcon1.setOnClickListener(this);
		appIcon2.setOnClickListener(this);
		appIcon3.setOnClickListener(this);
		appIcon4.setOnClickListener(this);
		bgLayout.setOnClickListener(this);
		startButton.setOnClickListener(this);
	}

	private RecommendPopup(final Context context, final byte b) {
		this(context, '\0');
	}

	public RecommendPopup(final Context context) {
		this(context, (byte) 0);
		// context is assigned after the chained constructors return, so it is null during
		// inflation but set before any click can arrive.
		this.context = context;
	}

	public final void setWindowManager(final WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	@Override
	public final void onClick(final View view) {
		if (view.getId() == R.id.popup_recommends_layout_bg) {
			this.dismiss();
		} else if (view.getId() == R.id.popup_new_app_start) {
			// Any failure, such as getLaunchIntentForPackage returning null for a package with no
			// launcher activity, is printed, and finally still dismisses the popup.
			try {
				final Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.launchPackage);
				// Required when this.context is not an Activity.
				launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(launchIntentForPackage);
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				this.dismiss();
			}
		} else if (view.getId() == R.id.popup_recommends_app_1) {
			this.onAppClicked(0);
		} else if (view.getId() == R.id.popup_recommends_app_2) {
			this.onAppClicked(1);
		} else if (view.getId() == R.id.popup_recommends_app_3) {
			this.onAppClicked(2);
		} else if (view.getId() == R.id.popup_recommends_app_4) {
			this.onAppClicked(3);
		}
	}

	/**
	 * index runs from 0 to 3 for the four icons and must be below apps.size(). The popup is
	 * removed before the download URL is opened.
	 */
	private void onAppClicked(final int index) {
		this.dismiss();
		final Uri uri = Uri.parse(this.apps.get(index).getDownloadUrl());
		final Intent intent = new Intent("android.intent.action.VIEW", uri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
		if (this.recommendType == 20001) {
			MobclickAgent.onEvent(this.context, "event_install_recommend");
			StatsManager.getInstance().report(this.apps.get(index).getPackagename(), StatsManager.TYPE_INSTALL_RECOMMEND);
		} else {
			MobclickAgent.onEvent(this.context, "event_remove_recommend");
			StatsManager.getInstance().report(this.apps.get(index).getPackagename(), StatsManager.TYPE_REMOVE_RECOMMEND);
		}
	}

	@Override
	public final boolean dispatchKeyEvent(final KeyEvent keyEvent) {
		boolean dispatchKeyEvent = true;
		// Back is consumed for both down and up; the second dismiss is a no-op.
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.dismiss();
		} else {
			dispatchKeyEvent = super.dispatchKeyEvent(keyEvent);
		}
		return dispatchKeyEvent;
	}

	/**
	 * removeView on a view no longer attached would throw, hence the showing guard; windowManager
	 * must have been set before the first call.
	 */
	private void dismiss() {
		if (this.showing) {
			this.windowManager.removeView(this);
			this.showing = false;
		}
	}
}
