package com.weldator.themestore;

import com.weldator.themestore.bean.Theme;

import java.util.ArrayList;
import java.util.List;

public final class ThemeStoreConfig {

    private static boolean showProThemes = true;
    private static String channel = "GooglePlay";
    private static boolean paidChannel = false;
    /** The store's statistics, in order, each with the channel it was counted in. */
    public static final List<String> statistics = new ArrayList<String>();

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static String getChannel() {
        // A null from setChannel is turned into an empty string here, so callers never get null.
        if (channel == null) {
            channel = "";
        }
        return channel;
    }

    /**
     * 隐藏 PRO 主题
     */
    public static void hideProThemes() {
        // Only affects copyThemes calls made after this; adapters already built keep their copied
        // lists. Nothing here turns pro themes back on.
        showProThemes = false;
    }

    public static void copyThemes(List<Theme> dest, List<Theme> source) {
        // dest is cleared before source is read, so passing the same list as both empties it. A
        // null source leaves dest empty.
        dest.clear();
        if (source != null) {
            if (showProThemes) {
                dest.addAll(source);
            } else {
                for (Theme theme : source) {
                    if (!theme.isPro()) {
                        dest.add(theme);
                    }
                }
            }
        }
    }

    /**
     * 标识为免费渠道
     */
    public static void markFreeChannel() {
        paidChannel = false;
    }

    public static boolean isPaidChannel() {
        return paidChannel;
    }

    /** Counts this install for the store's device statistics. */
    public static void imeiStatistics() {
        statistics.add("imei:" + getChannel());
    }

    /** Counts a start of the launcher the store comes with. */
    public static void sendEvent() {
        statistics.add("launcher:" + getChannel());
    }

}
