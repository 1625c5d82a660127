package com.weldator.common.click;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final BaseActivity owner;

    FinishOnClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }

}
