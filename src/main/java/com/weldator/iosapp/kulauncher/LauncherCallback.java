package com.weldator.iosapp.kulauncher;

/**
 * The launcher's handle that the SDK manager keeps, so that it can reach the application.
 */
public final class LauncherCallback {
    public final LauncherApplication application;

    public LauncherCallback(LauncherApplication application) {
        this.application = application;
    }
}
