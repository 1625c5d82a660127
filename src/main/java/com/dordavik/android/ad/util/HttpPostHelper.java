/*
 * Sends a JSON object as the body of an HTTP POST on a new worker thread and reports the outcome
 * to an HttpRequestCallback. requestByPost checks the url and starts a Thread on a fresh
 * HttpPostHelper carrying the url, callback, params and user agent; its run calls request, which
 * opens an HttpURLConnection, writes the JSON, reads the reply and hands it to the callback, or
 * reports -1. getHelper returns one lazily built shared instance whose Context drives the network
 * check. requestClick is a separate synchronous POST through the Apache client that only logs the
 * reply.
 */
package com.dordavik.android.ad.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Each call to requestByPost gives its worker thread its own copy of the url, callback and params.
 * Instances shared through getHelper therefore keep each call's values apart on the worker threads.
 */
public class HttpPostHelper implements Runnable {

    private static String LOG_TAG                   = "AD_HTTPHELPER_HTTPPOST";

    /**
     * Built by the first getHelper call; the Context from that first call serves every later
     * request made through it, and synchronization keeps two threads from building two instances.
     */
    private static HttpPostHelper   postHelper      = null;

    private HttpRequestCallback  mHttpCallBack      = null;

    private final Context        mContext;

    private String               mUrl;
    private ByteBuffer           mCbRevData         = null;
    private JSONObject           mParam;

    /**
     * Copied into each task; while it is empty no User-agent header is added.
     */
    private String               mUA                = ""; //UserAgent

    public static synchronized HttpPostHelper getHelper(Context context) {
        if (postHelper == null) {
            postHelper = new HttpPostHelper(context);
        }

        return postHelper;
    }

    public HttpPostHelper(Context context) {
        mContext = context;
    }

    /**
     * Returns true once the worker thread starts, not when the request succeeds; the outcome
     * reaches the callback on the worker thread. url must be non-null, and an empty url returns
     * false without any callback.
     */
    public boolean requestByPost(String url, HttpRequestCallback callback, JSONObject param) {
        boolean ret = true;
        if (url.isEmpty()) {
            ret = false;
            return ret;
        }

        mUrl = url;
        mHttpCallBack = callback;
        mParam = param;
        HttpPostHelper task = new HttpPostHelper(mContext);
        task.mUrl = url;
        task.mHttpCallBack = callback;
        task.mParam = param;
        task.mUA = mUA;
        Thread thread = new Thread(task);
        thread.start();

        return ret;
    }

    @Override
    public void run() {
        request();
    }

    /**
     * Synchronous POST of mParam through the Apache DefaultHttpClient on the caller's thread; run
     * never calls it. Returns false only when the network check fails, since I/O errors are
     * printed and still return true.
     */
    protected boolean requestClick() {
        if (!DeviceInfoManager.getTheManager().isNetworkAvailable(mContext)) {
            return false;
        }

        try {
            HttpPost post = new HttpPost(mUrl);
            // StringEntity(String) uses the library's default charset and text/plain content type,
            // unlike request, which sends UTF-8 as application/json.
            StringEntity ent = new StringEntity(mParam.toString());
            post.setEntity(ent);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(post);
            String output = EntityUtils.toString(httpResponse.getEntity());
            UtilTools.debugLog(LOG_TAG, output);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns false for a null url (no callback), no network (callback gets -1) or an unexpected
     * exception. Timeouts and IOExceptions return true after calling onRequestFailed(-1).
     */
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

        DataOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and each read may wait up to 10000 ms before a SocketTimeoutException,
            // which the first catch turns into onRequestFailed(-1).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "*/*");
            if (!mUA.isEmpty()) {
                connection.setRequestProperty("User-agent", mUA);
            }
            connection.setRequestProperty("Content-Type", "application/json");
            // Redirects are not followed, so a 302 reaches the HTTP_MOVED_TEMP branch below
            // instead of being fetched.
            connection.setInstanceFollowRedirects(false);
            UtilTools.debugLog(LOG_TAG, "start request...");

            // Output must be enabled before connect; setting it on a connected connection throws
            // IllegalStateException.
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.connect();

            //Write parameters to connection
            output = new DataOutputStream(connection.getOutputStream());
            // The JSON string is sent as its UTF-8 bytes.
            output.write(mParam.toString().getBytes("UTF-8"));
            output.flush();
            output.close();

            //Get Response
            StringBuffer response = new StringBuffer();
            // The body is read before the status is checked; for a status of 400 or above
            // getInputStream throws IOException, so such replies end in the IOException catch
            // rather than the final else. The reader uses the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            System.out.println("=============================");
            System.out.println("Contents of post request");
            System.out.println("=============================");

            String line;
            // readLine drops line terminators, so a body of "a\nb" is stored as "ab".
            while ((line = reader.readLine()) != null) {
                System.out.println(line);
                response.append(line);
            }

            System.out.println("=============================");
            System.out.println("Contents of post request ends");
            System.out.println("=============================");

            reader.close();

            int retCode = connection.getResponseCode();
            if (HttpURLConnection.HTTP_OK == retCode) {
                UtilTools.debugLog(LOG_TAG, "http request success response.");
                // get rev data
                UtilTools.debugLog(LOG_TAG, "start received data.");

                int totalNum = response.capacity();
                // The joined text is re-encoded with the platform default charset, so data holds
                // the joined lines rather than the raw body bytes.
                mCbRevData = ByteBuffer.wrap(response.toString().getBytes());

                UtilTools.debugLog(LOG_TAG,
                        "received data finish total:" + totalNum + "bytes");

                // The callback receives a connection already disconnected; finally disconnects it
                // again.
                connection.disconnect();
                mHttpCallBack.onRequestReceived(mCbRevData, connection);
            } else if (HttpURLConnection.HTTP_MOVED_TEMP == retCode) {
                // For a 302, data holds the Location header bytes; if the header is missing,
                // getHeaderField returns null, getBytes throws NullPointerException, and the
                // generic catch reports -1 and returns false.
                mCbRevData = ByteBuffer.wrap(connection.getHeaderField("Location").getBytes());
                mHttpCallBack.onRequestReceived(mCbRevData, connection);
            } else {
                UtilTools.debugLog(LOG_TAG,
                        "request has error and ret code:" + connection.getResponseCode());
                mHttpCallBack.onRequestFailed(-1);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            mHttpCallBack.onRequestFailed(-1);
        } catch (IOException e) {
            e.printStackTrace();
            mHttpCallBack.onRequestFailed(-1);
        } catch (Exception e) {
            ret = false;
            e.printStackTrace();
            UtilTools.debugLog("AD_HTTPHELPER", "http request failed.");
            mHttpCallBack.onRequestFailed(-1);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return ret;
    }
}
