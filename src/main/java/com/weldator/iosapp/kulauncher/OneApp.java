/*
 * Application subclass that adds nothing to LauncherApplication's startup.
 */
package com.weldator.iosapp.kulauncher;

public class OneApp extends LauncherApplication {
	
	@Override
    public void onCreate() {
        super.onCreate();
    }

}
