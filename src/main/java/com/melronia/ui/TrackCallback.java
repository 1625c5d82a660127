/*
 * Receives the response from the status URL request started by PlayStoreLauncher and discards it.
 */
package com.melronia.ui;

import com.melronia.util.ResultCallback;

final class TrackCallback implements ResultCallback {

    final PlayStoreLauncher owner;

    TrackCallback(PlayStoreLauncher instance) {
        owner = instance;
    }

    @Override
    public final void onResult(String result) {
        return;
    }
}
