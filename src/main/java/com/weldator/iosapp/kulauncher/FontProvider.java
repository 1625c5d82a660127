/*
 * Supplies a typeface, set to the platform default on first request, and measures text width by
 * summing per-character widths, each rounded up.
 */
package com.weldator.iosapp.kulauncher;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontProvider {
    private Typeface typeface;

    @SuppressWarnings("unused")
    private Context context;

    public FontProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public final Typeface getTypeface() {
        if (typeface == null) {
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    public static int measureText (Paint paint, String str) {
        int width = 0;
        // Null or empty text measures 0.
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int i = 0; i < len; i++) {
                // Each glyph width is rounded up before summing, so the total can exceed the exact
                // width: widths 3.2 and 4.1 give 4 + 5 = 9, not 7.3.
                width += (int)Math.ceil(widths[i]); 
            }
        }
        return width;
    }
}
