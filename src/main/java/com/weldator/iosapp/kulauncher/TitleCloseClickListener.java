/*
 * Click handler that acts only while pageState is 0 and a title click listener is set: it notifies
 * that listener, then shows the keyboard. In any other state the click does nothing.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class TitleCloseClickListener implements View.OnClickListener {
    final FolderTitleView titleView;

    TitleCloseClickListener(FolderTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View v) {
        if (titleView.pageState == 0) {
            if (titleView.titleClickListener != null) {
                titleView.titleClickListener.onTitleClick();
                FolderTitleView.showKeyboard(titleView);
            }
        }
    }
}
