package com.weldator.common;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.appx.one2.launcher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class BitmapUtils {
    public static Runnable lowMemoryCallback;
    
    public static Bitmap copyBitmap(Bitmap src, Bitmap.Config config) {
        Bitmap b = null;
        try {
            b = src.copy(config, true);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = src.copy(config, true);
        }
        return b;
    }

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        Bitmap b = null;
        try {
            b = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = Bitmap.createBitmap(width, height, config);
        }
        return b;
    }

    public static Bitmap scaleBitmap(Bitmap b, int width, int height) {
        Bitmap sb = null;
        try {
            sb = Bitmap.createScaledBitmap(b, width, height, true);
        } catch (OutOfMemoryError e) {
            freeMemory();
            sb = Bitmap.createScaledBitmap(b, width, height, true);
        }
        return sb;
    }

    public static Bitmap decodeByteArray(byte[] data) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return b;
    }

    public static Bitmap decodeFile(String pathName, Options opts) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeFile(pathName, opts);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = BitmapFactory.decodeFile(pathName, opts);
        }
        return b;
    }

    public static Bitmap decodeStream(InputStream is, Options opts) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(is, null, opts);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = BitmapFactory.decodeStream(is, null, opts);
        }
        return b;
    }

    public static byte[] bitmapToPngBytes(Bitmap src) {
        ByteArrayOutputStream baos;
        byte[] dst = null;
        try {
            baos = new ByteArrayOutputStream();
            src.compress(CompressFormat.PNG, 100, baos);
            dst = baos.toByteArray();
            baos.close();
        } catch (IOException e) {
            dst = null;
        }

        return dst;
    }

    private static void freeMemory() {
        Looper lp = Looper.getMainLooper();
        if (lowMemoryCallback != null && lp.getThread() == Thread.currentThread()) {
            lowMemoryCallback.run();
        } 
        System.gc();
        System.runFinalization();
    }

    public static Bitmap decodeShadowResource(Context context, Options opts) {
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper_icon_shadow, opts);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = BitmapFactory.decodeResource(context.getResources(), R.drawable.wallpaper_icon_shadow, opts);
        }
        return b;
    }
    
    public static Bitmap decodeResource(Context context, int id) {
        return decodeResourceWithConfig(context.getResources(), id, Bitmap.Config.ARGB_8888);
    }
    
    public static Bitmap decodeResourceWithConfig(Resources res, int id, Bitmap.Config config) {
        Options opts = new Options();
        opts.inPreferredConfig = config;
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeResource(res, id, opts);
        } catch (OutOfMemoryError e) {
            freeMemory();
            b = BitmapFactory.decodeResource(res, id, opts);
        }
        return b;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap ret = null;
        if (drawable instanceof BitmapDrawable) {
            ret = ((BitmapDrawable) drawable).getBitmap();
        } else {
            ret = createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(ret);
            drawable.setBounds(0, 0, ret.getWidth(), ret.getHeight());
            drawable.draw(c);
        }
        
        return ret;
    }

    public static Drawable getWallpaperDrawable(Context context) {
        Drawable d = null;
        try {
            d = WallpaperManager.getInstance(context).getDrawable();
        } catch (OutOfMemoryError e) {
            freeMemory();
            d = WallpaperManager.getInstance(context).getDrawable();
        }
        return d;
    }

    public static Bitmap fitToScreen(Context context, Bitmap bmp, boolean fit) {
        if (bmp == null || context == null) {
            return null;
        }
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        
        if(!fit) {
            Point tmp = new Point(bmpWidth, bmpHeight);
            Point bmpScreenSize = new Point();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            bmpScreenSize.x = dm.widthPixels;
            bmpScreenSize.y = dm.heightPixels;
            if (tmp.x == 0 || tmp.y == 0) {
                tmp.x = bmpScreenSize.x;
                tmp.y = bmpScreenSize.y;
            } else {
                if (tmp.y != bmpScreenSize.y) {
                    float ratio = bmpScreenSize.y / (float)tmp.y;
                    tmp.set((int)(ratio * tmp.x + 0.5f), bmpScreenSize.y);
                }
                if (tmp.x < bmpScreenSize.x) {
                    float ratio = bmpScreenSize.x / (float)tmp.x;
                    tmp.set(bmpScreenSize.x, (int)(ratio * tmp.y + 0.5f));
                }
            }
            screenWidth = tmp.x;
            screenHeight = tmp.y;
        }
        
        Matrix matrix = new Matrix();
        Bitmap fitBmp = null;
        
        if (bmp != null && !bmp.isRecycled()) {
            bmpWidth = bmp.getWidth();
            bmpHeight = bmp.getHeight();

            if (bmpWidth != screenWidth || bmpHeight != screenHeight) {
                float scale;
                float dx = 0.0f;
                float dy = 0.0f;
                if (bmpWidth * screenHeight > screenWidth * bmpHeight) {
                    scale = screenHeight / (float) bmpHeight;
                    dx = (screenWidth - bmpWidth * scale) * 0.5f;
                } else {
                    scale = screenWidth / (float) bmpWidth;
                    dx = 0.0f;
                    dy = (screenHeight - bmpHeight * scale) * 0.5f;
                }
                matrix.setScale(scale, scale);
                matrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));        
                fitBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(fitBmp);
                Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(bmp, matrix, paint);
                bmp.recycle();
                return fitBmp;
            }
            return bmp;
        }
        
        return null;
    }
}
