/*
 * Stand-in for the umeng analytics SDK's MobclickAgent (an outside analytics service that no
 * registry serves). Events are kept in memory, in the order they came, and never sent.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

    /** One recorded event: its id, its label or parameters, and its value. */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;
        public final int value;

        Event(String id, Map<String, String> params, int value) {
            this.id = id;
            this.params = params;
            this.value = value;
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static int resumed;

    public static void onEvent(Context context, String id) {
        onEventValue(context, id, new HashMap<String, String>(), 0);
    }

    public static void onEvent(Context context, String id, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("label", label);
        onEventValue(context, id, params, 0);
    }

    public static void onEvent(Context context, String id, Map<String, String> params) {
        onEventValue(context, id, params, 0);
    }

    public static void onEventValue(Context context, String id, Map<String, String> params, int value) {
        events.add(new Event(id, params == null ? new HashMap<String, String>() : new HashMap<String, String>(params), value));
    }

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
