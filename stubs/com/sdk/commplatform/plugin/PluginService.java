// Stand-in for a service class of the platform SDK's downloaded plug-in package, which the proxy services
// (ProxyCheckPayService, ProxyServicePlusB, ProxyServicePlusC, ProxyUSSDService) load and drive:
// it logs what the proxy hands it and each lifecycle call it forwards.
package com.sdk.commplatform.plugin;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class PluginService extends Service {
	private static final String TAG = "PluginService";
	private Service proxy;

	public void setService(Service service, String dexPath) {
		proxy = service;
		Log.i(TAG, "setService " + service.getClass().getSimpleName() + " " + dexPath);
	}

	public void setDynamicContext(Context context) {
		Log.i(TAG, "setDynamicContext " + context.getClassLoader());
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand " + startId);
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind");
		return new Binder();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.i(TAG, "onRebind");
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");
		return true;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy " + proxy.getClass().getSimpleName());
	}
}
