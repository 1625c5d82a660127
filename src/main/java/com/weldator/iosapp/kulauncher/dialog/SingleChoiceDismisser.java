/*
 * Runnable that dismisses the held SingleChoiceDialog; onItemClick posts it with a 100 ms delay.
 */
package com.weldator.iosapp.kulauncher.dialog;

final class SingleChoiceDismisser implements Runnable {
    final SingleChoiceDialog dialog;

    SingleChoiceDismisser(SingleChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public final void run() {
        this.dialog.dismiss();
    }
}
