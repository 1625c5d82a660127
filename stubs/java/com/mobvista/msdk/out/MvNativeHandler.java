/*
 * Stand-in for the MobVista ad SDK's native ad handler (an outside ad service). load() answers
 * with the requested number of placeholder campaigns (property ad_num, at least one) made from the
 * unit id, posted to the main thread; a registered view reports its clicks as ad clicks.
 */
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }

    public interface NativeTrackingListener {
        void onStartRedirection(Campaign campaign, String url);

        void onRedirectionFailed(Campaign campaign, String url);

        void onFinishRedirection(Campaign campaign, String url);

        void onDownloadStart(Campaign campaign);

        void onDownloadProgress(int progress);

        void onDownloadFinish(Campaign campaign);
    }

    private final Map<String, Object> properties;
    private NativeAdListener adListener;

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeAdListener listener) {
        adListener = listener;
    }

    /** The placeholder ads neither redirect nor download, so there is nothing to track. */
    public void setTrackingListener(NativeTrackingListener listener) {
    }

    public void load() {
        final List<Campaign> campaigns = new ArrayList<Campaign>();
        Object count = properties.get("ad_num");
        for (int i = 0; i < (count instanceof Integer ? Math.max(1, (Integer) count) : 1); i++) {
            campaigns.add(new Campaign(String.valueOf(properties.get("unit_id")), i));
        }
        final Object template = properties.get("layout_type");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(campaigns, template instanceof Integer ? (Integer) template : 0);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }

    public void release() {
        adListener = null;
    }
}
