/*
 * Stand-in for the melronia ad SDK core's receiver delegate (an outside ad service). The SDK's
 * work on a broadcast (tracking the installs of its ads) is not rebuilt: the delegate takes the
 * broadcast and does nothing with it.
 */
package com.sdk.core.receiver;

import android.content.Context;
import android.content.Intent;

public class ReceiverDelegate {
    public void onReceive(Context context, Intent intent) {
    }
}
