/*
 * Click listener for the single-choice dialog's cancel button; it dismisses the held dialog at
 * once and tells no choice listener.
 */
package com.weldator.iosapp.kulauncher.dialog;

import android.view.View;

final class SingleChoiceDismissListener implements View.OnClickListener {

    final SingleChoiceDialog dialog;

    SingleChoiceDismissListener(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

}
