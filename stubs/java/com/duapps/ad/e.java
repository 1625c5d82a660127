/*
 * Stand-in for the DU ad SDK's native ad (an outside ad service), under its shrunk name. load()
 * answers the request with a plain placeholder ad made from it (the requesting app), posted to the
 * main thread; a registered view reports its clicks to the listener.
 */
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class e {
    private final String app;
    private d listener;

    public e(Context context) {
        this.app = context.getPackageName();
    }

    public void setListener(d listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(e.this);
                }
            }
        });
    }

    /** The ad's title. */
    public String g() {
        return "Ad for " + app;
    }

    public void registerView(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.b(e.this);
                }
            }
        });
    }
}
