/*
 * Stand-in for the MobVista ad SDK's bridge into its plug-in (an outside ad service): the call
 * that the shell activity MVActivity makes. The stand-in's wall takes no keys itself, so each key
 * is left to the activity.
 */
package com.mobvista.msdk.config.system.bridge;

public final class CMPluginBridge {

    /** A call into the plug-in: the object it is made on and its arguments. */
    public interface Call {
        Object invoke(Object target, Object... args) throws Exception;
    }

    public static final Call BaseFragment_dispatchKeyEvent = new Call() {
        @Override
        public Object invoke(Object target, Object... args) {
            return Boolean.FALSE;
        }
    };
}
