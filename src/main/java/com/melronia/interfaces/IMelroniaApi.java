/*
 * Declares an ad API. An implementation is initialised with app and spot IDs plus a callback; it
 * then supplies ad data singly or as a list, reports readiness, handles clicks on an ad and caches
 * ads.
 */
package com.melronia.interfaces;

import android.content.Context;

import com.melronia.entity.AdData;

public interface IMelroniaApi {

    /**
     * 初始化第三方传入的广告位ID
     * @param spotId
     *            第三方传入的广告位ID
     */
    public void initAdYmApi(Context context, String appID, String spotId, ISdkCallBack callBack);

    public AdData getAdData();

    public void getAdDataList(IAdDataBack adDataBack);

    public boolean isReady();

    public void click_Ad(final Context ctx);

    public void click_Ad(final Context ctx, final  AdData adData);

    public void cache();
}
