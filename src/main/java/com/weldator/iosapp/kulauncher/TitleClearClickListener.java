/*
 * Clear-button handler that empties the title field and, when the title view's pageState is 1,
 * shows the keyboard again.
 */
package com.weldator.iosapp.kulauncher;

import android.view.View;

final class TitleClearClickListener implements View.OnClickListener {
    final FolderTitleView titleView;

    TitleClearClickListener(FolderTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public final void onClick(View view) {
    	titleView.titleEdit.setText("");
        if (titleView.pageState == 1) {
        	FolderTitleView.showKeyboard(titleView);
        }
    }
}
