/*
 * Acts as a host Android Service that delegates to a plugin service class named by the
 * "extra.class" extra of the first start, bind or rebind intent. initService loads that class
 * through the static class loader, creates it with a public no-argument constructor, and passes it
 * this service, the SDK file path and a context wrapping the plugin resources. Afterwards every
 * lifecycle callback goes to the plugin by reflection, with Method objects kept by name in a map.
 * onStartCommand is cached at setup; onCreate, onBind, onRebind, onUnbind and onDestroy are found
 * on first use and cached once a call succeeds.
 */
package com.sdk.commplatform;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.sdk.commplatform.framework.util.GAUtilsInterface;
import com.sdk.commplatform.framework.util.PluginContextWrapper;
import com.sdk.commplatform.framework.util.SdkUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ProxyServicePlusC extends Service {
	private static final String TAG = "ProxyServicePlusC";

	public static final String EXTRA_BUNDLE = "extra.bundle";
	public static final String EXTRA_CLASS = "extra.class";
	public static final String EXTRA_DEX_PATH = "extra.dex.path";
	/**
	 * Cast view of the plugin used for cached calls; null when the loaded class is not a Service.
	 */
	private Service mRemoteService;
	/**
	 * Uncast plugin object that receives first-time reflective calls.
	 */
	private Object instance;
	private String mDexPath;
	private String mClass;
	private Bundle mBundle;
	public final static int FROM_INTERNAL = 0;
	public final static int FROM_EXTERNAL = 1;
	public final static String FROM = "extra.from";
	/**
	 * Null until loading succeeds; initService repeats setup only while this or instance is null.
	 */
	private Class<?> localClass;
	/**
	 * Shared by all instances of this class and the only loader getLocalClass uses.
	 */
	public static ClassLoader mClassLoader;
	public static Resources mResource;
	private Context dynamicContext;
	/**
	 * Per-instance cache of plugin lifecycle methods, keyed by callback name.
	 */
	private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
	/**
	 * Optional crash reporter; when null, submitCaughtException does nothing.
	 */
	public static GAUtilsInterface gaUtils = null;

	private void getLocalClass(String clsName) {
		try {
			// A null mClassLoader throws NullPointerException here, which is caught and leaves the
			// fields unchanged.
			localClass = mClassLoader.loadClass(clsName);
			// Needs a public no-argument constructor; otherwise instance stays as it was.
			Constructor<?> localConstructor = localClass.getConstructor();
			instance = localConstructor.newInstance();
			setRemoteService(instance);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Instantiates the plugin service class and hands it the host service,
	 * the dex path and the plugin context.
	 * 
	 * @param clsName
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(String clsName) {
		// Depends on mDexPath and dynamicContext being set beforehand, as initService does.
		Log.d(TAG, "launchTargetService");
		try {
			getLocalClass(clsName);
			Log.d(TAG, "instance = " + instance);

			try {
				Method setService = localClass.getDeclaredMethod("setService", new Class[] { Service.class, String.class }); // Need to
																																											// check
																																											// the
																																											// parameter
																																											// class
																																											// number
																																											// and
																																											// parameter
																																											// type
				setService.setAccessible(true);
				// The plugin class must itself declare setService with a Service and a String
				// parameter, since getDeclaredMethod ignores inherited methods.
				setService.invoke(instance, new Object[] { this, mDexPath });
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}

			try {
				Method setDynamicContext = localClass.getDeclaredMethod("setDynamicContext", new Class[] { Context.class });
				setDynamicContext.setAccessible(true);
				setDynamicContext.invoke(instance, new Object[] { dynamicContext });
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}

			// Caching onStartCommand during setup lets the very first start command be forwarded;
			// on failure nothing is cached.
			Method method = null;
			try {
				method = localClass.getDeclaredMethod("onStartCommand", new Class<?>[] { Intent.class, int.class, int.class });
				method.setAccessible(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			putMethod("onStartCommand", method);

		} catch (Exception e) {
			submitCaughtException(getApplicationContext(), e, true);

			e.printStackTrace();
		}
	}

	protected void setRemoteService(Object instance) {
		Log.d(TAG, "setRemoteService");
		try {
			mRemoteService = (Service) instance;
		} catch (ClassCastException e) {
			submitCaughtException(getApplicationContext(), e, true);

			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");

		// Default result when nothing is forwarded or the forwarded call throws.
		int result = START_NOT_STICKY;

		// Setup is skipped for a null intent, so forwarding then depends on an earlier setup.
		if (intent != null) {
			super.onStartCommand(intent, flags, startId);
			initService(intent);
		}

		Method method = getMethod("onStartCommand");

		if (method != null) {
			try {
				Log.d(TAG, "mRemoteService" + ":" + mRemoteService);

				// The plugin's Integer result is unboxed; null throws inside the try and the
				// default stays.
				result = (Integer) method.invoke(mRemoteService, intent, flags, startId);

			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		}

		return result;
	}

	private Context createContext(Context hostContext) {

		// Uses the static mResource and mClassLoader as they are when called.
		return PluginContextWrapper.constructContextWrapper(hostContext, mResource, mClassLoader, "");
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

		initService(intent);
		Method method = getMethod("onRebind");
		if (method != null) {
			try {

				method.invoke(mRemoteService, intent);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		} else {
			// Cache miss path: look up on localClass, call on instance, then cache; a missing
			// method or failed call is retried on the next callback.
			try {
				method = localClass.getDeclaredMethod("onRebind", new Class<?>[] { Intent.class });
				method.setAccessible(true);
				method.invoke(instance, intent);
				putMethod("onRebind", method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Base Service result, returned unchanged if the plugin method is missing or fails.
		boolean result = super.onUnbind(intent);

		Log.d(TAG, "onUnbind");
		Method method = getMethod("onUnbind");
		if (method != null) {
			try {

				result = (Boolean) method.invoke(mRemoteService, intent);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onUnbind", new Class<?>[] { Intent.class });
				method.setAccessible(true);
				result = (Boolean) method.invoke(instance, intent);
				putMethod("onUnbind", method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		Method method = getMethod("onDestroy");
		if (method != null) {
			try {

				method.invoke(mRemoteService);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onDestroy");
				method.setAccessible(true);
				method.invoke(instance);
				putMethod("onDestroy", method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// Before any intent, localClass is null so the framework's call forwards nothing; the
		// plugin's onCreate runs when initService calls this again.
		Method method = getMethod("onCreate");
		if (method != null) {
			try {

				method.invoke(mRemoteService);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		} else if (localClass != null) {
			try {
				method = localClass.getDeclaredMethod("onCreate");
				method.setAccessible(true);
				method.invoke(instance);
				putMethod("onCreate", method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void initService(Intent intent) {
		// Once a plugin is loaded, later intents cannot switch to another class.
		if (localClass == null || instance == null) {
			mClass = intent.getStringExtra(EXTRA_CLASS);
			Log.d(TAG, "mClass=" + mClass + " mDexPath=" + mDexPath);

			// A failure to start the shared context is reported, and setup continues with a
			// possibly null loader.
			if (mClassLoader == null) {
				try {
					Commplatform.getInstance().startCotext(getApplicationContext());
				} catch (Exception e) {
					submitCaughtException(getApplicationContext(), e, true);

					e.printStackTrace();
				}
			}

			mDexPath = SdkUtils.getSDKFilePath();
			dynamicContext = createContext(this);
			if (mClass != null) {

				// Calls this class's onCreate, so super.onCreate runs a second time before the
				// plugin's onCreate.
				launchTargetService(mClass);
				onCreate();

			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		initService(intent);

		// Null is returned to the binding client when no plugin binder is obtained.
		IBinder result = null;

		Method method = getMethod("onBind");
		if (method != null) {
			try {

				result = (IBinder) method.invoke(mRemoteService, intent);
				Log.d(TAG, "onBind != null");
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);

				e.printStackTrace();
			}
		} else {
			try {
				method = localClass.getDeclaredMethod("onBind", new Class<?>[] { Intent.class });
				method.setAccessible(true);
				Object tResult = method.invoke(instance, intent);
				if (tResult != null) {
					result = (IBinder) tResult;
				}
				putMethod("onBind", method);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return result;
	}

	private void submitCaughtException(Context context, Exception e, Boolean isFatal) {
		// Nothing is reported or printed here unless gaUtils has been set.
		if (gaUtils != null) {
			gaUtils.SubmitCaughtException(context, e, true);
			e.printStackTrace();
		}
	}

	private void putMethod(String key, Method value) {
		if (mServiceLifecircleMethods != null && value != null) {
			// Keeps the first non-null method per key; later puts for that key change nothing.
			if (!mServiceLifecircleMethods.containsKey(key))
				mServiceLifecircleMethods.put(key, value);
		}
	}

	/**
	 * Null means no cached method, which callers handle by a fresh lookup or by skipping the call.
	 */
	private Method getMethod(String key) {
		Method value = null;
		if (mServiceLifecircleMethods != null) {
			if (mServiceLifecircleMethods.containsKey(key))
				value = mServiceLifecircleMethods.get(key);
		}
		return value;
	}

}
