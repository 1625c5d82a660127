package com.mobvista.msdk.out;

import java.util.List;

/**
 * [注册接口的类中所使用到的具体的listener接口定义。]
 *
 */
public interface AdapterListener {
    //点击广告事件
    public void onAdClicked(Campaign s);
    //广告加载成功回调
    public void onAdLoaded(List<Campaign> commissions);
    //广告加载失败回调
    public void onError(String error);
}
