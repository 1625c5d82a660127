/*
 * Stand-in for the one.app search module's search screen: the launcher reads only the message
 * that the module's loader sends when new hot words have come.
 */
package com.weldator.one.app;

import android.app.Activity;

public class SearchActivity extends Activity {
    public static final int MSG_UPDATE = 1;
}
