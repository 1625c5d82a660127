/*
 * Click listener for the transition dialog's cancel button; it dismisses the held dialog
 * immediately without reporting any effect.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.view.View;

final class TransitionDismissListener implements View.OnClickListener {

    final TransitionDialog dialog;

    TransitionDismissListener(TransitionDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
