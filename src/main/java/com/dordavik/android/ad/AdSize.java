package com.dordavik.android.ad;

/**
 * An ad's size in density-independent pixels. FULL_SCREEN_FLAG asks for an ad over the whole
 * screen.
 */
public class AdSize {
    public static final AdSize FULL_SCREEN_FLAG = new AdSize(-1, -1);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
