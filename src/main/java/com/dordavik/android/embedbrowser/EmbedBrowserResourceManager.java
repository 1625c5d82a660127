package com.dordavik.android.embedbrowser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The embedded browser's toolbar icons, the drawables umob_embed_icon_* of the application.
 */
public class EmbedBrowserResourceManager {
    private static EmbedBrowserResourceManager manager;

    private final Context mContext;

    private EmbedBrowserResourceManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized EmbedBrowserResourceManager getManager(Context context) {
        if (manager == null) {
            manager = new EmbedBrowserResourceManager(context);
        }
        return manager;
    }

    private Bitmap icon(String name) {
        Resources resources = mContext.getResources();
        return BitmapFactory.decodeResource(resources,
                resources.getIdentifier("umob_embed_icon_" + name, "drawable", mContext.getPackageName()));
    }

    public Bitmap getBackDisabledIcon() {
        return icon("back_disabled");
    }

    public Bitmap getBackNormalIcon() {
        return icon("back_normal");
    }

    public Bitmap getForwardDisableIcon() {
        return icon("forward_disabled");
    }

    public Bitmap getForwardNormalIcon() {
        return icon("forward_normal");
    }

    public Bitmap getRefreshNormalIcon() {
        return icon("refresh_normal");
    }

    public Bitmap getJumpOutNormalIcon() {
        return icon("jumpout_normal");
    }

    public Bitmap getQuitNormalIcon() {
        return icon("quit_normal");
    }
}
