package com.dordavik.android.ad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

/**
 * Tells its listener whether the network is up, each time connectivity changes while it is bound.
 * Binding tells the current state too: from the system's last connectivity broadcast, or, when
 * there is none, right after.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    public interface OnNetworkAvailableListener {
        void onNetworkAvailable();

        void onNetworkUnavailable();
    }

    private OnNetworkAvailableListener mListener;
    private boolean mConnected;
    private boolean mBound;

    public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
        mListener = listener;
    }

    public void checkConnectionOnDemand(Context context) {
        mConnected = DeviceInfoManager.getTheManager().isNetworkAvailable(context);
    }

    public boolean hasConnection() {
        return mConnected;
    }

    public void bind(final Context context) {
        if (mBound) {
            return;
        }
        mBound = true;
        if (context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)) == null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mBound) {
                        onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    }
                }
            });
        }
    }

    public void unbind(Context context) {
        if (mBound) {
            mBound = false;
            context.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checkConnectionOnDemand(context);
        if (mListener == null) {
            return;
        }
        if (mConnected) {
            mListener.onNetworkAvailable();
        } else {
            mListener.onNetworkUnavailable();
        }
    }
}
