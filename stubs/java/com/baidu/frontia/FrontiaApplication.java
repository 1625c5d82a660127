/*
 * Stand-in for Baidu's Frontia SDK (an outside push and sign-in service). Initialising it only
 * records the application it was given.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication {
    private static Application application;

    public static void initFrontiaApplication(Application app) {
        application = app;
    }
}
