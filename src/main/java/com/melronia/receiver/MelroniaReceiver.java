/*
 * Passes every broadcast to a new ReceiverDelegate created for that delivery, so nothing is kept
 * between broadcasts.
 */
package com.melronia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sdk.core.receiver.ReceiverDelegate;

public class MelroniaReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverDelegate delegate=new ReceiverDelegate();
        delegate.onReceive(context,intent);
    }
}
