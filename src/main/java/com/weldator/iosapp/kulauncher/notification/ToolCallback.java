package com.weldator.iosapp.kulauncher.notification;

/**
 * The screen that holds the tools; each tool keeps its owner here while registered.
 */
public interface ToolCallback {
}
