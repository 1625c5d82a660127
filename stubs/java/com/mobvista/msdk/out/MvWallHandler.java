/*
 * Stand-in for the MobVista ad SDK's app wall entry (an outside ad service). load() shows the
 * caller's entry layout in the given container; a tap on it opens the wall in the SDK's shell
 * activity, MVActivity, for the handler's unit.
 */
package com.mobvista.msdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.mobvista.msdk.shell.MVActivity;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;
    private final Context context;
    private final ViewGroup container;
    private View entry;

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MvWallHandler(Map<String, Object> properties, Context context, ViewGroup container) {
        this.properties = properties;
        this.context = context;
        this.container = container;
    }

    public void setHandlerCustomerLayout(View layout) {
        entry = layout;
    }

    public void load() {
        View view = entry == null ? container : entry;
        // an entry inflated into the container is already in it
        if (view != container && view.getParent() == null) {
            container.addView(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MVActivity.class);
                intent.putExtra("unit_id", String.valueOf(properties.get("unit_id")));
                intent.putExtra("type", "wall");
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
    }
}
