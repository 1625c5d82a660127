/*
 * Turns the first campaign of a native ad load into a banner inside ThemeActivity's bigShowLayout.
 * On load it stores the campaign on the activity, inflates mob_ad_unit, and fills in the title,
 * description, icon and large image. It then slides the container into place and registers the
 * large image with the activity's native handler together with the campaign. A click on the ad
 * hides the banner through ThemeActivity.hideAdView.
 */
package com.weldator.themestore.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.themestore.R;
import com.weldator.themestore.c.ThemeHelper;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

final class NativeAdCallback implements MvNativeHandler.NativeAdListener {
	final ThemeActivity activity;

	NativeAdCallback(ThemeActivity activity2) {
		this.activity = activity2;
	}

	public final void onAdLoaded(List<Campaign> list, int i) {
		// Only the first campaign is used. A null or empty list, or a campaign without a large
		// image URL, leaves the layout untouched.
		if (list != null && list.size() > 0) {
			this.activity.campaign = list.get(0);
			if (this.activity.campaign.getImageUrl() != null) {
				this.activity.bigShowLayout.setVisibility(View.VISIBLE);
				View LinearLayout_mobADUnit = LayoutInflater.from(this.activity).inflate(R.layout.mob_ad_unit, null);
				ImageView imageView_mobIcon = (ImageView) LinearLayout_mobADUnit.findViewById(R.id.mobIcon);
				TextView textView_mobIcon = (TextView) LinearLayout_mobADUnit.findViewById(R.id.mobTitle);
				TextView textView_mobIcon_Body = (TextView) LinearLayout_mobADUnit.findViewById(R.id.mobBody);
				ImageView imageView_mobIcon_big = (ImageView) LinearLayout_mobADUnit.findViewById(R.id.mob_big_pic);
				textView_mobIcon.setText(this.activity.campaign.getAppName());
				textView_mobIcon_Body.setText(this.activity.campaign.getAppDesc());
				ThemeHelper.initImageLoader();
				ThemeHelper.displayImage(imageView_mobIcon, this.activity.campaign.getIconUrl());
				ThemeHelper.displayImage(imageView_mobIcon_big, this.activity.campaign.getImageUrl());
				// Each successful load appends another unit view; hideAdView removes them all.
				this.activity.bigShowLayout.addView(LinearLayout_mobADUnit);
				// Moves the container from a Y offset equal to its current height back to zero.
				// For example, a 300 px tall container starts 300 px below its place and rises
				// over 1200 ms.
				Animation an = new TranslateAnimation(0.0f, 0.0f, (float) this.activity.bigShowLayout.getHeight(), 0.0f);
				an.setDuration(1200);
				an.setAnimationListener(new EntryAnimationListener(this.activity));
				this.activity.bigShowLayout.startAnimation(an);
				new StringBuilder("campaign = ").append(this.activity.campaign.getType());
				this.activity.nativeHandler.registerView(imageView_mobIcon_big, this.activity.campaign);
			}
		}
	}

	public final void onAdLoadError(String str) {
	}

	public final void onAdClick(Campaign campaign) {
		this.activity.hideAdView();
	}
}
