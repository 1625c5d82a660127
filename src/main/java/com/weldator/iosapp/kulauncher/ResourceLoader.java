/*
 * Looks up drawables, booleans and colours by name in the package of the context field, falling
 * back to resource ids in the constructor's context. The constructor keeps only that context's
 * Resources, so named lookups run only after context is assigned directly.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class ResourceLoader {
    public static String drawableType = "drawable";

    public static String boolType = "bool";

    public static String colorType = "color";
    
    private Resources resources;

    public Context context;

    public ResourceLoader(Context context) {
        resources = context.getResources();
    }

    /**
     * Named resources must be bitmaps, since the result is cast to BitmapDrawable. If the shared
     * drawable's bitmap has been recycled, a fresh one is decoded from the same id. Returns null
     * when nothing is found and defaultVal is 0.
     */
    public Drawable getDrawable(String name, int defaultVal) {
        Drawable v = null;
        if (context != null) {
            Resources remoteResources = context.getResources();
            int id = getResourceId(context, name, drawableType);
            if (id != 0) {
                v = (BitmapDrawable) remoteResources.getDrawable(id);
                if (((BitmapDrawable) v).getBitmap().isRecycled()) {
                    v = new BitmapDrawable(BitmapFactory.decodeResource(remoteResources, id));
                }
            }
        }
        if (v == null) {
            if (defaultVal != 0) {
                v = resources.getDrawable(defaultVal);
            }
        }
        return v;
    }

    public Bitmap getBitmap(String name, int defaultVal) {
        BitmapDrawable v = (BitmapDrawable) getDrawable(name, defaultVal);
        return v == null ? null : v.getBitmap();
    }

    /**
     * The fallback is always the literal false, so a null context or unknown name yields false.
     */
    public boolean getBoolean(String name) {
        Boolean v = null;
        if (context != null) {
            Resources remoteResources = context.getResources();
            int id = getResourceId(context, name, boolType);
            if (id != 0) {
                v = remoteResources.getBoolean(id);
            }
        }
        if (v == null) {
            Object defaultVal = false;
            if (defaultVal == null) { // Not assigned default value
            } else if (defaultVal instanceof Integer) {
                if (((Integer) defaultVal).intValue() != 0) {
                    v = resources.getBoolean(((Integer) defaultVal).intValue());
                }
            } else if (defaultVal instanceof Boolean) {
                v = (Boolean) defaultVal;
            }
        }
        return v;
    }

    /**
     * Callers need either an existing name or a non-zero defaultVal, because returning a null
     * Integer as int throws NullPointerException.
     */
    public int getColor(String name, int defaultVal) {
        Integer v = null;
        if (context != null) {
            Resources remoteResources = context.getResources();
            int id = getResourceId(context, name, colorType);
            if (id != 0) {
                v = remoteResources.getColor(id);
            }
        }
        if (v == null) {
            if (defaultVal != 0) {
                v = resources.getColor(defaultVal);
            }
        }
        return v;
    }

    /**
     * Resolves the name with Resources.getIdentifier in the context's own package; 0 means not
     * found.
     */
    private static int getResourceId(Context context, String name, String type) {
        Resources remoteResources = context.getResources();
        String resourcePackage = context.getPackageName();

        return remoteResources.getIdentifier(name, type, resourcePackage);
    }
}
