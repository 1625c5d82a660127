/*
 * Fetches a URL with HTTP GET on a background thread and gives the raw reply bytes, or a 302's
 * Location header, to an HttpRequestCallback. requestByGet parses the url, stores it and the
 * callback in this instance and starts a Thread running this same object, whose run calls request.
 * No per-call copy is made, so the worker reads this instance's mUrl, mHttpCallBack and mUA as
 * they stand when it runs. Every failure path after the null-url check reports -1 to the callback
 * and returns false.
 */
package com.dordavik.android.ad.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

public class HttpRequestHelper implements Runnable {

    private static String LOG_TAG       = "AD_HTTPHELPER";

    private HttpRequestCallback  mHttpCallBack     = null;

    private final Context  mContext;

    private URL            mUrl            = null;
    private ByteBuffer     mCbRevData      = null;

    private String         mUA             = ""; //UserAgent

    public HttpRequestHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true once the worker starts; a null callback, or a url that makes new URL throw
     * (caught and printed), returns false and no callback fires.
     */
    public boolean requestByGet(String url, HttpRequestCallback callback) {
        boolean ret = false;
        try {
            if (callback != null) {
                mUrl = new URL(url);
                mHttpCallBack = callback;
                Thread thread = new Thread(this);
                thread.start();
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * An empty value means no User-agent header is sent.
     */
    public void setUA(String ua) {
        mUA = ua;
    }

    @Override
    public void run() {
        request();
    }

    protected boolean request() {
        boolean ret = true;
        if (mUrl == null) {
            ret = false;
            return ret;
        }

        if (!DeviceInfoManager.getTheManager().isNetworkAvailable(mContext)) {
            ret = false;

            UtilTools.debugLog("AD_HTTP_HELPER", "networks is unavailable");

            mHttpCallBack.onRequestFailed(-1);

            return ret;
        }

        HttpURLConnection  connection    = null;
        InputStream        inputStream   = null;
        ByteArrayOutputStream out        = null;
        try
        {
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);

            connection.setRequestProperty("Accept", "*/*");

            if (!mUA.isEmpty()) {
                connection.setRequestProperty("User-agent", mUA);
            }

            // Redirects are not followed, so a 302 reaches the HTTP_MOVED_TEMP branch with its
            // Location header.
            connection.setInstanceFollowRedirects(false);


            UtilTools.debugLog(LOG_TAG, "start request...");

            connection.connect();
            // The status is checked before any body is read, so a reply such as 404 reaches the
            // final else and reports -1.
            int retCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == retCode) {
                UtilTools.debugLog(LOG_TAG, "http request success response.");

                // get rev data
                UtilTools.debugLog(LOG_TAG, "start received data.");

                try {
                    // If this fails the error is only printed and inputStream stays null, so the
                    // read loop throws NullPointerException, which the generic catch turns into
                    // onRequestFailed(-1) and a false result.
                    inputStream = connection.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                int totalNum = 0;
                int readNum = 1024;
                int times = 0;

                out = new ByteArrayOutputStream();

                byte[] buf = new byte[1024];
                // Copies raw bytes in chunks of at most 1024 with no charset conversion; a
                // 2500-byte body read in full chunks takes three reads (1024, 1024, 452), so times
                // ends at 3 and totalNum at 2500.
                while((readNum = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, readNum);
                    totalNum = totalNum + readNum;
                    times++;
                }

                mCbRevData = ByteBuffer.wrap(out.toByteArray());

                UtilTools.debugLog(LOG_TAG,
                        "received data finish total:" + totalNum + "bytes" + "read count:" + times);

                // The callback receives a connection already disconnected; finally disconnects it
                // again.
                connection.disconnect();

                mHttpCallBack.onRequestReceived(mCbRevData, connection);
            } else if (HttpURLConnection.HTTP_MOVED_TEMP == retCode) {

                // If Location is absent, getHeaderField returns null and getBytes throws
                // NullPointerException, ending in the generic catch.
                mCbRevData = ByteBuffer.wrap(connection.getHeaderField("Location").getBytes());

                mHttpCallBack.onRequestReceived(mCbRevData,connection);

            } else {
                UtilTools.debugLog(LOG_TAG,
                        "request has error and ret code:" + connection.getResponseCode());

                mHttpCallBack.onRequestFailed(-1);
            }
        } catch (SocketTimeoutException e) {
            // All three catches set false and report -1, so here timeouts and I/O errors also
            // return false.
            ret = false;
            e.printStackTrace();
            mHttpCallBack.onRequestFailed(-1);
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
            mHttpCallBack.onRequestFailed(-1);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();

            UtilTools.debugLog("AD_HTTPHELPER", "http request failed.");

            mHttpCallBack.onRequestFailed(-1);
        } finally {
            // Both streams are closed on success and failure alike; errors while closing are only
            // printed.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }
}
