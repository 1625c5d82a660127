package com.weldator.iosapp.kulauncher.config;

/**
 * Switches fixed for this build.
 */
public final class AppSettings {
    /** Icons fly in from the screen edges when Home comes back; otherwise they pop up. */
    public static boolean useFlyInAnimation = false;
    /** The settings screen never asks for a rating. */
    public static boolean ratingPromptDisabled = false;
    /** The lite build: no swing and gravity rows, no website link. */
    public static boolean liteVersion = false;
    /** When set, only recommended shortcuts not yet downloading count toward the four on Home. */
    public static boolean trackRecommendState = false;
    /** The pull-down search lists recommended apps and their taps start the download. */
    public static boolean recommendEnabled = true;
}
