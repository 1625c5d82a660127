/*
 * Forwards preview-tab selections to the home activity with the checked button's id, which is -1
 * when the group is cleared.
 */
package com.weldator.iosapp.kulauncher;

import android.widget.RadioGroup;

final class HomeRadioGroupListener implements RadioGroup.OnCheckedChangeListener {

    final Home home;

    HomeRadioGroupListener(Home home) {
        this.home = home;
    }

    @Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
        home.onPreviewTabChecked(checkedId);
    }
}
