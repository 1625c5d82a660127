package com.weldator.banner;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A banner shown over the screen for a few seconds after a memory clean: an icon, a title and a
 * message. isShowing is set by whoever adds it and cleared when it goes.
 */
public class CleanBanner extends LinearLayout {
    public static boolean isShowing = false;

    public final ImageView iconView;
    public final TextView titleText;
    public final TextView messageText;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams windowParams;

    public CleanBanner(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xE0202020);
        iconView = new ImageView(context);
        addView(iconView);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleText = new TextView(context);
        messageText = new TextView(context);
        titleText.setTextColor(0xFFFFFFFF);
        messageText.setTextColor(0xFFFFFFFF);
        texts.addView(titleText);
        texts.addView(messageText);
        addView(texts);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                windowManager.removeView(CleanBanner.this);
                isShowing = false;
            }
        }, 3000);
    }
}
