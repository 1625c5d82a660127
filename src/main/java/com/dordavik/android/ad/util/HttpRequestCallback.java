/*
 * Callback pair for both HTTP helpers: received data with its connection, or a failure code.
 */
package com.dordavik.android.ad.util;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

public interface HttpRequestCallback {
    void onRequestReceived(ByteBuffer data, HttpURLConnection connection) throws FileNotFoundException;
    void onRequestFailed(int code);
}
