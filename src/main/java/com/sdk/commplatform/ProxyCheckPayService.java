/*
 * Forwards an Android Service's lifecycle callbacks to an object whose class is loaded at runtime
 * through the shared static class loader. The first start or bind whose intent names a class in
 * extra.class goes through initService. It builds a plugin context, creates the object with its
 * no-argument constructor, and passes it this service, the SDK file path and that context through
 * reflective setService and setDynamicContext calls. It then runs the object's onCreate. After
 * that, each lifecycle override looks up its method in a name-keyed cache, or resolves, invokes
 * and caches it on first use. Failures are printed and, when gaUtils is set, reported through it,
 * and results fall back to defaults.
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

public class ProxyCheckPayService extends Service {

	private static final String TAG = "ProxyCheckPayService";
	/**
	 * Static and shared by every proxy instance; createContext and getLocalClass read them, and
	 * initService calls startCotext when mClassLoader is still null.
	 */
	public static Resources mResource;
	public static ClassLoader mClassLoader;
	public static GAUtilsInterface gaUtils;
	
	// 启动模式
	public final static String FROM = "extra.from";
	public final static int FROM_INTERNAL = 0;
	public final static int FROM_EXTERNAL = 1;
	// 要代理的真实 Service 组件
	public final static String EXTRA_DEX_PATH = "extra.dex.path";
	/**
	 * Intent extra holding the name of the class to load; initService reads it on each call until
	 * a class and instance exist.
	 */
	public final static String EXTRA_CLASS = "extra.class";
	public final static String EXTRA_BUNDLE = "extra.bundle";

	// 要代理的 Service 对象
	private Service mRemoteService;

	private String mDexPath;
	private String mClass;
	private Bundle mBundle;
	private Context dynamicContext;

	/**
	 * Both stay null until getLocalClass succeeds, and initService keeps retrying the load while
	 * either is null.
	 */
	private Object instance;
	private Class<?> localClass;
	
	// Lifecycle methods of the proxied service, cached by name
	private HashMap<String, Method> mServiceLifecircleMethods = new HashMap<String, Method>();
	
	/**
	 * Loads the class through mClassLoader and calls its public no-argument constructor; if the
	 * constructor step fails, localClass is set but instance is not, and the error is only
	 * printed.
	 */
	private void getLocalClass(String className){
		try {
			localClass = mClassLoader.loadClass(className);
			Constructor<?> localConstructor;
			try {
				localConstructor = localClass.getConstructor(new Class[] {});
				instance = localConstructor.newInstance(new Object[] {});
				setRemoteService(instance);
			} catch (Exception e1) {
				e1.printStackTrace();
			
			}
		}catch (Exception e1) {
			e1.printStackTrace();
		
		}
		
	}
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	protected void launchTargetService(String className) {
		Log.d(TAG, "launchTargetService");
		try {
			getLocalClass(className);
			Log.d(TAG, "instance = "+instance);
			try{
				Method setService = localClass.getDeclaredMethod("setService", Service.class,String.class);
				setService.setAccessible(true);
				// Passes this proxy as the hosting Service plus the path set in initService.
				setService.invoke(instance,this,mDexPath);
			}catch(Exception e1){
				
				submitCaughtException(getApplicationContext(), e1, true);
				e1.printStackTrace();
			}
			try{
				Method setDynamicContext = localClass.getDeclaredMethod("setDynamicContext", Context.class);
				setDynamicContext.setAccessible(true);
				setDynamicContext.invoke(instance,dynamicContext);
			}catch(Exception e1){
				submitCaughtException(getApplicationContext(), e1, true);
				e1.printStackTrace();
			}
			Method onStartCommand = null;
			try {
				onStartCommand = localClass.getDeclaredMethod("onStartCommand", Intent.class,int.class,int.class);
				onStartCommand.setAccessible(true);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// putMethod ignores null, so a missing method leaves no cache entry.
			putMethod("onStartCommand", onStartCommand);
		} catch (Exception e) {
			submitCaughtException(getApplicationContext(), e, true);
			e.printStackTrace();
		}
	}

	/**
	 * If the object is not a Service the cast throws and mRemoteService keeps its old value, while
	 * the fallbacks still use instance.
	 */
	protected void setRemoteService(Object instance) {
		Log.d(TAG, "setRemoteService");
		try {
			mRemoteService = (Service) instance;
		} catch (ClassCastException e) {
			submitCaughtException(getApplicationContext(), e, true);
			e.printStackTrace();
		}
	}

	private Context createContext(Context service) {
		return PluginContextWrapper.constructContextWrapper(service, mResource, mClassLoader,"");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// init service

		int ret = Service.START_NOT_STICKY;
		
		Log.d(TAG, "onStartCommand");
		// A null intent skips initService, so on that path only an already-loaded object receives
		// the call.
		if (intent != null) {
		
			super.onStartCommand(intent, flags, startId);
			initService(intent);
		}
		Method onStartCommand = getMethod("onStartCommand");
		if (onStartCommand != null) {
			try {
				Log.d(TAG, "mRemoteService:"+mRemoteService);
				// The result is unboxed from Integer.
				ret = (Integer) onStartCommand.invoke(mRemoteService,
						intent, flags, startId);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}

		return ret;
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		// initService does nothing once the object is loaded, so rebinding does not reload it.
		initService(intent);
		Method onRebind = getMethod("onRebind");
		if (onRebind != null) {
			try {
				onRebind.invoke(mRemoteService, intent);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		} else {
			// Fallback resolves the method on the loaded class, invokes it on instance and caches
			// it so later calls take the first branch.
			try {
				Method onRebind1 = localClass.getDeclaredMethod("onRebind",Intent.class);
				onRebind1.setAccessible(true);
				onRebind1.invoke(instance,intent);
				putMethod("onRebind", onRebind1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The superclass result is kept when the plugin call fails.
		boolean ret = super.onUnbind(intent);
		Log.d(TAG, "onUnbind");
		Method onUnbind = getMethod("onUnbind");
		if (onUnbind != null) {
			try {
				ret = (Boolean) onUnbind.invoke(mRemoteService, intent);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}else{
			try {
				Method onUnbind1 = localClass.getDeclaredMethod("onUnbind", new Class[]{Intent.class});
				onUnbind1.setAccessible(true);
				ret = (Boolean) onUnbind1.invoke(instance,intent);
				putMethod("onUnbind", onUnbind1);
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}

		return ret;
	}

	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// No initService here, so if nothing was loaded the lookups fail and the error is only
		// printed.
		Method onDestroy = getMethod("onDestroy");
		if (onDestroy != null) {
			try {
				onDestroy.invoke(mRemoteService);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}else{
			try {
				Method onDestroy1 = localClass.getDeclaredMethod("onDestroy");
				onDestroy1.setAccessible(true);
				onDestroy1.invoke(instance);
				putMethod("onDestroy", onDestroy1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "onCreate");
		// When the system calls this, no intent has arrived yet, so usually nothing is loaded;
		// initService calls onCreate again after loading, which is when the plugin's onCreate
		// runs.
		Method onCreate = getMethod("onCreate");
		if (onCreate != null) {
			try {
				onCreate.invoke(mRemoteService);
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}else if(localClass != null){
			try {
				Method onCreate1 = localClass.getDeclaredMethod("onCreate");
				onCreate1.setAccessible(true);
				onCreate1.invoke(instance);
				putMethod("onCreate", onCreate1);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
		}
	}

	private void initService(Intent intent) {
		 
		// Works only until both localClass and instance exist; with no class name it still sets
		// mDexPath and dynamicContext, and the next intent retries.
		if(localClass == null || instance == null){ 
		
		mClass = intent.getStringExtra(EXTRA_CLASS);
		Log.d(TAG, "mClass="+mClass+" mDexPath="+mDexPath);
		if(mClassLoader == null){
			try {
				Commplatform.getInstance().startCotext(this.getApplicationContext());
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}
		
		mDexPath =SdkUtils.getSDKFilePath();
		// Must be built before launchTargetService, which hands it to setDynamicContext.
		dynamicContext = createContext(this);
		if (mClass != null) {
			launchTargetService(mClass);
			// Called explicitly because the system's onCreate ran before the class was known.
			onCreate();
		}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");
		initService(intent);
		// Stays null when nothing is loaded or the call fails.
		IBinder binder = null;
		Method onBind = getMethod("onBind");
		if (onBind != null) {
			try {
				binder = (IBinder) onBind.invoke(mRemoteService, intent);
				Log.d(TAG, "onBind != null");
			} catch (Exception e) {
				submitCaughtException(getApplicationContext(), e, true);
				e.printStackTrace();
			}
		}else{
			try{
				Method onBind1 = localClass.getDeclaredMethod("onBind", new Class[]{Intent.class});
				onBind1.setAccessible(true);
				// A null result is kept as a null binder rather than cast.
				Object obj = onBind1.invoke(instance,intent);
				if(obj!=null){
					binder = (IBinder)obj;
				}
				putMethod("onBind", onBind1);
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		return binder;
	}
	/**
	 * Does nothing unless gaUtils is set; callers print the trace either way.
	 */
	private void submitCaughtException(Context context,Exception e,Boolean isFatal){
		if(gaUtils!= null){
			gaUtils.SubmitCaughtException(context, e, true);
			e.printStackTrace();
		}
	}
	/**
	 * The first method stored under a name is kept, and null methods are never stored.
	 */
	private void putMethod(String name,Method method){
		if(mServiceLifecircleMethods != null){
			if(method != null){
				if(!mServiceLifecircleMethods.containsKey(name)){
					mServiceLifecircleMethods.put(name, method);
				}
			}
		}
	}
	/**
	 * Returns null for a name not yet cached, which sends callers to their fallback.
	 */
	private Method getMethod(String name){
		Method method = null;
		if(mServiceLifecircleMethods != null){
			if(mServiceLifecircleMethods.containsKey(name)){
				
				method = mServiceLifecircleMethods.get(name);
			}
		}
		return method;
	}
}
