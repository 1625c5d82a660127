/*
 * Concrete PluginService whose provider comes from the SDK's plugin system. Each lifecycle
 * callback is forwarded to that provider.
 */
package com.mobvista.msdk.shell;

import android.content.Intent;
import android.os.IBinder;

import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.pluginFramework.PluginService;
import com.mobvista.msdk.pluginFramework.PluginServiceAgent;

public class MVService extends PluginService {

	@Override
	public void onCreate() {

		// Runs first so the agent is found and given this host service before the provider's own
		// onCreate.
		super.onCreate();
		pluginServiceAgent.provider.onCreate();
	}

	@Override
	public PluginServiceAgent findProvider() {
		PluginServiceAgent pluginProvider = null;
		try {
			// Yields null if the SDK or plugin system throws.
			pluginProvider = MobVistaSDKFactory.getMobVistaSDK().getApfSystem().findProvider();
		} catch (Exception e) {
		}
		return pluginProvider;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return pluginServiceAgent.provider.onBind(arg0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return pluginServiceAgent.provider.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		pluginServiceAgent.provider.onDestroy();
	}

}
