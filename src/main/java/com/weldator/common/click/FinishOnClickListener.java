package com.weldator.common.click;

import android.app.Activity;
import android.view.View;

public final class FinishOnClickListener implements View.OnClickListener {
    final Activity owner;

    public FinishOnClickListener(Activity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
