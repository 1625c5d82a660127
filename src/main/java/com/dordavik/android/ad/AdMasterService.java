package com.dordavik.android.ad;

import android.content.Context;
import android.net.Uri;

import com.dordavik.android.ad.exception.AdMasterAuthException;
import com.dordavik.android.ad.util.HttpRequestCallback;
import com.dordavik.android.ad.util.HttpRequestHelper;
import com.dordavik.android.ad.util.UtilTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

/**
 * Verifies the publisher with the ad server, whose address is the setting ad.url. The server's
 * answer, the publisher's configuration, is kept in a key file for a day; once it is written the
 * view launches its banner.
 */
public class AdMasterService {
    static final long KEY_LIFE = 24 * 60 * 60 * 1000L;

    private final Context mContext;
    private final AdBannerView mAdView;

    public AdMasterService(Context context, AdBannerView adView) {
        mContext = context;
        mAdView = adView;
    }

    public File checkVerifyFile() {
        return new File(mContext.getFilesDir(), "admaster.key");
    }

    public boolean isExpire() {
        return System.currentTimeMillis() - checkVerifyFile().lastModified() > KEY_LIFE;
    }

    public void verify() throws AdMasterAuthException {
        String pub = UtilTools.getPubFromApplicationInfo(mAdView.getAdRequest(), mContext);
        String server = System.getProperty("ad.url");
        if (pub == null || pub.isEmpty() || server == null) {
            throw new AdMasterAuthException("No publisher or no ad server to verify with");
        }
        HttpRequestHelper helper = new HttpRequestHelper(mContext);
        helper.setUA(mAdView.getUA());
        helper.requestByGet(server + "/config?pub=" + Uri.encode(pub), new HttpRequestCallback() {
            @Override
            public void onRequestReceived(ByteBuffer data, HttpURLConnection connection) {
                try {
                    FileOutputStream out = new FileOutputStream(checkVerifyFile());
                    try {
                        out.write(data.array());
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    onRequestFailed(-1);
                    return;
                }
                mAdView.SendMessage(AdBannerView.CONFIG_ON_LOADED);
            }

            @Override
            public void onRequestFailed(int code) {
                mAdView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdView.adLoadFailure(AdBannerView.PUB_AUTH_FAILURE);
                    }
                });
            }
        });
    }
}
