/*
 * Handles taps in the preview effect list: the tapped position becomes the adapter's highlighted
 * entry, is applied as the effect, and is logged through effectEventNames, whose order must match
 * the list.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

final class PreviewEffectItemClickListener implements AdapterView.OnItemClickListener {

	final Home home;

	PreviewEffectItemClickListener(Home home) {
		this.home = home;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		home.effectAdapter.selectedPosition = position;
		home.effectAdapter.notifyDataSetChanged();
		home.applyEffect(position);

		MobclickAgent.onEvent(home.getApplicationContext(),
				"preview_mode_effect", home.effectEventNames[position]);
	}
}
