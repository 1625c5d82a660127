/*
 * Saves an ad response to the local ad cache through the content provider as a background
 * Runnable. It first deletes cached rows older than 24 hours. Then it upserts one row per ad that
 * has a package name, matched on the package name. Exceptions are swallowed, so the task never
 * throws.
 */
package com.duapps.ad.base;

import android.content.ContentValues;
import android.text.TextUtils;

import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdResponse;
import com.duapps.ad.stats.AdCacheRecord;
import com.duapps.ad.stats.DuAdCacheProvider;

final class AdCacheInsertTask implements Runnable {

    private AdCache owner;
    private AdResponse response;

    AdCacheInsertTask(AdCache reference, AdResponse response) {
        this.owner = reference;
        this.response = response;
    }

    @Override
    public final void run() {

        if(this.response == null) {
            return;
        } else if (this.response.ads == null || this.response.ads.size() == 0) {
            return;
        } else {

            AdCache fbAdcache = this.owner;
            // Cutoff is now minus 86,400,000 ms. For example, now = 100,000,000 gives 13,600,000,
            // and any row with a smaller ctime is removed.
            long nTime = System.currentTimeMillis() - 24 * 3600 * 1000;
            try {
                fbAdcache.context.getContentResolver().delete(
                        DuAdCacheProvider.getUri(fbAdcache.context, 5),
                        "ctime<?",
                        new String[]{ Long.toString(nTime) }
                );
            } catch (Exception e) { }

            try {
                    for (AdData ad : response.ads) {
                        new StringBuilder("wall---before insert: ad.package: ").append(ad.pkgName).append(",ad.preParse:").append(ad.preParse);
                        AdCacheRecord record = new AdCacheRecord(ad);
                        // Ads without a package name are skipped because the upsert below keys
                        // rows on pkgName.
                        if (!TextUtils.isEmpty(record.pkgName)) {
                            // The per-ad catch lets the loop carry on with the next ad when one
                            // write fails.
                            try {
                                ContentValues values = new ContentValues(5);
                                values.put("ad_id", Long.valueOf(record.ad.id));
                                values.put("pkgName", record.pkgName);
                                values.put("data", AdCacheRecord.toJson(record).toString());
                                // The timestamp is refreshed on every write, so an updated row
                                // survives the next 24-hour cleanup again.
                                values.put("ctime", Long.valueOf(System.currentTimeMillis()));
                                // update the existing row for this package, insert if none matched
                                if (fbAdcache.context.getContentResolver().update(
                                        DuAdCacheProvider.getUri(fbAdcache.context, 5),
                                        values,
                                        "pkgName=?",
                                        new String[]{ record.pkgName }
                                ) == 0) {
                                    // Insert runs only when the update matched zero rows, so a
                                    // repeated package overwrites its row instead of adding
                                    // another.
                                    fbAdcache.context.getContentResolver().insert(
                                            DuAdCacheProvider.getUri(fbAdcache.context, 5),
                                            values
                                    );
                                }
                            } catch (Exception e) { }
                        }
                    }
            } catch (Exception e) {
            }
        }
    }

}
