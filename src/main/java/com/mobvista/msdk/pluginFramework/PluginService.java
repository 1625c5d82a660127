/*
 * Base for a host Service whose work is done by a plugin. At creation a subclass supplies a
 * PluginServiceAgent through findProvider, and its provider is told which Service hosts it. From
 * then on assets, resources and the class loader come from the plugin through FrameworkBridge
 * handles. Each override falls back to the host's own value when no agent is set or the bridge
 * call throws.
 */
package com.mobvista.msdk.pluginFramework;

import android.app.Service;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.mobvista.msdk.config.system.bridge.AndroidBridgeHacks;
import com.mobvista.msdk.config.system.bridge.FrameworkBridge;

/**
 * 插件service的基类
 */
public abstract class PluginService extends Service {

	public PluginServiceAgent pluginServiceAgent = null;

	public PluginService() {
		super();
	}

	public abstract PluginServiceAgent findProvider();

	public void onCreate() {
		try {
			// Exceptions from these steps are swallowed, so super.onCreate runs only when both
			// earlier calls succeed.
			pluginServiceAgent = findProvider();
			pluginServiceAgent.provider.setHostService(this);
			super.onCreate();
		} catch (Exception e) {
		}
	}

	public AssetManager getAssets() {

		if (pluginServiceAgent != null) {
			try {
				return (AssetManager) FrameworkBridge.FrameworkLoader_getPluginAssetManager.invoke(null);
			} catch (Exception e) {
			}
		}
		return super.getAssets();
	}

	public Resources getResources() {
		if (pluginServiceAgent != null) {
			try {

				return (Resources) FrameworkBridge.FrameworkLoader_getPluginResources.invoke(null);
			} catch (Exception e) {
			}
		}
		return super.getResources();
	}

	public Resources.Theme getTheme() {
		Resources.Theme t = super.getTheme();
		try {
			// Points the theme's asset field at whatever getAssets returns, so theme lookups
			// resolve against the plugin's assets while an agent is set.
			AndroidBridgeHacks.THeme_mAssets.on(t).set(getAssets());
		} catch (Exception e) {
		}
		return t;
	}

	@Override
	public ClassLoader getClassLoader() {
		if (pluginServiceAgent != null) {
			try {
                return (ClassLoader) FrameworkBridge.FrameworkLoader_getPluginClassLoader.invoke(null);
			} catch (Exception e) {
			}
		}
		return super.getClassLoader();
	}
}
