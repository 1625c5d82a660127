/*
 * Stand-in for the maker's embedded SDK manager (outside code that no registry serves). It keeps
 * what the application hands it: its callback, context, package and the value stored for it.
 */
package com.weldator.iosapp.sdk.core;

import android.content.Context;

public final class SdkManager {
    private static final SdkManager instance = new SdkManager();

    public Object callback;
    public Context context;
    public String packageName;
    public String storedValue;
    public String resolvedValue;

    public static SdkManager getInstance() {
        return instance;
    }

    /** With no SDK service to ask, the stored value stands as it is. */
    public String resolveValue(String stored) {
        return stored;
    }
}
