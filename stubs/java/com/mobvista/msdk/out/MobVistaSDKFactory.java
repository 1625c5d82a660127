/*
 * Stand-in for the MobVista ad SDK's factory (an outside ad service): one SDK instance a process.
 */
package com.mobvista.msdk.out;

import com.mobvista.msdk.config.system.MobVistaSDKImpl;

public class MobVistaSDKFactory {
    private static MobVistaSDKImpl sdk;

    public static synchronized MobVistaSDKImpl getMobVistaSDK() {
        if (sdk == null) {
            sdk = new MobVistaSDKImpl();
        }
        return sdk;
    }
}
