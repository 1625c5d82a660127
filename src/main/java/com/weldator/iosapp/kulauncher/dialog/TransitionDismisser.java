/*
 * Runnable that dismisses the held TransitionDialog; onItemClick posts it with a 100 ms delay.
 */
package com.weldator.iosapp.kulauncher.dialog;

final class TransitionDismisser implements Runnable {
    final TransitionDialog dialog;

    TransitionDismisser(TransitionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        this.dialog.dismiss();
    }

}
