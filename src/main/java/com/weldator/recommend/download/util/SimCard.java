/*
 * Defines an enum of mobile carriers with an OTHERS fallback, plus a static instance field that
 * starts as null.
 */
package com.weldator.recommend.download.util;

public final class SimCard {

    public static enum SPN {
        CHINA_MOBILE, // 中国移动
        CHINA_UNICOM, // 中国联通
        CHINA_TELECOM, // 中国电信
        OTHERS // 其他
    }

    private static SimCard instance = null;
}
