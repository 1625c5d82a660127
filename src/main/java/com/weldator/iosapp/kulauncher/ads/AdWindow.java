package com.weldator.iosapp.kulauncher.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duapps.ad.e;

/**
 * A window over the launcher with a loaded native ad: its title on a panel that is the ad's view,
 * so a tap on the panel is the ad's click. A tap outside closes it; each close is told to the
 * listener.
 */
public class AdWindow extends PopupWindow {

    public interface AdDismissListener {
        void onDismiss();
    }

    public AdWindow(Context context, e ad, final AdDismissListener listener) {
        super(context);
        TextView panel = new TextView(context);
        panel.setText(ad.g());
        panel.setTextColor(Color.BLACK);
        panel.setBackgroundColor(0xffffd24a);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(32, 32, 32, 32);
        ad.registerView(panel);
        setContentView(panel);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
