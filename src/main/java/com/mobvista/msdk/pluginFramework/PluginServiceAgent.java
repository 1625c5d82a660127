/*
 * Holds the plugin-side object that does a PluginService's work and forwards Service lifecycle
 * calls to it through CMPluginBridge handles. ProviderShell keeps that object untyped, so every
 * call goes through the bridge; a failed call is swallowed and yields a default value.
 */
package com.mobvista.msdk.pluginFramework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mobvista.msdk.config.system.bridge.CMPluginBridge;

/**
 * PluginService中所使用的service提供者
 */
public class PluginServiceAgent {

	/**
	 * hostService持有的provider
	 */
	public ProviderShell provider;

	/**
	 * 构造方法 使用实际的Service实例提供的方法
	 */
	public PluginServiceAgent(ProviderShell realProvider) {
		this.provider = realProvider;
	}


	public static class ProviderShell {
		/**
		 * Passed as the receiver to every bridge call in this class.
		 */
		Object provider;

		public ProviderShell(Object provider) {
			super();
			this.provider = provider;
		}

		public IBinder onBind(Intent arg0) {
			// Stays null when the bridge call throws.
			IBinder iBinder = null;
			try {
				iBinder = (IBinder) CMPluginBridge.DownloadProvider_onBind.invoke(provider, arg0);
			} catch (Exception e) {
			}
			return iBinder;
		}

		public int onStartCommand(Intent intent, int flags, int startId) {
			// Stays 0 when the call throws; a null result also ends here, because unboxing it
			// throws inside the try.
			int result = 0;
			try {
				result = (Integer) CMPluginBridge.DownloadProvider_onStartCommand.invoke(provider, intent, flags, startId);
			} catch (Exception e) {
			}
			return result;
		}

		public void onCreate() {
			try {
				CMPluginBridge.DownloadProvider_onCreate.invoke(provider);
			} catch (Exception e) {
			}
		}

		public void onDestroy() {
			try {
				CMPluginBridge.DownloadProvider_onDestroy.invoke(provider);
			} catch (Exception e) {
			}
		}

		public void setHostService(Service service) {
			try {
				CMPluginBridge.DownloadProvider_setHostService.invoke(provider, service);
			} catch (Exception e) {
			}
		}
	}

}
