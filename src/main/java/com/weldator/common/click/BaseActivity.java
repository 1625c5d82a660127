package com.weldator.common.click;

import android.support.v4.app.FragmentActivity;

import com.weldator.common.R;
import com.weldator.common.view.CommonTitleBar;

/**
 * Base of the settings and theme store screens. Their layouts hold a CommonTitleBar with id
 * title_bar_view; after setContentView it is in titleBar, and its left side closes the screen.
 */
public class BaseActivity extends FragmentActivity {
    protected CommonTitleBar titleBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar_view);
        if (titleBar != null) {
            titleBar.setOnLeftClickListener(new FinishOnClickListener(this));
        }
    }
}
