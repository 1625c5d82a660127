/*
 * Request callback that drives an AdLoader's state. onStart marks it refreshing. A 200 success
 * filters the ads, replaces the loader's cache with at most five of them, and notifies. A failure
 * forwards an AdError to the listener and sets the failed flag.
 */
package com.duapps.ad.base;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdResponse;
import com.duapps.ad.stats.StatsReporter;

import java.util.List;

final class AdLoadCallback implements RequestCallback {

    private AdLoader loader;

    AdLoadCallback(AdLoader admobLoader) {
        this.loader = admobLoader;
    }

    @Override
    public final void onStart() {
        String tag = AdLoader.TAG;
        this.loader.refreshing = true;
    }

    @Override
    public final void onSuccess(int i, Object obj) {
        AdResponse response = (AdResponse) obj;
        // Success calls with any other status code change nothing.
        if (i == 200) {
            // Ads pass the loader's own filter first, then AdFilter with the loader context.
            List<AdData> ads = AdFilter.filter(this.loader.context, AdLoader.filterAds(this.loader, response.ads));
            // Clearing and refilling happen under the cacheList lock, so code locking the same
            // list never sees it half-filled.
            synchronized (this.loader.cacheList) {
                // An empty filtered result reports no-ad and returns before clearing, so the
                // previous cache stays.
                if (ads.size() <= 0) {
                    StatsReporter.reportNoAd(this.loader.context, this.loader.sid);
                    return;
                }
                this.loader.cacheList.clear();
                // Keeps the first five only. For example, 8 filtered ads leave indices 0 to 4 in
                // the cache.
                for (int i2 = 0; i2 < ads.size() && i2 < 5; i2++) {
                    this.loader.cacheList.add(ads.get(i2));
                }
                String tag = AdLoader.TAG;
                new StringBuilder("store data into cache list -- list.size = ").append(this.loader.cacheList.size());
            }
            AdLoader.notifyLoaded(this.loader);
            this.loader.refreshing = false;
        }
    }

    @Override
    public final void onFail(int i, String str) {
        String tag = AdLoader.TAG;
        if (this.loader.listener != null) {
            this.loader.listener.onError(new AdError(i, str));
        }
        this.loader.failed = true;
        this.loader.refreshing = false;
    }
}
