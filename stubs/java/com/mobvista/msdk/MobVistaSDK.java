/*
 * Stand-in for the MobVista ad SDK's entry point (an outside ad service): the members the theme
 * store calls. MobVistaSDKFactory hands out the one instance.
 */
package com.mobvista.msdk;

import java.util.Map;

public interface MobVistaSDK {
    /** Asks the service to fetch a unit's ads ahead of showing them. */
    void preload(Map<String, Object> properties);
}
